// Bukkit server stand-in: it loads a plug-in jar as a server does, and its console, read from
// standard input, stands in for the players and the operator (see the README).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    public long tick;
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<NamespacedKey, BossBar> bars = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final Map<String, Map<String, String>> commands;
    final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, String>>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, loader, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]), new File("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line = ""; !line.equals("stop"); ) {
            line = in.hasNextLine() ? in.nextLine() : "stop";
            try {
                server.console(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    public void console(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            // No PlayerJoinEvent is fired here, unlike when a player joins a real server.
            case "join" -> players.put(words[1], new Player(words[1], List.of(words).subList(2, words.length), new World("world")));
            case "drink" -> pluginManager.callEvent(new PlayerItemConsumeEvent(player, new ItemStack(Material.valueOf(words[2]))));
            case "gamemode" -> {
                pluginManager.callEvent(new PlayerGameModeChangeEvent(player));
                if (!words[2].equalsIgnoreCase("CREATIVE")) {
                    // Flight goes only after listeners have run, as on a real server where the
                    // event comes before the change; a real server also keeps flight in SPECTATOR.
                    player.setAllowFlight(false);
                }
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.online = false;
                players.remove(words[1]);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tick();
                }
            }
            case "look" -> {
                System.out.println(player);
                bars.values().forEach(System.out::println);
            }
            // Only onDisable runs; a real server also cancels the plugin's tasks and unregisters
            // its listeners when disabling it.
            case "stop" -> plugin.onDisable();
            default -> {
                Map<String, String> command = commands.get(words[0]);
                if (command == null) {
                    System.out.println("Unknown command: " + words[0]);
                } else if (!plugin.onCommand(System.out::println, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    System.out.println(command.get("usage").replace("<command>", words[0]));
                }
            }
        }
    }

    void tick() {
        tick++;
        for (Runnable task : new ArrayList<>(tasks.keySet())) {
            if (tasks.getOrDefault(task, tick + 1) <= tick) {
                tasks.remove(task);
                task.run();
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        // A live, changeable view of the map; Bukkit's online players collection cannot be
        // modified.
        return players.values();
    }

    public BossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title);
        bars.put(key, bar);
        return bar;
    }

    public boolean removeBossBar(NamespacedKey key) {
        return bars.remove(key) != null;
    }
}
