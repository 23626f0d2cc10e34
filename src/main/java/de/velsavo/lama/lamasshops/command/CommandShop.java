/*
 * Routes /shop by its first argument. With no arguments a member gets GUISettings. "create" founds
 * a shop through Database and opens its settings, "accept" goes to acceptInvitation, and anything
 * else is joined into a shop name and looked up for GUIInfo. All shop state is read and written
 * through Database's static methods, and onCommand returns true on every path. The tab completer
 * offers the two keywords and every stored shop name that starts with the first typed word.
 */
package de.velsavo.lama.lamasshops.command;

import de.velsavo.lama.lamasshops.Database;
import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.gui.GUIInfo;
import de.velsavo.lama.lamasshops.gui.GUISettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Executor and tab completer of /shop. Without arguments it opens the settings of the player's own
 * shop, "create" founds a shop, "accept <id>" takes an invitation, and any other words are the name
 * of a shop whose information is shown. That is why shop names may not contain "accept" or "create".
 */
public class CommandShop implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(@Nonnull CommandSender sender, @Nonnull Command command, @Nonnull String label, @Nonnull String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Dieser Befehl kann nur von Spielern ausgeführt werden!");
            return true;
        }
        Player player = (Player) sender;

        if (args.length == 0) {
            // Only a member has settings to open; anyone else gets the hint that names /shop
            // create.
            if (Database.isPlayerInShop(player)) {
                player.openInventory(new GUISettings(player).getInventory());
            } else {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du bist in keinem Shop. Gründe einen mit " + ChatColor.GOLD + "/shop create" + ChatColor.RED + "!");
            }
        } else if (args[0].equals("create")) {
            // Checked before createShop, so a player never founds a second shop while still in
            // one.
            if (Database.isPlayerInShop(player)) {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du bist bereits in einem Shop!");
                return true;
            }
            Database.createShop(player);
            // The name is read back from Database because createShop picks it; when "Shop von
            // Alex" is taken it becomes "Shop von Alex 1".
            player.sendMessage(LamasShops.PREFIX + ChatColor.GREEN + "Der Shop " + Database.getShopName(player) + " wurde gegründet.");
            player.openInventory(new GUISettings(player).getInventory());
        } else if (args[0].equals("accept")) {
            acceptInvitation(player, args);
        } else {
            // The words are joined with single spaces, so /shop Shop von Alex looks up "Shop von
            // Alex". getShopID gives -1 when no shop has that name.
            String shopName = String.join(" ", args);
            int shopID = Database.getShopID(shopName);
            if (shopID == -1) {
                player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Es gibt keinen Shop mit dem Namen " + shopName + "!");
            } else {
                player.openInventory(new GUIInfo(player, shopID).getInventory());
            }
        }
        return true;
    }

    /**
     * The id comes from the chat message of GUIInvite, which runs /shop accept with the id of the
     * inviting shop.
     */
    private void acceptInvitation(Player player, String[] args) {
        int shopID;
        try {
            // A missing second word throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException. Both end in the usage message.
            shopID = Integer.parseInt(args[1]);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Verwendung: /shop accept <ID>");
            return;
        }

        // The invitation is checked before membership and before the shop's existence. An
        // invitation that outlived its deleted shop therefore reaches the last check and gets the
        // "no longer exists" message.
        if (!Database.hasInvitation(player, shopID)) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du hast keine Einladung von diesem Shop!");
        } else if (Database.isPlayerInShop(player)) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Du bist bereits in einem Shop!");
        } else if (!Database.doesShopExist(shopID)) {
            player.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Diesen Shop gibt es nicht mehr!");
        } else {
            Database.addPlayerToShop(shopID, player, Database.Position.EMPLOYEE);
            // Every invitation goes, not only this shop's. The player is now a member, and accept
            // refuses members anyway.
            Database.removeAllInvitations(player);

            // The new employee is a member now and gets the notice too.
            for (OfflinePlayer member : Database.getAllShopMembers(shopID)) {
                // getPlayer is null for offline members, so only online members get the notice.
                if (member.getPlayer() != null) {
                    //noinspection ConstantConditions
                    member.getPlayer().sendMessage(LamasShops.PREFIX + ChatColor.GREEN + player.getName() + " arbeitet jetzt im Shop " + Database.getShopName(shopID) + ".");
                }
            }
        }
    }

    @Override
    public List<String> onTabComplete(@Nonnull CommandSender sender, @Nonnull Command command, @Nonnull String alias, @Nonnull String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first word is completed; later words of a multi-word shop name get no
        // suggestions.
        if (args.length == 1) {
            List<String> options = new ArrayList<>(Arrays.asList("create", "accept"));
            options.addAll(Database.getAllShopNames());
            for (String option : options) {
                // An empty first word matches every option, so the keywords come first and then
                // all shop names.
                if (option.startsWith(args[0])) completions.add(option);
            }
        }
        return completions;
    }

}
