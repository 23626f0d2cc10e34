/*
 * Stand-in for org.bukkit.entity.Player of the Bukkit API, and for the game client behind it: it keeps
 * the messages and chat components sent to it, its open inventory and a 36-slot inventory, and its
 * clicks reach the plugins as InventoryClickEvents, the way the game reports them.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends OfflinePlayer implements CommandSender {

    private final List<String> messages = new ArrayList<>();
    private final List<BaseComponent> components = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location;
    private final Spigot spigot = new Spigot();
    private Inventory openInventory;

    public Player(UUID uuid, String name, Location location) {
        super(uuid, name);
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<BaseComponent> getComponents() {
        return components;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    /**
     * The top inventory of the open view, or null when none is open.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Clicks a raw slot of the open view: the top inventory's slots come first, the player's own
     * inventory follows them.
     */
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        boolean inTop = rawSlot < openInventory.getSize();
        InventoryClickEvent event = new InventoryClickEvent(openInventory, inTop ? openInventory : inventory,
                inTop ? rawSlot : rawSlot - openInventory.getSize(), click);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {

        public void sendMessage(BaseComponent component) {
            components.add(component);
        }
    }
}
