// Stand-in for Vault's Permission: nodes granted per player
package net.milkbowl.vault.permission;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission {
  private final Set<String> granted = new HashSet<>();
  public boolean playerAdd(Player player, String node) { return granted.add(player.getName() + " " + node); }
  /**
   * Only nodes given through playerAdd count here.
   */
  public boolean has(Player player, String node) { return granted.contains(player.getName() + " " + node); }
}
