package de.velsavo.lama.lamasshops;

import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Static helpers for the GUIs: their items, amounts of money or currency items, and changes to
 * inventories.
 */
public class Utils {

    public static ItemStack createGuiItem(Material material, String name, List<String> lore) {
        return createGuiItem(new ItemStack(material), name, lore);
    }

    /**
     * A null name keeps the item's own name, and a null lore means none.
     */
    public static ItemStack createGuiItem(ItemStack item, String name, List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        if(name != null) meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack getSkull(OfflinePlayer player) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setOwningPlayer(player);
        skull.setItemMeta(meta);
        return skull;
    }

    // The head textures are missing. Plain named heads stand in for them.
    public static ItemStack getPlusSkull() {
        return createGuiItem(Material.PLAYER_HEAD, ChatColor.GREEN + "+", null);
    }

    public static ItemStack getMinusSkull() {
        return createGuiItem(Material.PLAYER_HEAD, ChatColor.RED + "-", null);
    }

    public static ItemStack getPreviousPageSkull() {
        return createGuiItem(Material.PLAYER_HEAD, ChatColor.WHITE + "Vorherige Seite", null);
    }

    public static ItemStack getNextPageSkull() {
        return createGuiItem(Material.PLAYER_HEAD, ChatColor.WHITE + "Nächste Seite", null);
    }

    public static ItemStack getHomeItem() {
        return createGuiItem(Material.OAK_DOOR, ChatColor.WHITE + "Zurück zum Hauptmenü", null);
    }

    public static ItemStack getEmptyItem() {
        return createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
    }

    public static ItemStack getUpdateItem() {
        return createGuiItem(Material.CLOCK, ChatColor.GREEN + "Markt aktualisieren", null);
    }

    /**
     * In item mode only whole items are paid, so the amount is cut to a whole number there.
     */
    public static String formatMoneyOrItemAmount(double amount) {
        if(LamasShops.useItemInsteadOfCurrency()) return (int) amount + LamasShops.getMoneySymbol();
        return String.format(Locale.ROOT, "%.2f", amount) + LamasShops.getMoneySymbol();
    }

    public static int getItemAmountInInv(Inventory inventory, Material material) {
        int amount = 0;
        for(int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if(item != null && item.getType() == material) amount += item.getAmount();
        }
        return amount;
    }

    /**
     * Returns false and removes nothing when the inventory holds fewer than amount.
     */
    public static boolean removeItemFromInv(Inventory inventory, Material material, int amount) {
        if(getItemAmountInInv(inventory, material) < amount) return false;
        inventory.removeItem(new ItemStack(material, amount));
        return true;
    }

    /**
     * Adds the items in stacks of the material's size. What does not fit is dropped at the location.
     */
    public static void addItemsToInvOrDrop(Inventory inventory, Material material, int amount, Location location) {
        while(amount > 0) {
            int stackAmount = Math.min(amount, material.getMaxStackSize());
            amount -= stackAmount;
            for(ItemStack rest : inventory.addItem(new ItemStack(material, stackAmount)).values()) {
                location.getWorld().dropItem(location, rest);
            }
        }
    }

}
