/*
 * Stand-in for org.bukkit.command.TabCompleter of the Bukkit API. An executor that is also a
 * TabCompleter completes its command.
 */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
