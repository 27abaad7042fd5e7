// Stand-in for Bukkit's ChatColor: printed as its colour code
package org.bukkit;

public enum ChatColor {
  /**
   * Only RED exists here; Bukkit's ChatColor has every colour.
   */
  RED;
  @Override
  public String toString() { return "\u00a7c"; }
}
