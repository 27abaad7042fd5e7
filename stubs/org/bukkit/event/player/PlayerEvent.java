// Stand-in for Bukkit's PlayerEvent, with its cancelled flag
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent {
  private final Player player;
  /**
   * Bukkit's PlayerEvent is not itself cancellable.
   */
  private boolean cancelled;
  public PlayerEvent(Player player) { this.player = player; }
  public final Player getPlayer() { return player; }
  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean cancel) { cancelled = cancel; }
}
