// Stand-in for Bukkit's PlayerPortalEvent
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Carries no locations.
 */
public class PlayerPortalEvent extends PlayerEvent {
  public PlayerPortalEvent(Player player) { super(player); }
}
