/*
 * Runs the plugin behind the licence with item mode on and DIAMOND as the currency. It checks the
 * three jobs that change with it: price steps, the payout and market purchases. Each test starts a
 * new server, and Alex founds a shop with /shop create, which leaves its settings open. The shop's
 * id is kept for the Database checks.
 */
package de.velsavo.lama.lamasshops;

import static de.velsavo.lama.lamasshops.TestServer.lastMessage;
import static de.velsavo.lama.lamasshops.TestServer.name;
import static de.velsavo.lama.lamasshops.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs whose rules change when a configured item is paid instead of money.
 */
class ItemModeTest {

    private Server server;
    private Player alex;
    private int id;

    @BeforeEach
    void start() throws Exception {
        // The YAML turns item mode on and names the currency item; the money-mode tests pass null
        // here instead.
        server = TestServer.startBehindLicence("use_items_instead_of_money: true\nitem_type: DIAMOND\n");
        alex = server.join("Alex");
        run(alex, "/shop create");
        id = Database.getShopID(alex);
    }

    @Test
    void pricesStepInWholeItemsOnly() {
        // Slot 15 of the settings opens the sell settings, and slot 11 there opens the price
        // settings.
        alex.click(15, ClickType.LEFT);
        alex.click(11, ClickType.LEFT);
        // Slot 14 steps by a tenth in money mode. Here it shows only an empty pane, and clicking
        // it leaves the price at 0.
        assertTrue(Utils.getEmptyItem().isSimilar(alex.getOpenInventory().getItem(14)));
        alex.click(14, ClickType.LEFT);
        assertEquals(0, Database.getShopSellPrice(id));
        // Slot 15 adds one whole item, so the price goes from 0 to 1 and the label reads "1x
        // DIAMOND".
        alex.click(15, ClickType.LEFT);
        assertEquals(1, Database.getShopSellPrice(id));
        assertEquals("§eAktueller Verkaufspreis: 1x DIAMOND", name(alex.getOpenInventory().getItem(13)));
    }

    @Test
    void thePayoutGivesWholeItemsAndDropsWhatDoesNotFit() {
        // Slots 0 to 34 hold dirt, leaving one free slot of the 36 in the main inventory for the
        // payout.
        for (int slot = 0; slot < 35; slot++) alex.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        Database.setShopCapital(id, 100.7);

        run(alex, "/shop Shop von Alex");
        // Slot 40 of the shop information is the capital button, which only the founder can use.
        alex.click(40, ClickType.LEFT);
        assertEquals(64, Utils.getItemAmountInInv(alex.getInventory(), Material.DIAMOND));
        // 100 diamonds are added in stacks of at most 64. The first 64 fill the free slot, and the
        // other 36 find no room and are dropped at Alex.
        assertEquals(36, alex.getLocation().getWorld().getDroppedItems().get(0).getAmount());
        // Only the whole 100 leave the capital; the 0.7 stays, because no fraction of a diamond
        // can be paid out.
        assertEquals(0.7, Database.getShopCapital(id));
        assertEquals("§b[LamasShops] §7§a100x DIAMOND wurden ausbezahlt.", lastMessage(alex));
    }

    @Test
    void theMarketTakesCurrencyItemsAndRefusesTooFew() {
        Database.setShopStock(id, 10);
        Database.setShopSellPrice(id, 3);
        Player carl = server.join("Carl");
        // Carl has 5 diamonds to buy logs at 3 each from the 10 in stock.
        carl.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 5));

        run(carl, "/markt");
        // A left click buys one log: 5 - 3 leaves 2 diamonds, and the 3 go to the shop's capital.
        carl.click(0, ClickType.LEFT);
        assertEquals(2, Utils.getItemAmountInInv(carl.getInventory(), Material.DIAMOND));
        assertEquals(1, Utils.getItemAmountInInv(carl.getInventory(), Material.OAK_LOG));
        assertEquals(3, Database.getShopCapital(id));

        // A right click asks for more than 2 diamonds can pay. It is refused, and neither the
        // diamonds nor the stock change.
        carl.click(0, ClickType.RIGHT);
        assertTrue(lastMessage(carl).contains("nicht genügend Items"));
        assertEquals(2, Utils.getItemAmountInInv(carl.getInventory(), Material.DIAMOND));
        assertEquals(9, Database.getShopStock(id));
    }
}
