/*
 * Stand-in for org.bukkit.command.PluginCommand of the Bukkit API: a command declared in a plugin.yml,
 * which keeps its executor.
 */
package org.bukkit.command;

import java.util.logging.Logger;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        Logger.getLogger("Minecraft").info("Command /" + getName() + " is run by " + executor.getClass().getSimpleName());
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
