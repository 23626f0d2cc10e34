/*
 * Stand-in for org.bukkit.inventory.Inventory of the Bukkit API: a chest screen that keeps its holder,
 * size, title and items by slot. addItem and removeItem work as the game's do.
 */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public int first(Material material) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null && items[slot].getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Fills stacks of the same kind first, then empty slots. Returns what did not fit, by the index
     * of the given stack.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            int maxStackSize = stacks[i].getType().getMaxStackSize();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(stacks[i])) {
                    int moved = Math.max(0, Math.min(amount, maxStackSize - items[slot].getAmount()));
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stacks[i].clone();
                    items[slot].setAmount(Math.min(amount, maxStackSize));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /**
     * Takes the amount of each stack from the stacks of the same kind. Returns what could not be
     * taken, by the index of the given stack.
     */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack wanted = stacks[i].clone();
            int amount = wanted.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(wanted)) {
                    int taken = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    amount -= taken;
                    if (items[slot].getAmount() == 0) {
                        items[slot] = null;
                    }
                }
            }
            if (amount > 0) {
                wanted.setAmount(amount);
                leftover.put(i, wanted);
            }
        }
        return leftover;
    }
}
