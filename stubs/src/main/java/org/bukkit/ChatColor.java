// Bukkit API stand-in.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Swaps the alternate character before a color or format code for the section sign; unlike Bukkit,
 * x is not matched.
 */
public class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(code -> "\u00a7" + code.group(1).toLowerCase());
    }
}
