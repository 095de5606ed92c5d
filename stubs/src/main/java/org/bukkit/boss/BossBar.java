// Bukkit API stand-in.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    final String title;
    double progress;
    final List<Player> players = new ArrayList<>();

    public BossBar(String title) {
        this.title = title;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    @Override
    public String toString() {
        return "bar '" + title + "' " + progress;
    }
}
