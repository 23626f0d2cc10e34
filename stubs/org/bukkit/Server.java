/*
 * Stand-in for the Minecraft server behind org.bukkit.Server, which cannot be had here. It keeps the
 * online players, loads plugins from their plugin.yml, enables them in dependency order, disables
 * them again, and hands fired events to the registered listeners (through its PluginManager).
 */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {

    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World();

    /**
     * The new server becomes the one that Bukkit hands out. Plugins work in the working directory,
     * below plugins/.
     */
    public Server() {
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugins from their plugin.yml on the classpath, then enables them in dependency order.
     */
    public void start(String... pluginDescriptions) {
        for (String description : pluginDescriptions) {
            pluginManager.loadPlugin(description);
        }
        pluginManager.enablePlugins();
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    /**
     * A player joins by name. As on a server in offline mode, the UUID follows from the name.
     */
    public Player join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(uuid, name, new Location(world));
        players.put(uuid, player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * An online player is returned as that Player.
     */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null ? player : new OfflinePlayer(uuid, null);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
