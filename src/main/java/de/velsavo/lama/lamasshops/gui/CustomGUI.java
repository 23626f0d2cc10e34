package de.velsavo.lama.lamasshops.gui;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.InventoryHolder;

/**
 * Subclasses create their inventory with themselves as holder, so the holder identifies the GUI
 * that owns an inventory.
 */
public abstract class CustomGUI implements InventoryHolder {

    /**
     * The method will be called, when a player clicks on this inventory.
     *
     * @param slot Slot of the clicked item
     * @param clickType What kind of click?
     */
    public abstract void click(int slot, ClickType clickType);

}
