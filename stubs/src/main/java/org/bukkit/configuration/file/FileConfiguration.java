// Stand-in for Bukkit 1.8's FileConfiguration: a root section that can be saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(ConfigurationSection defaults) {
        // A null clears the defaults here. Bukkit rejects null.
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
