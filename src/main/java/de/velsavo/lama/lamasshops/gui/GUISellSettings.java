/*
 * Shows a 27-slot sell settings menu with a price button that opens the price editor, an item
 * choice button showing the shop's current item type, and a home button back to the main settings.
 * A new item may only be chosen while the shop's stock is empty.
 */
package de.velsavo.lama.lamasshops.gui;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

public class GUISellSettings extends CustomGUI {
  private static final int POS_ITEM_SELECT = 15, POS_PRICE_SELECT = 11, POS_HOME = 22;
  private final Inventory inventory;
  private final Player player;

  public GUISellSettings(final Player player) {
    this.player = player;

    inventory = Bukkit.createInventory(this, 27, "Verkauf");
    init();
  }

  private void init() {
    for(int i = 0; i < inventory.getSize(); i++) {
      switch(i) {
        case POS_PRICE_SELECT:
          inventory.setItem(i, Utils.createGuiItem(Material.DIAMOND_BLOCK, ChatColor.GOLD.toString() + ChatColor.BOLD + "Preisfestlegung", null));
        break;
        case POS_ITEM_SELECT:
          // Lore stays null, so there is no warning line, when stock is zero; any positive stock
          // adds the red note that the item can't be changed.
          List<String> lore = null;
          if(Database.getShopStock(player) > 0) {
            lore = new ArrayList<>();
            lore.add(ChatColor.RED + "Nicht verfügbar, da noch Items im Lager sind!");
          }

          inventory.setItem(i, Utils.createGuiItem(Database.getShopItemType(player), ChatColor.AQUA.toString() + ChatColor.BOLD + "Itemwahl", lore));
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
    // Stock is read again at click time rather than taken from the shown lore, so a change since
    // the menu opened decides the outcome; a click while stock remains does nothing.
    if(slot == POS_ITEM_SELECT && Database.getShopStock(player) == 0) {
      player.openInventory(new GUISelectItem(player).getInventory());
    } else if(slot == POS_HOME) {
      player.openInventory(new GUISettings(player).getInventory());
    } else if(slot == POS_PRICE_SELECT) {
      player.openInventory(new GUIPriceSettings(player).getInventory());
    }
  }

  @Override
  public @Nonnull Inventory getInventory() {
    return inventory;
  }
}
