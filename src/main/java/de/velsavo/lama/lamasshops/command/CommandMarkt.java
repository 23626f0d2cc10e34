/*
 * Lets a player open the market. The executor answers any sender that is not a player with a chat
 * message. For a player it builds a new GUIMarket and opens that GUI's inventory.
 */
package de.velsavo.lama.lamasshops.command;

import de.velsavo.lama.lamasshops.LamasShops;
import de.velsavo.lama.lamasshops.gui.GUIMarket;

import javax.annotation.Nonnull;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /markt, which opens the market with the offers of all shops.
 */
public class CommandMarkt implements CommandExecutor {

    @Override
    public boolean onCommand(@Nonnull CommandSender sender, @Nonnull Command command, @Nonnull String label, @Nonnull String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(LamasShops.PREFIX + ChatColor.RED + "Dieser Befehl kann nur von Spielern ausgeführt werden!");
            // Both branches return true, so Bukkit never adds the command's usage text to the
            // refusal message.
            return true;
        }
        Player player = (Player) sender;
        player.openInventory(new GUIMarket(player).getInventory());
        return true;
    }

}
