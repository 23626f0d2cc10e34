package de.velsavo.lama.lamasshops.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Hands clicks to the CustomGUI that holds the open top inventory. Every click is cancelled while
 * one is open, so no item can be taken from it or put into it.
 */
public class ListenerGUI implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory topInventory = event.getInventory();
        if (!(topInventory.getHolder() instanceof CustomGUI)) {
            return;
        }
        event.setCancelled(true);
        // A click in the player's own inventory below the GUI is not one of its slots.
        if (topInventory.equals(event.getClickedInventory())) {
            ((CustomGUI) topInventory.getHolder()).click(event.getSlot(), event.getClick());
        }
    }

}
