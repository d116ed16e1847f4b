// Stand-in for Bukkit 1.8's ChatColor: the colour and format codes the plug-in uses.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Only nine of Bukkit's codes exist here; others, such as DARK_RED or RESET, are absent from this
 * stub.
 */
public enum ChatColor {
    BLACK('0'),
    AQUA('b'),
    RED('c'),
    GOLD('6'),
    GRAY('7'),
    GREEN('a'),
    WHITE('f'),
    BOLD('l'),
    ITALIC('o');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        return text == null ? null : STRIP.matcher(text).replaceAll("");
    }
}
