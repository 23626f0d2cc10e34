/*
 * Presents the market: up to 45 shop offers, each drawn as its traded item with lore for seller,
 * unit price, stock and buy options, plus a refresh button. Offers come from
 * Database.getAllMarketEntryIDs, and a clicked slot is an index into that id list. A left click
 * buys one item; a right click buys as many as one stack holds or the stock allows. A purchase
 * rereads stock and price and checks the buyer's funds, in currency items or economy balance. It
 * then takes payment, updates the shop's stock, balance, sales and market value, and hands over
 * the items. Finally it notifies online members and redraws the menu.
 */
package de.velsavo.lama.lamasshops.gui;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GUIMarket extends CustomGUI {

    private final Player player;
    private final Inventory inventory;

    /* Don't use position. Use index of market entries! */
    private static final int POS_REFRESH    = 49;

    /**
     * Shop ids in display order. init rebuilds this list, so after a redraw the same slot can
     * point to a different shop.
     */
    private List<Integer> marketEntryIDs;

    public GUIMarket(Player player) {
        this.player = player;
        this.inventory = Bukkit.createInventory(this, 54, "Markt");
        init();
    }


    private void init() {

        marketEntryIDs = Database.getAllMarketEntryIDs();

        // Clearing first drops offers drawn last time, since the loop below only sets slots that
        // still have an entry.
        inventory.clear();

        for (int i = 0; i < marketEntryIDs.size() && i < inventory.getSize() - 9; i++) {
            int shopID = marketEntryIDs.get(i);
            int stock = Database.getShopStock(shopID);
            double sellPrice = Database.getShopSellPrice(shopID);
            Material material = Database.getShopItemType(shopID);

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Angebot von: " + ChatColor.GOLD + Database.getShopName(shopID));
            lore.add(ChatColor.GRAY + "Preis pro Stück: " + ChatColor.GOLD + Utils.formatMoneyOrItemAmount(sellPrice));
            lore.add(ChatColor.GRAY + "Verfügbar: " + ChatColor.GOLD + stock + " Stück");
            lore.add(ChatColor.GREEN + "Linksklick: 1x für " + Utils.formatMoneyOrItemAmount(sellPrice) + " kaufen");

            // Sets both the stack size shown and the right-click amount. For example, a stock of
            // 100 of a 64-stack item gives 64, a stock of 10 gives 10, and an unstackable item
            // gives 1.
            int maxAmount = Math.min(stock, material.getMaxStackSize());
            if (maxAmount > 1) { // If max stack size is 1 then don't display buying one stack
                lore.add(ChatColor.GREEN + "Rechtsklick: " + maxAmount + "x für " + Utils.formatMoneyOrItemAmount(sellPrice * maxAmount) + " kaufen");
            }

            inventory.setItem(i, Utils.createGuiItem(new ItemStack(material, maxAmount), null, lore));
        }

        for (int i = inventory.getSize() - 9; i < inventory.getSize(); i++) {
            if (i == POS_REFRESH) {
                inventory.setItem(i, Utils.getUpdateItem());
            } else {
                inventory.setItem(i, Utils.getEmptyItem());
            }
        }
    }


    @Override
    public void click(int slot, ClickType clickType) {
        // Slots 0 to 44 are offer slots. Only plain left and right clicks buy; other click types,
        // such as shift clicks, are ignored.
        if (slot < 45) {
            if (clickType == ClickType.RIGHT || clickType == ClickType.LEFT) {
                buy(slot, clickType);
            }
        } else if (slot == POS_REFRESH) {
            // Refresh rebuilds the entry list and the items in place, without reopening the menu.
            init();
        }
    }

    private void buy(int index, ClickType clickType) {

        int shopID;

        // A slot past the end of the list, such as an empty offer slot, lands in the catch and is
        // reported as a failed buy.
        try {
            shopID = marketEntryIDs.get(index);
        } catch (IndexOutOfBoundsException e) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Kauf fehlgeschlagen. Aktualisiere den Markt und versuche es erneut!");
            return;
        }

        // Stock, price and item are reread instead of taken from the drawn lore, so the purchase
        // uses the shop's current values.
        int stock = Database.getShopStock(shopID);
        double sellPrice = Database.getShopSellPrice(shopID);
        Material material = Database.getShopItemType(shopID);

        // Rejects offers that are free or sold out at click time.
        if (sellPrice <= 0.0 || stock < 1) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Kauf fehlgeschlagen. Aktualisiere den Markt und versuche es erneut!");
            return;
        }


        int buyAmount;

        if (clickType == ClickType.LEFT) {
            // Buy one item
            buyAmount = 1;
        } else {
            // Buy as many items as possible
            buyAmount = Math.min(stock, material.getMaxStackSize());
        }


        // For example, a right click with stock 100, a stack size of 64 and a price of 2.5 gives
        // buyAmount 64 and totalPrice 160.0.
        double totalPrice = buyAmount * sellPrice;

        // Player has enough money?
        double playerMoney;

        // In item mode the funds are the count of currency items in the inventory, compared
        // against the total price.
        if (LamasShops.useItemInsteadOfCurrency()) {
            playerMoney = Utils.getItemAmountInInv(player.getInventory(), LamasShops.getCurrencyMaterial());
        } else {
            playerMoney = LamasShops.getEconomy().getBalance(player);
        }

        if (playerMoney < totalPrice) {

            if (LamasShops.useItemInsteadOfCurrency()) {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du hast nicht genügend Items im Inventar um dieses Item zu kaufen.");
            } else {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du hast nicht genügend Geld um dieses Item zu kaufen.");
            }
            return;
        }

        // Payment is taken before any shop data changes. If removing the currency items fails, the
        // method returns with the shop untouched.
        if (LamasShops.useItemInsteadOfCurrency()) {
            // Remove currency
            if (!Utils.removeItemFromInv(player.getInventory(), LamasShops.getCurrencyMaterial(), (int) totalPrice)) {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Kauf fehlgeschlagen. Aktualisiere den Markt und versuche es erneut!");
                return;
            }
        } else {
            // Remove money
            LamasShops.getEconomy().withdrawPlayer(player, totalPrice);
        }


        // Decrease stock
        Database.setShopStock(shopID, stock - buyAmount);

        // Increase capital
        Database.setShopCapital(shopID, Database.getShopCapital(shopID) + buyAmount * sellPrice);

        // Update sales
        Database.setShopSales(shopID, Database.getShopSales(shopID) + buyAmount);

        // Update market value
        Database.setShopValue(shopID, Database.getShopValue(shopID) + totalPrice);

        // Give items to player
        Utils.addItemsToInvOrDrop(player.getInventory(), material, buyAmount, player.getLocation());

        // Inform members of the shop about the buy
        for (OfflinePlayer member : Database.getAllShopMembers(shopID)) {
            // Only online members get the message, since getPlayer is null for offline ones.
            if (member.getPlayer() != null) {
                //noinspection ConstantConditions
                member.getPlayer().sendMessage(
                        LamasShops.PREFIX + ChatColor.GREEN + player.getName() + " hat " + buyAmount + "x " + material +
                                " für " + Utils.formatMoneyOrItemAmount(totalPrice) + " gekauft.");
            }
        }


        player.sendMessage(LamasShops.PREFIX + ChatColor.GREEN + "Du hast " + buyAmount + "x " + material +
                " für " + Utils.formatMoneyOrItemAmount(totalPrice) + " gekauft.");

        // Redraws the menu, so the new stock and the stack amounts are shown at once.
        init();
    }


    @Nonnull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
