/*
 * Stand-in for Vault's Economy API (net.milkbowl.vault.economy.Economy), which no registry here
 * serves: the balance calls that the plugin makes.
 */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);

    boolean depositPlayer(OfflinePlayer player, double amount);

    /**
     * False, and nothing taken, when the balance is too small.
     */
    boolean withdrawPlayer(OfflinePlayer player, double amount);
}
