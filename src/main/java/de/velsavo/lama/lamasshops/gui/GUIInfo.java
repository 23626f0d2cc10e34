/*
 * Shows a read-only 54-slot summary of one shop chosen by id: founder, name, stock with the shop's
 * item as icon, sales, market value, sell price and balance. Every other slot gets filler. The
 * viewer's relation to the shop changes two slots. The home button appears only when the viewer
 * belongs to this shop, and the balance can be paid out only by that shop's founder while it is
 * above zero. All values are read once when the menu is built, but the payout check rereads the
 * balance at click time.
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

public class GUIInfo extends CustomGUI {

    private final Inventory inventory;
    private final Player player;
    /**
     * Id of the shop being shown, which may differ from the viewer's own shop; the two are
     * compared through Database.getShopID(player).
     */
    private final int shopID;

    private static final int POS_FOUNDER    = 4;
    private static final int POS_NAME       = 10;
    private static final int POS_STOCK      = 16;
    private static final int POS_SALES      = 22;
    private static final int POS_VALUE      = 29;
    private static final int POS_SELL_PRICE = 33;
    private static final int POS_CAPITAL    = 40;
    private static final int POS_HOME       = 49;

    public GUIInfo(Player player, int shopID) {
        this.player = player;
        this.shopID = shopID;
        this.inventory = Bukkit.createInventory(this, 54, "Informationen");
        init();
    }

    private void init() {

        // One pass over all 54 slots, in which each position gets either its info item or the
        // default filler.
        for (int i = 0; i < inventory.getSize(); i++) {

            switch (i) {
                case POS_FOUNDER:
                    OfflinePlayer offlinePlayer = Database.getShopFounder(shopID);
                    // A missing founder is shown as a red placeholder instead of a name.
                    String founder = offlinePlayer != null ? offlinePlayer.getName() : ChatColor.RED + "Unbekannt!";
                    inventory.setItem(i, Utils.createGuiItem(Material.BEACON, ChatColor.GOLD + "Gründer: " + ChatColor.GREEN + founder, null));
                    break;
                case POS_NAME:
                    String shopName = Database.getShopName(shopID);
                    inventory.setItem(i, Utils.createGuiItem(Material.MAP, ChatColor.GOLD + "Shopname: " + ChatColor.AQUA + shopName, null));
                    break;
                case POS_STOCK:
                    int stock = Database.getShopStock(shopID);
                    Material material = Database.getShopItemType(shopID);
                    inventory.setItem(i, Utils.createGuiItem(material, ChatColor.GOLD + "Bestand: " + ChatColor.GREEN + stock, null));
                    break;
                case POS_SALES:
                    String sales = Database.getShopSales(shopID) + " Stück";
                    inventory.setItem(i, Utils.createGuiItem(Material.TURTLE_EGG, ChatColor.GOLD + "Verkauft: " + ChatColor.GREEN + sales, null));
                    break;
                case POS_VALUE:
                    inventory.setItem(i, Utils.createGuiItem(Material.GOLD_NUGGET, ChatColor.GOLD + "Marktwert: " + ChatColor.YELLOW + Utils.formatMoneyOrItemAmount(Database.getShopValue(shopID)), null));
                    break;

                case POS_SELL_PRICE:
                    inventory.setItem(i, Utils.createGuiItem(Material.GOLD_INGOT, ChatColor.GOLD + "Verkaufspreis: " + ChatColor.YELLOW + Utils.formatMoneyOrItemAmount(Database.getShopSellPrice(shopID)), null));
                    break;

                case POS_CAPITAL:
                    double capital = Database.getShopCapital(shopID);
                    List<String> capitalLore = null;
                    // The payout hint appears only under the same three conditions click checks: a
                    // positive balance, the viewer's shop is this shop, and the viewer is its
                    // founder.
                    if (capital > 0.0 && Database.getShopID(player) == shopID && Database.isFounder(player)) {
                        capitalLore = new ArrayList<>();
                        capitalLore.add(ChatColor.GREEN + "Klicke um " + Utils.formatMoneyOrItemAmount(capital) + " auszuzahlen");
                    }
                    inventory.setItem(i, Utils.createGuiItem(Material.DIAMOND, ChatColor.GOLD + "Kontostand: " + ChatColor.AQUA + Utils.formatMoneyOrItemAmount(capital), capitalLore));
                    break;

                case POS_HOME:
                    // When the viewer does not belong to this shop, the case has no break and
                    // falls through to default, so slot 49 gets filler instead of the home item.
                    if (Database.getShopID(player) == shopID) {
                        inventory.setItem(i, Utils.getHomeItem());
                        break;
                    }
                default:
                    inventory.setItem(i, Utils.getEmptyItem());
                    break;
            }
        }
    }


    @Override
    public void click(int slot, ClickType clickType) {
        // Home only works for viewers of their own shop, matching the item drawn in init.
        if (slot == POS_HOME && Database.getShopID(player) == shopID) {
            player.openInventory(new GUISettings(player).getInventory());
        } else if (slot == POS_CAPITAL) {
            // The balance is reread here rather than taken from the drawn item, so the payout uses
            // the current amount.
            double capital = Database.getShopCapital(shopID);
            if (capital > 0.0 && Database.getShopID(player) == shopID && Database.isFounder(player)) {
                // Add money to player account
                Database.setShopCapital(player, LamasShops.useItemInsteadOfCurrency() ? capital - (int) capital : 0.0);

                // In item mode the cast truncates, e.g. a capital of 12.7 pays 12 currency items
                // and the 0.7 stays in the shop's balance.
                if (LamasShops.useItemInsteadOfCurrency()) {
                    Utils.addItemsToInvOrDrop(player.getInventory(), LamasShops.getCurrencyMaterial(), (int) capital, player.getLocation());
                } else {
                    // In currency mode the whole balance, fraction included, goes to the economy
                    // account, and the balance was set to 0.0 above.
                    LamasShops.getEconomy().depositPlayer(player, capital);
                }

                player.closeInventory();
                player.sendMessage(LamasShops.PREFIX + ChatColor.GREEN + Utils.formatMoneyOrItemAmount(capital) + " wurden ausbezahlt.");
            }
        }
    }


    @Nonnull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
