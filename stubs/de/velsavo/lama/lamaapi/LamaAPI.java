/*
 * Stand-in for the maker's LamaAPI plugin. The licence server behind it cannot be had, so every
 * licence check is refused: the plugin that asks is disabled.
 */
package de.velsavo.lama.lamaapi;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class LamaAPI extends JavaPlugin {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    public void registerPluginLicenseChecker(Plugin plugin, String pluginName) {
        LOGGER.severe("[LamaAPI] Die Lizenz von " + pluginName + " wurde abgelehnt. " + pluginName + " wird deaktiviert!");
        getServer().getPluginManager().disablePlugin(plugin);
    }
}
