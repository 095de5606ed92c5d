/*
 * Runs one player's timed honey flight: the constructor grants flight, shows a yellow boss bar and
 * starts a countdown that reschedules itself every 5 ticks, taking 5 ticks off the remaining
 * duration each time. When the time runs out or the player goes offline, stopFlying removes the
 * bar, gives slow falling, revokes flight and tells the plugin to drop its map entry.
 */
package me.lorravio.honeyfly;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class FlyingPlayer {
    Player player;
    /**
     * Starting duration in ticks, kept as a float so the progress division gives a fraction;
     * setDuration does not change it.
     */
    float flyTime;
    int duration;
    NamespacedKey key;
    BossBar bar;
    HoneyFly plugin;
    /**
     * Set by stopFlying; countdown checks it so a task that is already scheduled does nothing once
     * the bar is gone.
     */
    Boolean stop = false;

    public FlyingPlayer(HoneyFly plugin, Player player, int duration, NamespacedKey key) {
        this.plugin = plugin;
        this.player = player;
        this.duration = duration;
        this.key = key;
        flyTime = duration;
        bar = plugin.getServer().createBossBar(key, plugin.getBarText(), BarColor.YELLOW, BarStyle.SOLID, new BarFlag[0]);
        bar.setProgress(1.0);
        bar.addPlayer(player);
        player.setAllowFlight(true);
        player.setFlySpeed(0.05f);
        player.setFlying(true);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BEE_LOOP, 1.0f, 1.0f);
        // Starting at 120 makes the first call wrap the sound timer to 0, and countdown runs once
        // right away, so 5 ticks come off at once.
        countdown(120);
    }

    void countdown(int soundTimer) {
        if (stop) {
            return;
        }
        duration -= 5;
        final int nextSoundTimer;
        // The timer steps 0, 5, ... 120 and then wraps to 0, and the sound plays only on the wrap,
        // so about once every 125 ticks.
        if (soundTimer + 5 > 120) {
            nextSoundTimer = 0;
        } else {
            nextSoundTimer = soundTimer + 5;
        }
        if (!stop) {
            // With a starting duration of 1200, the first call gives 1195 / 1200, about 0.996.
            bar.setProgress(duration / flyTime);
        }
        if (duration > 0 && player.isOnline()) {
            if (nextSoundTimer == 0 && !stop) {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BEE_LOOP, 1.0f, 1.0f);
            }
            if (!stop) {
                BukkitRunnable countdown = new BukkitRunnable() {
                    @Override
                    public void run() {
                        countdown(nextSoundTimer);
                        this.cancel();
                    }
                };
                countdown.runTaskLater(plugin, 5L);
            }
            return;
        }
        stopFlying();
    }

    public void stopFlying() {
        stop = true;
        bar.removePlayer(player);
        plugin.getServer().removeBossBar(key);
        bar = null;
        // Slow falling for 200 ticks at amplifier 0, so a player still in the air when flight ends
        // does not drop hard.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 0));
        player.setAllowFlight(false);
        plugin.stopped(player.getUniqueId());
    }

    public BossBar getBar() {
        return bar;
    }

    public void setBar(BossBar bar) {
        this.bar = bar;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public void setKey(NamespacedKey key) {
        this.key = key;
    }

}
