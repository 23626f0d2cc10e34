/*
 * Shows a shop's stored stock of its single item type as stacks of 50 across pages of 45 slots,
 * with a bottom row for page arrows, depositing, a home button and withdrawing. The stock count
 * lives in Database; each click that changes it writes the new count back and calls init, which
 * rereads the count, recomputes the page total and redraws the current page. Depositing moves the
 * first matching stack from the player's inventory, and only the founder may withdraw.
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
import org.bukkit.inventory.ItemStack;

public class GUIStock extends CustomGUI {
  private static final int POS_LEFT_ARROW = 45, POS_PUT_IN = 47, POS_HOME = 49, POS_TAKE_OUT = 51, POS_RIGHT_ARROW = 53;
  private final Material material;
  private final Inventory inventory;
  private final Player player;
  /**
   * Cached copies of the stored count and the page total, refreshed by init; currentPage counts
   * from 1.
   */
  private int stock, pages, currentPage;

  public GUIStock(final Player player) {
    this.player = player;
    material = Database.getShopItemType(player);

    inventory = Bukkit.createInventory(this, 54, "Lager");

    // one page holds 45 slots of 50 items each
    stock = Database.getShopStock(player);
    // 2250 is 45 slots times 50 items. A stock of 2300 gives ceil(1.02) = 2 pages, and the view
    // opens on page 2; an empty stock gives 0 pages and page 1.
    pages = (int)Math.ceil(stock / 2250.0);
    currentPage = (pages == 0) ? 1 : pages;

    init();
  }

  private void init() {
    inventory.clear();

    stock = Database.getShopStock(player);
    pages = (int)Math.ceil(stock / 2250.0);
    // Keeps the view on the last page left when the stock shrinks below the current one.
    currentPage = Math.max(1, Math.min(currentPage, pages));

    // amount is what remains after all earlier full pages. On page 2 of a 2300 stock it is 2300 -
    // 2250 = 50, so the loop places one stack of 50 in slot 0 and nothing is left over.
    int slot = 0, amount = stock - (currentPage - 1) * 50 * 45;
    // The loop stops before the last row, slots 45 to 53, which holds the controls.
    while(amount >= 50 && slot < inventory.getSize() - 9) {
      inventory.setItem(slot, new ItemStack(material, 50));
      amount -= 50;
      slot++;
    }

    // A leftover below 50, such as 20 from a stock of 120 after two full stacks, goes into the
    // next free slot as a partial stack.
    if(amount % 50 != 0) {
      inventory.setItem(slot, new ItemStack(material, amount % 50));
    }

    for(int i = inventory.getSize() - 9; i < inventory.getSize(); i++) {
      switch(i) {
        case POS_LEFT_ARROW:
          if(currentPage > 1) {
            inventory.setItem(i, Utils.getPreviousPageSkull());
          } else {
            inventory.setItem(i, Utils.getEmptyItem());
          }
        break;
        case POS_PUT_IN:
          inventory.setItem(i, Utils.createGuiItem(Material.GREEN_STAINED_GLASS_PANE, ChatColor.WHITE.toString() + ChatColor.BOLD + "Item(s) einlagern", null));
        break;
        case POS_HOME:
          inventory.setItem(i, Utils.getHomeItem());
        break;
        case POS_TAKE_OUT:
          List<String> onlyFounderLore = null;
          if(!Database.isFounder(player)) {
            onlyFounderLore = new ArrayList<>();
            onlyFounderLore.add(ChatColor.RED + "Nur der Gründer des Shops");
            onlyFounderLore.add(ChatColor.RED + "kann Items aus dem Lager nehmen!");
          }

          inventory.setItem(i, Utils.createGuiItem(Material.RED_STAINED_GLASS_PANE, ChatColor.WHITE.toString() + ChatColor.BOLD + "Item(s) aus dem Lager nehmen", onlyFounderLore));
        break;
        case POS_RIGHT_ARROW:
          if(currentPage < pages) {
            inventory.setItem(i, Utils.getNextPageSkull());
          } else {
            inventory.setItem(i, Utils.getEmptyItem());
          }
        break;
        default:
          inventory.setItem(i, Utils.getEmptyItem());
      }
    }
  }

  @Override
  public void click(final int slot, final ClickType clickType) {
    switch (slot) {
      case POS_LEFT_ARROW:
        if(currentPage > 1) {
          currentPage--;
          init();
        }
      break;
      case POS_PUT_IN: {
        // Only the first slot holding the shop's material is deposited per click; nothing happens
        // if the player has none.
        final int putInSlot = player.getInventory().first(material);
        if(putInSlot == -1) {
          return;
        }

        final ItemStack putInStack = player.getInventory().getItem(putInSlot);
        if(putInStack == null) {
          return;
        }

        // Builds on the stored stock, so a sale or deposit made while this view is open is kept.
        stock = Database.getShopStock(player) + putInStack.getAmount();
        Database.setShopStock(player, stock);
        player.getInventory().removeItem(putInStack);

        init();
      }
      break;
      case POS_HOME:
        player.openInventory(new GUISettings(player).getInventory());
      break;
      case POS_TAKE_OUT: {
        if(!Database.isFounder(player)) {
          return;
        }

        // Takes out at most one full stack of the material, or the remaining stock if that is
        // smaller. The stored stock is read again, as for putting in.
        stock = Database.getShopStock(player);
        // With a maximum stack size of 64 and 30 stored, 30 are given and the stock drops to 0;
        // with 100 stored, 64 are given and 36 remain.
        final int itemsToTakeOut = Math.min(stock, material.getMaxStackSize());
        if(itemsToTakeOut == 0) {
          return;
        }

        Utils.addItemsToInvOrDrop(player.getInventory(), material, itemsToTakeOut, player.getLocation());
        stock -= itemsToTakeOut;
        Database.setShopStock(player, stock);

        init();
      }
      break;
      case POS_RIGHT_ARROW:
        if(currentPage < pages) {
          currentPage++;
          init();
        }
      break;
    }
  }

  @Override
  public @Nonnull Inventory getInventory() {
    return inventory;
  }
}
