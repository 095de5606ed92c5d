// Bukkit API stand-in.
package org.bukkit;

public record World(String name) {
    /**
     * Prints the sound instead of playing it to players nearby.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + location);
    }
}
