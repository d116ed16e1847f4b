// Stand-in for Bukkit 1.8's YamlConfiguration, reading and writing YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(sections(new Yaml().load(reader)));
    }

    /** YAML keys such as {@code 1:} come back as numbers; Bukkit keys every section by text. */
    private static Map<String, Object> sections(Object loaded) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A document whose top level is not a mapping loads as empty, with no error here. Bukkit
        // reports it as an invalid configuration and logs it.
        if (loaded instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                Object value = entry.getValue();
                map.put(String.valueOf(entry.getKey()), value instanceof Map ? sections(value) : value);
            }
        }
        return map;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> values = options().copyDefaults() && defaults != null ? merge(defaults.getValues(true), map) : map;
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> merged = new LinkedHashMap<>(defaults);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object base = merged.get(entry.getKey());
            merged.put(entry.getKey(), base instanceof Map && entry.getValue() instanceof Map
                    ? merge((Map<String, Object>) base, (Map<String, Object>) entry.getValue()) : entry.getValue());
        }
        return merged;
    }
}
