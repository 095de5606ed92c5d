// Bukkit API stand-in.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public class BossBar {
    final String title;
    double progress;

    public BossBar(String title) {
        this.title = title;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    // The console shows every bar the server holds, so who sees a bar is not kept.
    public void addPlayer(Player player) {
    }

    public void removePlayer(Player player) {
    }

    @Override
    public String toString() {
        return "bar '" + title + "' " + progress;
    }
}
