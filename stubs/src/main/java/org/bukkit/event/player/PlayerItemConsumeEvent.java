// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public record PlayerItemConsumeEvent(Player player, ItemStack item) {
    public Player getPlayer() {
        return player;
    }

    /**
     * Gives the stored stack itself; Bukkit returns a copy.
     */
    public ItemStack getItem() {
        return item;
    }
}
