/*
 * Plugin entry point: on enable it picks how payments work, opens the SQLite database, makes sure
 * the tables exist and registers the GUI listener and the shop and markt commands. Payment uses an
 * item as currency when use_items_instead_of_money is set, otherwise a Vault Economy provider;
 * without either the plugin disables itself. Static getters hand the instance, economy and
 * currency item to the rest of the code, and logError and logInfo put PREFIX before each message.
 */
package de.velsavo.lama.lamasshops;

import de.velsavo.lama.lamaapi.LamaAPI;
import de.velsavo.lama.lamasshops.command.CommandMarkt;
import de.velsavo.lama.lamasshops.command.CommandShop;
import de.velsavo.lama.lamasshops.gui.ListenerGUI;

import java.util.Objects;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class LamasShops extends JavaPlugin {

    private static LamasShops instance;
    public static final String PREFIX = ChatColor.AQUA + "[LamasShops] " + ChatColor.GRAY;
    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    /**
     * Set only by setupVault, so it stays null in item mode.
     */
    private static Economy economy = null;
    /**
     * Non-null means item mode; useItemInsteadOfCurrency tests exactly this.
     */
    private static Material currencyMaterial = null;

    public static LamasShops getInstance() {
        return instance;
    }

    public static Economy getEconomy() {
        return economy;
    }

    public static Material getCurrencyMaterial() {
        return currencyMaterial;
    }

    public static boolean useItemInsteadOfCurrency() {
        return currencyMaterial != null;
    }

    public static String getMoneySymbol() {
        if(!useItemInsteadOfCurrency()) return "$";
        // With DIAMOND as the currency item this gives "x DIAMOND", meant to follow an amount.
        return "x " + currencyMaterial.toString();
    }

    public static void logError(String message) {
        LOGGER.severe(PREFIX + message);
    }

    public static void logInfo(String message) {
        LOGGER.info(PREFIX + message);
    }

    @Override
    public void onEnable() {
        instance = this;
        LamaAPI lamaAPI = (LamaAPI) Bukkit.getServer().getPluginManager().getPlugin("LamaAPI");
        saveDefaultConfig();
        if(getConfig().getBoolean("use_items_instead_of_money")) {
            // item_type must hold an exact Material constant name for valueOf to resolve it.
            currencyMaterial = Material.valueOf(getConfig().getString("item_type"));
        } else if(!setupVault()) {
            logError("Es wurde kein Vault und/oder Economy Plugin gefunden. Plugin wird deaktiviert!");
            logError("Wenn du das Plugin mit Items statt mit Geld verwenden möchtest, änder dies in der Config.");
            // Returning right after disablePlugin keeps the database closed; onDisable then
            // reaches disconnect with a null connection.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        if (!Database.connect(this.getDescription().getName())) {
            logError("Verbindung zur Datenbank fehlgeschlagen. Plugin wird deaktiviert!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        logInfo("Mit Datenbank verbunden.");
        // The tables must exist before the listener and commands can query them, so this runs
        // before registration.
        Database.createDatabases();
        getServer().getPluginManager().registerEvents(new ListenerGUI(), this);
        Objects.requireNonNull(getCommand("shop")).setExecutor(new CommandShop());
        Objects.requireNonNull(getCommand("markt")).setExecutor(new CommandMarkt());
        assert lamaAPI != null;
        lamaAPI.registerPluginLicenseChecker(this, "LamasShops");
    }

    @Override
    public void onDisable() {
        Database.disconnect();
    }

    /**
     * False when Vault is not installed or no plugin has registered an Economy service.
     */
    private boolean setupVault() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return true;
    }

}
