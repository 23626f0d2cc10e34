/*
 * Shows a 27-slot menu where a player steps their shop's sell price up or down by 10, 1 or 0.1 and
 * sees the stored price on a beacon in the middle. Each button click reads the price from
 * Database, writes back the adjusted value and rebuilds the same inventory, so the open view
 * refreshes without being reopened. When the plugin trades with an item instead of a currency, the
 * 0.1 buttons are replaced with filler and clicks on them are ignored.
 */
package de.velsavo.lama.lamasshops.gui;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.Utils;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

public class GUIPriceSettings extends CustomGUI {
  /**
   * The middle row holds the decreasing buttons in slots 10 to 12, the current price in 13 and the
   * increasing buttons in 14 to 16; the home button sits below at 22.
   */
  private static final int POS_SUB_10 = 10, POS_SUB_1 = 11, POS_SUB_01 = 12, POS_CUR_PRICE = 13, POS_ADD_01 = 14, POS_ADD_1 = 15, POS_ADD_10 = 16, POS_HOME = 22;
  private final Inventory inventory;
  private final Player player;

  public GUIPriceSettings(final Player player) {
    this.player = player;

    inventory = Bukkit.createInventory(this, 27, "Preis");
    init();
  }

  /**
   * Fills every slot and reads the price from Database each time, so calling it again after a
   * change shows the new value.
   */
  private void init() {
    for(int i = 0; i < inventory.getSize(); i++) {
      switch(i) {
        case POS_SUB_10:
          inventory.setItem(i, Utils.createGuiItem(Material.WATER_BUCKET, ChatColor.RED + "-10" + LamasShops.getMoneySymbol(), null));
        break;
        case POS_SUB_1:
          inventory.setItem(i, Utils.createGuiItem(Material.WATER_BUCKET, ChatColor.RED + "-1" + LamasShops.getMoneySymbol(), null));
        break;
        case POS_SUB_01:
          if(!LamasShops.useItemInsteadOfCurrency()) {
            inventory.setItem(i, Utils.createGuiItem(Material.WATER_BUCKET, ChatColor.RED + "-0.1" + LamasShops.getMoneySymbol(), null));
          } else {
            inventory.setItem(i, Utils.getEmptyItem());
          }
        break;
        case POS_CUR_PRICE:
          final double currentPrice = Database.getShopSellPrice(player);
          inventory.setItem(i, Utils.createGuiItem(Material.BEACON, ChatColor.YELLOW + "Aktueller Verkaufspreis: " + Utils.formatMoneyOrItemAmount(currentPrice), null));
        break;
        case POS_ADD_01:
          if(!LamasShops.useItemInsteadOfCurrency()) {
            inventory.setItem(i, Utils.createGuiItem(Material.LAVA_BUCKET, ChatColor.GREEN + "+0.1" + LamasShops.getMoneySymbol(), null));
          } else {
            inventory.setItem(i, Utils.getEmptyItem());
          }
        break;
        case POS_ADD_1:
          inventory.setItem(i, Utils.createGuiItem(Material.LAVA_BUCKET, ChatColor.GREEN + "+1" + LamasShops.getMoneySymbol(), null));
        break;
        case POS_ADD_10:
          inventory.setItem(i, Utils.createGuiItem(Material.LAVA_BUCKET, ChatColor.GREEN + "+10" + LamasShops.getMoneySymbol(), null));
        break;
        case POS_HOME:
          inventory.setItem(i, Utils.getHomeItem());
        break;
        default:
          inventory.setItem(i, Utils.getEmptyItem());
      }
    }
  }

  @Override
  public void click(final int slot, final ClickType clickType) {
    switch (slot) {
      case POS_SUB_10:
        modifyPrice(-10);
      break;
      case POS_SUB_1:
        modifyPrice(-1);
      break;
      case POS_SUB_01:
        // Repeats the check from init, so the filler item in this slot does nothing while item
        // trading is on.
        if(!LamasShops.useItemInsteadOfCurrency()) {
          modifyPrice(-0.1);
        }
      break;
      case POS_ADD_01:
        if(!LamasShops.useItemInsteadOfCurrency()) {
          modifyPrice(0.1);
        }
      break;
      case POS_ADD_1:
        modifyPrice(1);
      break;
      case POS_ADD_10:
        modifyPrice(10);
      break;
      case POS_HOME:
        // Leads back to the main settings menu rather than to the sell settings menu.
        player.openInventory(new GUISettings(player).getInventory());
      break;
    }
  }

  /**
   * Adds value to the stored price but never lets it fall below zero: a price of 0.5 with -1 gives
   * -0.5, so 0 is stored instead, while +10 gives 10.5.
   */
  private void modifyPrice(final double value) {
    final double currentPrice = Database.getShopSellPrice(player);

    if(currentPrice + value < 0.00) {
      Database.setShopSellPrice(player, 0);
    } else {
      Database.setShopSellPrice(player, currentPrice + value);
    }

    // Clearing and refilling the same inventory object updates what the player already sees.
    inventory.clear();
    init();
  }

  @Override
  @Nonnull
  public Inventory getInventory() {
    return inventory;
  }
}
