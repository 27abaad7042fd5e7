// Stand-in for Bukkit's Player
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * Bukkit's Player also extends HumanEntity, hence Entity.
 */
public interface Player extends CommandSender {
  PlayerInventory getInventory();
  ItemStack getItemInHand();
  Vector getVelocity();
  void setVelocity(Vector velocity);
  boolean teleport(Location location);
}
