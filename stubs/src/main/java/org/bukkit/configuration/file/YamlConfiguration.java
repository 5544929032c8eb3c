// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // Failures give an empty configuration silently; Bukkit logs unreadable YAML.
            map.putAll(new Yaml().load(Files.readString(file.toPath())));
        } catch (Exception unreadable) {
            // an empty configuration
        }
        return new YamlConfiguration(map);
    }
}
