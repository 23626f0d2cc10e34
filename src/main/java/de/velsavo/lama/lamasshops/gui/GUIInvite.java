/*
 * Lists up to 45 online players who belong to no shop as heads. Clicking one sends that player a
 * clickable chat invitation to the viewer's shop and records the invitation in Database. The
 * candidate list is captured when the menu is built, and a click is resolved by using its slot as
 * an index into that snapshot. The bottom row holds filler and a home button back to the settings
 * menu.
 */
package de.velsavo.lama.lamasshops.gui;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.Utils;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

public class GUIInvite extends CustomGUI {

    private final Inventory inventory;
    private final Player player;
    private static final int POS_HOME = 49;

    /**
     * Snapshot from init; upper slot i shows element i of this list.
     */
    private List<Player> playersWithoutShop;

    public GUIInvite(Player player) {
        this.player = player;
        this.inventory = Bukkit.createInventory(this, 54, "Spieler einladen");
        init();
    }


    private void init() {

        playersWithoutShop = Database.getAllOnlinePlayersWithoutShop();

        for (int i = 0; i < playersWithoutShop.size() && i < inventory.getSize() - 9; i++) {
            Player playerWithoutShop = playersWithoutShop.get(i);
            inventory.setItem(i, Utils.createGuiItem(Utils.getSkull(playerWithoutShop), ChatColor.AQUA + playerWithoutShop.getName(), Collections.singletonList(ChatColor.GREEN + "Klicke um " + playerWithoutShop.getName() + " in den Shop einzuladen")));
        }

        for (int i = inventory.getSize() - 9; i < inventory.getSize(); i++) {
            if (i == POS_HOME) {
                inventory.setItem(i, Utils.getHomeItem());
            } else {
                inventory.setItem(i, Utils.getEmptyItem());
            }
        }
    }


    @Override
    public void click(int slot, ClickType clickType) {
        // Only slots above the control row that hold a head count. For example, with 3 candidates,
        // slots 3 to 44 do nothing.
        if (slot < inventory.getSize() - 9 && playersWithoutShop.size() > slot) {
            Player toInvite = playersWithoutShop.get(slot);

            TextComponent message = new TextComponent(LamasShops.PREFIX + ChatColor.GREEN + "Du wurdest von " + player.getName() +
                    " in den Shop " + Database.getShopName(player) + " eingeladen. Klicke um die Einladung anzunehmen.");
            // Clicking the chat line makes the client run /shop accept with the viewer's shop id,
            // and hovering shows a short hint.
            message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    "/shop accept " +
                            Database.getShopID(player)));
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN + "Einladung annehmen").create()));
            toInvite.spigot().sendMessage(message);

            // The invitation is also stored in Database, keyed by the invited player and the shop
            // id, apart from the chat message.
            Database.addInvitation(toInvite, Database.getShopID(player));

            player.closeInventory();
            player.sendMessage(LamasShops.PREFIX + ChatColor.GREEN + "Du hast " + toInvite.getName() + " erfolgreich eingeladen.");

        } else if (slot == POS_HOME) {
            // The home button leaves for the settings menu without sending anything.
            player.openInventory(new GUISettings(player).getInventory());
        }
    }


    @Nonnull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
