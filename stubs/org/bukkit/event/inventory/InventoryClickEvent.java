/*
 * Stand-in for org.bukkit.event.inventory.InventoryClickEvent of the Bukkit API: a click in an open
 * view. getInventory is the view's top inventory, getClickedInventory the one clicked in.
 */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {

    private final Inventory topInventory;
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Inventory topInventory, Inventory clickedInventory, int slot, ClickType click) {
        this.topInventory = topInventory;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
    }

    public Inventory getInventory() {
        return topInventory;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
