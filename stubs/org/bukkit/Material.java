// Stand-in for Bukkit's Material: a few materials, classic ids
package org.bukkit;

public enum Material {
  /**
   * Only these six materials exist here.
   */
  AIR(0), STONE(1), DIRT(3), IRON_INGOT(265), DIAMOND_SWORD(276), FEATHER(288);
  private final int id;
  Material(int id) { this.id = id; }
  public int getId() { return id; }
  public static Material getMaterial(int id) {
    for (Material material : values()) {
      if (material.id == id) {
        return material;
      }
    }
    return null;
  }
}
