// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    Server server;
    URLClassLoader jar;
    File config;
    Config loaded;

    // The server hands the plug-in its server, the loader of its jar and its data folder.
    public void init(Server server, URLClassLoader jar, File dataFolder) {
        this.server = server;
        this.jar = jar;
        config = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public void saveDefaultConfig() {
        if (!config.exists()) {
            config.getParentFile().mkdirs();
            try (InputStream in = jar.findResource("config.yml").openStream()) {
                Files.copy(in, config.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Config getConfig() {
        if (loaded == null) {
            try {
                // Reads the file alone: no defaults from the jar's config.yml are merged in as
                // Bukkit does, and a missing file throws.
                loaded = new Config(new Yaml().load(Files.readString(config.toPath())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return loaded;
    }

    public record Config(Map<String, Object> values) {
        @SuppressWarnings("unchecked")
        public List<Map<?, ?>> getMapList(String path) {
            return (List<Map<?, ?>>) values.getOrDefault(path, List.of());
        }

        public String getString(String path) {
            // A value that is not text throws here; Bukkit's gives its toString.
            return (String) values.get(path);
        }
    }
}
