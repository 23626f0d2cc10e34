/*
 * Stand-in for org.bukkit.World of the Bukkit API: it keeps the items dropped in it.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    private final List<ItemStack> droppedItems = new ArrayList<>();

    public void dropItem(Location location, ItemStack item) {
        droppedItems.add(item);
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
