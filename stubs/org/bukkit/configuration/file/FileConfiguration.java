// Stand-in for Bukkit's FileConfiguration: file values over bundled defaults
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private final FileConfigurationOptions options = new FileConfigurationOptions();
  private Map<String, Object> values, defaults;
  public FileConfigurationOptions options() { return options; }
  public double getDouble(String path, double fallback) {
    Object value = get(path);
    return value instanceof Number ? ((Number) value).doubleValue() : fallback;
  }
  public String getString(String path, String fallback) {
    Object value = get(path);
    return value != null ? value.toString() : fallback;
  }
  /**
   * Paths are flat keys here; Bukkit reads dots as nested sections.
   */
  private Object get(String path) { return values.getOrDefault(path, defaults.get(path)); }
  public void load(File file, InputStream bundled) throws IOException {
    defaults = read(bundled);
    // A missing file gives empty values here, where Bukkit's load(File) throws
    // FileNotFoundException.
    values = read(file.exists() ? new FileInputStream(file) : null);
  }
  private static Map<String, Object> read(InputStream stream) throws IOException {
    try (InputStream in = stream) {
      Map<String, Object> map = in == null ? null : new Yaml().load(in);
      return map != null ? map : new LinkedHashMap<>();
    }
  }
  public void save(File file) throws IOException {
    Map<String, Object> out = new LinkedHashMap<>(options.copyDefaults ? defaults : values);
    out.putAll(values);
    file.getParentFile().mkdirs();
    DumperOptions style = new DumperOptions();
    style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    Files.write(file.toPath(), new Yaml(style).dump(out).getBytes());
  }
}
