/*
 * Builds the 36-slot main shop settings menu and sends each button to a sub-menu: renaming, stock,
 * sell settings, shop information and employees. Renaming and sell settings are limited to the
 * shop's founder; other players see a red note on those buttons, and their clicks return without
 * effect. Renaming opens an anvil text prompt filled with the current shop name, checks the
 * entered name and, if it is accepted, stores it and reopens a fresh settings menu.
 */
package de.velsavo.lama.lamasshops.gui;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import net.wesjd.anvilgui.AnvilGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GUISettings extends CustomGUI {
  private static final int POS_NAME = 11, POS_STOCK = 13, POS_SELL_SETTINGS = 15, POS_INFORMATION = 21, POS_EMPLOYEES = 23;
  private final Inventory inventory;
  private final Player player;

  public GUISettings(final Player player) {
    this.player = player;

    inventory = Bukkit.createInventory(this, 36, "Shopeinstellung");
    init();
  }

  private void init() {
    // Built once and shared by both founder-only buttons; it stays null for the founder, so those
    // items carry no lore.
    List<String> onlyFounderLore = null;
    if(!Database.isFounder(player)) {
      onlyFounderLore = new ArrayList<>();
      onlyFounderLore.add(ChatColor.RED + "Nur der Gründer des Shops");
      onlyFounderLore.add(ChatColor.RED + "kann Einstellungen anpassen!");
    }

    for(int i = 0; i < inventory.getSize(); i++) {
      switch(i) {
        case POS_NAME:
          inventory.setItem(i, Utils.createGuiItem(Material.NAME_TAG, ChatColor.GOLD.toString() + ChatColor.BOLD + "Name des Shops", onlyFounderLore));
        break;
        case POS_STOCK:
          inventory.setItem(i, Utils.createGuiItem(Material.ENDER_CHEST, ChatColor.DARK_PURPLE.toString() + ChatColor.BOLD + "Lager des Shops", null));
        break;
        case POS_SELL_SETTINGS:
          inventory.setItem(i, Utils.createGuiItem(Material.GOLD_INGOT, ChatColor.YELLOW.toString() + ChatColor.BOLD + "Verkaufseinstellungen", onlyFounderLore));
        break;
        case POS_INFORMATION:
          inventory.setItem(i, Utils.createGuiItem(Material.PAPER, ChatColor.WHITE.toString() + ChatColor.BOLD + "Informationen", null));
        break;
        case POS_EMPLOYEES:
          // The employee button shows the viewing player's own skull.
          inventory.setItem(i, Utils.createGuiItem(Utils.getSkull(player), ChatColor.AQUA.toString() + ChatColor.BOLD + "Mitarbeiter", null));
        break;
        default:
          inventory.setItem(i, Utils.getEmptyItem());
        break;
      }
    }
  }

  /**
   * Lowercases with Locale.ROOT so upper-case letters pass and the result doesn't depend on the
   * server's locale, then rejects the name at the first character outside a-z, 0-9, '-', '_' and
   * space. An empty name has no characters to check and passes; "Lama Shop_2" passes, while "Lamä"
   * fails on 'ä'.
   */
  private boolean isCompanyNameValid(String name) {
    name = name.toLowerCase(Locale.ROOT);
    final List<Character> validChars = Arrays.asList('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'n', 'm', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '-', '_', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9');
    for(int i = 0; i < name.length(); i++) {
      if(!validChars.contains(name.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void click(final int slot, final ClickType clickType) {
    switch (slot) {
      case POS_NAME: {
        if(!Database.isFounder(player)) {
          return;
        }

        new AnvilGUI.Builder()
          .onComplete((plr, name) -> {
            if(!isCompanyNameValid(name)) {
              plr.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Der Firmenname darf nur aus Buchstaben, Zahlen und den Sonderzeichen - und _ bestehen!");
              return AnvilGUI.Response.close();
            } else if(name.toLowerCase(Locale.ROOT).contains("accept")) {
              plr.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Der Firmenname darf nicht das Wort \"accept\" enthalten!");
              return AnvilGUI.Response.close();
            } else if(name.toLowerCase(Locale.ROOT).contains("create")) {
              plr.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Der Firmenname darf nicht das Wort \"create\" enthalten!");
              return AnvilGUI.Response.close();
            } else if(Database.doesShopExist(name)) {
              plr.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Der eingegebene Firmenname existiert bereits!");
              return AnvilGUI.Response.close();
            }

            Database.setShopName(plr, name);
            // A new GUISettings is built so the reopened menu reflects the renamed shop.
            return AnvilGUI.Response.openInventory(new GUISettings(plr).getInventory());
          })
          .plugin(LamasShops.getInstance())
          .text(Database.getShopName(player))
          .itemLeft(new ItemStack(Material.NAME_TAG))
          .title("Firma umbenennen")
          .open(player);
      }
      break;
      case POS_STOCK: {
        player.openInventory(new GUIStock(player).getInventory());
      }
      break;
      case POS_SELL_SETTINGS: {
        if(!Database.isFounder(player)) {
          return;
        }

        player.openInventory(new GUISellSettings(player).getInventory());
      }
      break;
      case POS_INFORMATION: {
        // The shop ID is looked up from the player here and handed to the info view.
        player.openInventory(new GUIInfo(player, Database.getShopID(player)).getInventory());
      }
      break;
      case POS_EMPLOYEES: {
        player.openInventory(new GUIEmployee(player).getInventory());
      }
      break;
      default: break;
    }
  }

  @Override
  public @Nonnull Inventory getInventory() {
    return inventory;
  }
}
