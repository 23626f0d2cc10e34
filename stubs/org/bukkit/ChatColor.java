/*
 * Stand-in for org.bukkit.ChatColor of the Bukkit API: the colours the plugin uses, each giving its
 * section sign code.
 */
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
