// Stand-in for Spout's InventoryCloseEvent
package org.getspout.spoutapi.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class InventoryCloseEvent extends PlayerEvent {
  public InventoryCloseEvent(Player player) { super(player); }
}
