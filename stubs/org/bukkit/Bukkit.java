// Stand-in for Bukkit's static access to the server
package org.bukkit;

public final class Bukkit {
  /**
   * Each ConsoleServer overwrites this; Bukkit's setServer refuses a second server.
   */
  static Server server;
  public static Server getServer() { return server; }
}
