/*
 * Plugin entry point that turns drinking a honey bottle into timed flight. Each flyer is a
 * FlyingPlayer held in a map by player UUID. Entries leave the map through stopped, which
 * FlyingPlayer.stopFlying calls, and onDisable clears it. Event handlers start or refresh flight
 * on drink, end it on quit or disable, and restore it after a game mode change. The command
 * reports the remaining time.
 */
package me.lorravio.honeyfly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HoneyFly extends JavaPlugin implements Listener {
    /**
     * Active flights keyed by player UUID; each value owns its boss bar and countdown task.
     */
    Map<UUID, FlyingPlayer> flying = new HashMap<>();

    HoneyFly getInstance() {
        return this;
    }

    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        this.getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Takes the largest ticks value among the config "flytime" entries whose permission the player
     * holds. For example, entries of 600 and 1200 that are both held give 1200. With no matching
     * entry it returns 0, which onDrinkHoney treats as no flight. Each entry is cast to a String
     * permission and an Integer ticks value.
     */
    int getPlayerFlyTime(Player player) {
        int flyTime = 0;
        for (Map<?, ?> map : getConfig().getMapList("flytime")) {
            if (player.hasPermission((String)map.get("permission"))) {
                int newFlyTime = (Integer) map.get("ticks");
                if (newFlyTime > flyTime) {
                    flyTime = newFlyTime;
                }
            }
        }
        return flyTime;
    }

    String getBarText() {
        // Reads config "bartext" and turns its & colour codes into chat colours.
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString("bartext"));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onDrinkHoney(PlayerItemConsumeEvent event) {
        int flyTime = getPlayerFlyTime(event.getPlayer());
        if (event.getItem().getType() == Material.HONEY_BOTTLE && flyTime > 0) {
            UUID uuid = event.getPlayer().getUniqueId();
            // Drinking again while flying resets the remaining ticks to the full value rather than
            // adding to them; the existing bar and countdown carry on.
            if (flying.containsKey(uuid)) {
                flying.get(uuid).setDuration(flyTime);
            } else {
                // The key is built from the UUID, so each player gets one boss bar id.
                FlyingPlayer flyer = new FlyingPlayer(this,event.getPlayer(), flyTime, new NamespacedKey(this, uuid.toString()));
                flying.put(uuid, flyer);
            }
        }
    }

    //disables all flying when plugin disabled.
    @Override
    public void onDisable() {
        // stopFlying removes the entry from the map, so iterate over a copy
        for (UUID uuid : new ArrayList<>(flying.keySet())) {
            flying.get(uuid).stopFlying();
        }
        flying.clear();
    }

    //disables flying if quitting player is currently flying.
    @EventHandler(priority = EventPriority.HIGHEST)
    void onQuit(PlayerQuitEvent event) {
        // Players are compared by reference. stopFlying removes this entry from the map through
        // stopped, so the loop must break right after it and not go on over a changed key set.
        for (UUID uuid : flying.keySet()) {
            if (flying.get(uuid).getPlayer() == event.getPlayer()) {
                flying.get(uuid).stopFlying();
                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        for (UUID uuid : flying.keySet()) {
            if (flying.get(uuid).getPlayer() == player) {
                // The event fires before the new mode is applied, and the change can clear the
                // flight flags, so flight is set again one tick later.
                BukkitRunnable restoreFlight = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.setAllowFlight(true);
                        player.setFlySpeed(0.05f);
                        player.setFlying(true);
                        this.cancel();
                    }
                };
                restoreFlight.runTaskLater(this, 1L);
                break;
            }
        }
    }

    /**
     * Called by FlyingPlayer.stopFlying; it only drops the map entry.
     */
    public void stopped(UUID uuid) {
        flying.remove(uuid);
    }

    /**
     * Returns the first online player whose name or display name matches, ignoring case, or null
     * if none does.
     */
    public Player findPlayer(String name) {
        for (Player player : this.getServer().getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name) || player.getDisplayName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("all")) {
                // With nobody flying, this prints "There are currently no users on honey magic."
                int amt = flying.keySet().size();
                sender.sendMessage("[HoneyFly] There " + (amt == 1 ? "is " : "are ") +
                        "currently " + (amt > 0 ? amt : "no") + (amt == 1 ? " user " : " users ") + "on honey magic.");
                for (UUID uuid : flying.keySet()) {
                    // Turns ticks into whole seconds, rounded down: 45 ticks shows as 2 seconds.
                    int flytime = flying.get(uuid).getDuration() / 20;
                    sender.sendMessage("  " + flying.get(uuid).getPlayer().getName() + " has "
                            + flytime + " second" + (flytime == 1 ? "" : "s")
                            + " of flying time remaining.");
                }
                return true;
            } else {
                // Any argument other than "all" is taken as a player name; only online players can
                // be found.
                Player player = findPlayer(args[0]);
                if (player == null) {
                    sender.sendMessage("[HoneyFly] Unable to locate a player named '" + args[0] + "'");
                    return true;
                }
                UUID uuid = player.getUniqueId();
                if (flying.containsKey(uuid)) {
                    int flytime = flying.get(uuid).getDuration() / 20;
                    sender.sendMessage("[HoneyFly] " + player.getName() + " has " +
                            flytime + " second" + (flytime == 1 ? "" : "s") +
                            " of flying time remaining.");
                } else {
                    sender.sendMessage("[HoneyFly] " + player.getName() + " is not using honey magic to fly.");
                }
                return true;
            }
        }
        // With no arguments, returning false makes Bukkit show the command's usage.
        return false;
    }
}
