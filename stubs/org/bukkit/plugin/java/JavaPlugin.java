// Stand-in for Bukkit's JavaPlugin, with its config.yml
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private final FileConfiguration config = new FileConfiguration();
  private PluginDescriptionFile description;
  private File configFile;
  public final void init(PluginDescriptionFile description, File dataFolder) {
    this.description = description;
    configFile = new File(dataFolder, "config.yml");
  }
  public PluginDescriptionFile getDescription() { return description; }
  public Server getServer() { return Bukkit.getServer(); }
  /**
   * Bukkit's getConfig loads the file on first use; here reloadConfig must run before any value is
   * read.
   */
  public FileConfiguration getConfig() { return config; }
  public void reloadConfig() {
    try {
      config.load(configFile, getClass().getResourceAsStream("/config.yml"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  /**
   * Bukkit logs a failed save; this throws.
   */
  public void saveConfig() {
    try {
      config.save(configFile);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  public void onEnable() {}
  public void onDisable() {}
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }
}
