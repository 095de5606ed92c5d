// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;

public class Player {
    final UUID uuid = UUID.randomUUID();
    final String name;
    final List<String> permissions;
    final World world;
    public boolean online = true;
    boolean allowFlight;
    boolean flying;
    float flySpeed = 0.1f;
    final List<PotionEffect> effects = new ArrayList<>();

    public Player(String name, List<String> permissions, World world) {
        this.name = name;
        this.permissions = permissions;
        this.world = world;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Always (0, 64, 0) in the player's world; Bukkit gives where the player stands.
     */
    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    public void setFlySpeed(float value) {
        flySpeed = value;
    }

    /**
     * Sets flying even when flight is not allowed; Bukkit throws IllegalArgumentException then.
     */
    public void setFlying(boolean value) {
        flying = value;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect);
    }

    @Override
    public String toString() {
        return name + ": allowFlight " + allowFlight + ", flying " + flying + ", flySpeed " + flySpeed + ", effects " + effects;
    }
}
