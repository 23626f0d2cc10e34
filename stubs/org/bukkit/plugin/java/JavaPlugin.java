/*
 * Stand-in for org.bukkit.plugin.java.JavaPlugin of the Bukkit API. Its data folder is plugins/<name>
 * below the working directory; its commands are those that its plugin.yml declares.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private FileConfiguration config;
    private boolean enabled;

    /**
     * Called by the PluginManager that loads the plugin.
     */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        for (String name : description.getCommands().keySet()) {
            commands.put(name, new PluginCommand(name));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Called by the PluginManager: enabling calls onEnable, disabling onDisable.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return new File("plugins", getName());
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Copies config.yml from the plugin's classpath into the data folder, unless it is there already.
     */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(getDataFolder().toPath());
            Files.copy(stream, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }
}
