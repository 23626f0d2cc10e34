/*
 * Starts the test server with different sets of plugins and checks the order of steps in onEnable.
 * With Vault present, the tables and both command executors exist even though the plugin ends up
 * disabled over the licence. Without Vault in money mode, it disables before the database file or
 * any executor exists. In item mode it starts without Vault and reads the currency item from the
 * config.
 */
package de.velsavo.lama.lamasshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velsavo.lama.lamasshops.command.CommandMarkt;
import de.velsavo.lama.lamasshops.command.CommandShop;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void withVaultTheTablesAndCommandsAreSetUpBeforeTheLicenceIsRefused() throws Exception {
        // Plain start is used here instead of startBehindLicence, so the licence is refused after
        // the setup steps.
        TestServer.start(null, TestServer.LAMA_API, TestServer.VAULT, TestServer.LAMAS_SHOPS);

        Set<String> tables = new HashSet<>();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:plugins/LamasShops/data.db")) {
            // sqlite_master lists the tables of the SQLite file; containsAll allows more tables
            // than these two.
            ResultSet rs = connection.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'");
            while (rs.next()) tables.add(rs.getString("name"));
        }
        assertTrue(tables.containsAll(Set.of("shop", "player_shop")));
        assertInstanceOf(CommandShop.class, TestServer.plugin.getCommand("shop").getExecutor());
        assertInstanceOf(CommandMarkt.class, TestServer.plugin.getCommand("markt").getExecutor());
        assertFalse(TestServer.plugin.isEnabled());
    }

    @Test
    void moneyModeWithoutVaultDisablesThePluginBeforeTheDatabase() throws Exception {
        TestServer.start(null, TestServer.LAMA_API, TestServer.LAMAS_SHOPS);

        assertFalse(TestServer.plugin.isEnabled());
        // The SQLite driver creates the file when it connects, so its absence shows the plugin
        // stopped before opening the database.
        assertFalse(new File("plugins/LamasShops/data.db").exists());
        // No executor is set, so onEnable returned before registering the commands.
        assertNull(TestServer.plugin.getCommand("shop").getExecutor());
    }

    @Test
    void itemModeNeedsNoVault() throws Exception {
        TestServer.start("use_items_instead_of_money: true\nitem_type: DIAMOND\n", TestServer.LAMA_API, TestServer.LAMAS_SHOPS);

        assertEquals(Material.DIAMOND, LamasShops.getCurrencyMaterial());
        // The symbol is "x " followed by the material name, which turns a price of 1 into "1x
        // DIAMOND".
        assertEquals("x DIAMOND", LamasShops.getMoneySymbol());
        assertInstanceOf(CommandShop.class, TestServer.plugin.getCommand("shop").getExecutor());
    }
}
