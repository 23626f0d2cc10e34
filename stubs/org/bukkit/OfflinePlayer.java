/*
 * Stand-in for org.bukkit.OfflinePlayer of the Bukkit API: a player known by UUID, online or not.
 * Players are equal by UUID.
 */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {

    private final UUID uuid;
    private final String name;

    public OfflinePlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /**
     * Null while the player is not online.
     */
    public Player getPlayer() {
        return Bukkit.getServer().getPlayer(uuid);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) other).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
