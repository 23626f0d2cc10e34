/*
 * Stand-in for the Vault plugin with an economy plugin behind it: when enabled, it registers an
 * economy that keeps each player's balance in memory.
 */
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this);
    }

    private static class MemoryEconomy implements Economy {

        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean depositPlayer(OfflinePlayer player, double amount) {
            balances.put(player.getUniqueId(), getBalance(player) + amount);
            return true;
        }

        @Override
        public boolean withdrawPlayer(OfflinePlayer player, double amount) {
            if (getBalance(player) < amount) {
                return false;
            }
            balances.put(player.getUniqueId(), getBalance(player) - amount);
            return true;
        }
    }
}
