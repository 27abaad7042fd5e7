// Stand-in for Bukkit's PluginDescriptionFile: plugin.yml
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
  private final Map<String, Object> yaml;
  public PluginDescriptionFile(InputStream stream) { yaml = new Yaml().load(stream); }
  /**
   * Missing keys fail on get, not construction.
   */
  public String getName() { return yaml.get("name").toString(); }
  public String getMain() { return yaml.get("main").toString(); }
  public String getVersion() { return yaml.get("version").toString(); }
}
