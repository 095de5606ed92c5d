// Bukkit API stand-in.
package org.bukkit;

public enum Material { HONEY_BOTTLE, MILK_BUCKET, POTION }
