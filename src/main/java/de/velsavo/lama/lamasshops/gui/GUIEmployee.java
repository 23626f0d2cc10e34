/*
 * Builds and handles a 54-slot chest menu for the members of the viewing player's shop. Member
 * heads fill the upper 45 slots and the bottom row holds invite, home and leave-or-delete buttons.
 * The member list and all lore are read from Database once, in the constructor. Clicks are
 * resolved against that snapshot by slot. What a click does depends on whether the viewer is the
 * shop's founder: only a founder can kick members, open the invite menu or delete the shop, and
 * any other member can only leave.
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
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

public class GUIEmployee extends CustomGUI {

    private final Inventory inventory;
    private final Player player;

    /**
     * Slots of the bottom control row, which with 54 slots spans 45 to 53. Invite sits two left of
     * the centre, home at the centre and leave/delete two to the right.
     */
    private static final int POS_INVITE = 47;
    private static final int POS_HOME = 49;
    private static final int POS_LEAVE_OR_DELETE = 51;

    /**
     * Member snapshot taken in init. click maps a head slot straight to this list's index, so the
     * heads must be drawn in this same order.
     */
    private List<OfflinePlayer> employees;

    public GUIEmployee(Player player) {
        this.player = player;
        this.inventory = Bukkit.createInventory(this, 54, "Mitarbeiter");
        init();
    }


    private void init() {

        employees = Database.getAllShopMembers(player);

        // Stays null unless the viewer is the founder. The shared kick hint is then added to every
        // head except the founder's own.
        List<String> kickLore = null;
        if (Database.isFounder(player)) {
            kickLore = new ArrayList<>();
            kickLore.add(ChatColor.RED + "Klicken um den Spieler aus");
            kickLore.add(ChatColor.RED + "deinem Shop zu werfen!");
        }

        // Heads fill slots from 0 while both the member count and the 45 upper slots allow. For
        // example, 50 members show only the first 45.
        for (int i = 0; i < employees.size() && i < inventory.getSize() - 9; i++) {
            OfflinePlayer employee = employees.get(i);

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.WHITE + "Position: " + Database.getPlayerPos(employee));

            if (kickLore != null && !employee.equals(player)) {
                lore.addAll(kickLore);
            }

            inventory.setItem(i, Utils.createGuiItem( Utils.getSkull(employee), ChatColor.AQUA + employee.getName(), lore));
        }

        // Walks the bottom row from 45 to 53. Any slot without a control gets the filler item.
        for (int i = inventory.getSize() - 9; i < inventory.getSize(); i++) {
            switch (i) {
                case POS_INVITE:
                    // The lore stays null, so no hint is shown, only when the viewer is the
                    // founder and at least one online player has no shop. In every other case it
                    // explains why the button does nothing.
                    List<String> inviteLore = null;
                    if (Database.isFounder(player)) {
                        if (Database.getAllOnlinePlayersWithoutShop().isEmpty()) {
                            inviteLore = new ArrayList<>();
                            inviteLore.add(ChatColor.RED + "Es sind aktuell keine Spieler online,");
                            inviteLore.add(ChatColor.RED + "die in keinem Shop arbeiten!");
                        }
                    } else {
                        inviteLore = new ArrayList<>();
                        inviteLore.add(ChatColor.RED + "Nur der Gründer des Shops");
                        inviteLore.add(ChatColor.RED + "kann neue Mitarbeiter einladen!");
                    }
                    inventory.setItem(i, Utils.createGuiItem( Utils.getPlusSkull(), ChatColor.BOLD.toString() + ChatColor.GREEN + "Neuen Mitarbeiter einladen", inviteLore));
                    break;
                case POS_HOME:
                    inventory.setItem(i, Utils.getHomeItem());
                    break;
                case POS_LEAVE_OR_DELETE:
                    // A founder gets a delete button with a loss warning and anyone else a plain
                    // leave button. click makes the same founder check to pick the action.
                    if (Database.isFounder(player)) {
                        List<String> deleteLore = new ArrayList<>();
                        deleteLore.add(ChatColor.RED + ChatColor.BOLD.toString() + "ACHTUNG: Unwiderruflich!");
                        deleteLore.add(ChatColor.RED + "Alle Items im Lager und der gesamte");
                        deleteLore.add(ChatColor.RED + "Kontostand des Shop gehen für immer verloren!");
                        inventory.setItem(i, Utils.createGuiItem( Utils.getMinusSkull(), ChatColor.BOLD.toString() + ChatColor.RED + "Shop löschen", deleteLore));
                    } else {
                        inventory.setItem(i, Utils.createGuiItem( Utils.getMinusSkull(), ChatColor.BOLD.toString() + ChatColor.RED + "Shop verlassen", null));
                    }
                    break;
                default:
                    inventory.setItem(i, Utils.getEmptyItem());
                    break;
            }
        }
    }


    @Override
    public void click(int slot, ClickType clickType) {

        // A head click kicks only when the viewer is the founder and the slot lies above the
        // control row and within the snapshot. Empty upper slots and clicks by non-founders fall
        // through to the switch, which ignores them.
        if (slot < inventory.getSize() - 9 && slot < employees.size() && Database.isFounder(player)) {
            // kick player
            OfflinePlayer playerToKick = employees.get(slot);
            // The founder's own head carries no kick hint, and clicking it does nothing.
            if (playerToKick.equals(player)) {
                return;
            }
            Database.removePlayerFromShop(playerToKick);
            player.closeInventory();
            if (playerToKick.getPlayer() != null) {
                //noinspection ConstantConditions
                playerToKick.getPlayer().sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du wurdest aus dem Shop geworfen!");
            }
            // The member list is fetched after the removal, and every online member in it is told
            // who was kicked.
            for (OfflinePlayer member : Database.getAllShopMembers(player)) {
                if (member.getPlayer() != null) {
                    //noinspection ConstantConditions
                    member.getPlayer().sendMessage(LamasShops.PREFIX + ChatColor.RED + playerToKick.getName() + " wurde aus dem Shop geworfen!");
                }
            }

            return;
        }

        switch (slot) {
            case POS_INVITE:
                // Same condition as the blank invite lore in init: only a founder with at least
                // one invitable online player opens the invite menu.
                if (Database.isFounder(player) && !Database.getAllOnlinePlayersWithoutShop().isEmpty()) {
                    player.openInventory(new GUIInvite(player).getInventory());
                }
                break;
            case POS_HOME:
                player.openInventory(new GUISettings(player).getInventory());
                break;
            case POS_LEAVE_OR_DELETE:
                if (Database.isFounder(player)) {

                    // Id, member list and name are read before deleteShop, so the loop below can
                    // still name the shop and reach its former members.
                    int shopId = Database.getShopID(player);
                    List<OfflinePlayer> members = Database.getAllShopMembers(shopId);
                    String shopName = Database.getShopName(shopId);
                    Database.deleteShop(player);
                    player.closeInventory();


                    for (OfflinePlayer member : members) {
                        if (member.getPlayer() != null) {
                            //noinspection ConstantConditions
                            member.getPlayer().sendMessage(LamasShops.PREFIX + ChatColor.RED + "Der Shop " + shopName + " wurde gelöscht!");
                        }
                    }

                } else {
                    // The id is captured before the removal, so the member lookup below goes by
                    // shop id rather than by this player.
                    int shopId = Database.getShopID(player);
                    Database.removePlayerFromShop(player);
                    player.closeInventory();
                    player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du hast den Shop verlassen!");

                    for (OfflinePlayer member : Database.getAllShopMembers(shopId)) {
                        if (member.getPlayer() != null) {
                            //noinspection ConstantConditions
                            member.getPlayer().sendMessage(LamasShops.PREFIX + ChatColor.RED + player.getName() + " hat den Shop verlassen!");
                        }
                    }


                }
                break;
            default:
                break;
        }
    }


    @Nonnull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
