// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    Server server;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        server = plugin.getServer();
        // Scheduling again only moves the run time; Bukkit throws IllegalStateException for a task
        // already scheduled.
        server.tasks.put(this, server.tick + delay);
    }

    public void cancel() {
        server.tasks.remove(this);
    }
}
