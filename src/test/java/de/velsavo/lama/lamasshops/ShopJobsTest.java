/*
 * Drives the plugin in money mode through a test server. Players run commands, click slots of the
 * open GUI and type into anvils. Each test then checks Database values, economy balances, chat
 * messages and GUI contents. Every test starts its own server behind the licence with no extra
 * config, so there are no shops and Alex is the only player until more join. In the settings, slot
 * 11 renames, 13 opens the stock, 15 the sell settings and 23 the employees; deeper views are
 * reached by chaining these clicks.
 */
package de.velsavo.lama.lamasshops;

import static de.velsavo.lama.lamasshops.TestServer.lastMessage;
import static de.velsavo.lama.lamasshops.TestServer.name;
import static de.velsavo.lama.lamasshops.TestServer.run;
import static de.velsavo.lama.lamasshops.TestServer.typeInAnvil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velsavo.lama.lamasshops.gui.GUIEmployee;
import de.velsavo.lama.lamasshops.gui.GUIInfo;
import de.velsavo.lama.lamasshops.gui.GUIInvite;
import de.velsavo.lama.lamasshops.gui.GUIMarket;
import de.velsavo.lama.lamasshops.gui.GUIPriceSettings;
import de.velsavo.lama.lamasshops.gui.GUISelectItem;
import de.velsavo.lama.lamasshops.gui.GUISellSettings;
import de.velsavo.lama.lamasshops.gui.GUISettings;
import de.velsavo.lama.lamasshops.gui.GUIStock;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.wesjd.anvilgui.AnvilGUI;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs in money mode, each from its command through the executors and the listener that onEnable
 * set up.
 */
class ShopJobsTest {

    private Server server;
    private Player alex;

    @BeforeEach
    void start() throws Exception {
        // A null config keeps the defaults, which is money mode.
        server = TestServer.startBehindLicence(null);
        alex = server.join("Alex");
    }

    /**
     * The test player's open inventory is null while no GUI is open, which several checks rely on.
     */
    private Inventory open(Player player) {
        return player.getOpenInventory();
    }

    /**
     * The shop is founded through the command, so its settings stay open and the next click hits
     * them.
     */
    private int shopOfAlex() {
        run(alex, "/shop create");
        return Database.getShopID(alex);
    }

    private void click(Player player, int slot) {
        player.click(slot, ClickType.LEFT);
    }

    @Test
    void createFoundsOneShopPerPlayerUnderTheFirstFreeName() throws Exception {
        Player bob = server.join("Bob");
        run(bob, "/shop create");
        assertEquals("Shop von Bob", Database.getShopName(bob));
        // Bob's shop takes the name Alex's shop would get by default, so Alex's create has to pick
        // the next free one.
        Database.setShopName(bob, "Shop von Alex");

        run(alex, "/shop create");
        assertEquals("Shop von Alex 1", Database.getShopName(alex));
        assertEquals(Database.Position.FOUNDER, Database.getPlayerPos(alex));
        assertInstanceOf(GUISettings.class, open(alex).getHolder());

        // The second create is refused, and there are still only two shops: Bob's and Alex's.
        run(alex, "/shop create");
        assertEquals("§b[LamasShops] §7§cDu bist bereits in einem Shop!", lastMessage(alex));
        assertEquals(2, Database.getAllShopNames().size());

        // The create and the lookups closed their statements, so no read lock keeps another
        // connection from writing.
        try (Connection other = DriverManager.getConnection("jdbc:sqlite:plugins/LamasShops/data.db");
             PreparedStatement update = other.prepareStatement("UPDATE shop SET sales = ? WHERE id = ?")) {
            update.setInt(1, 3);
            update.setInt(2, Database.getShopID(alex));
            // Exactly one row matches Alex's id, so the write through the second connection
            // changes one row.
            assertEquals(1, update.executeUpdate());
        }
    }

    @Test
    void shopOpensTheOwnSettingsOrGivesTheHint() {
        // Without a shop, /shop opens nothing and only sends the hint.
        run(alex, "/shop");
        assertNull(open(alex));
        assertTrue(lastMessage(alex).contains("/shop create"));

        shopOfAlex();
        // The inventory is closed first, so the check below shows that /shop itself opened the
        // settings.
        alex.closeInventory();
        run(alex, "/shop");
        assertInstanceOf(GUISettings.class, open(alex).getHolder());
        // Slot 13 of the player's own inventory below the GUI is not the stock button.
        assertTrue(alex.click(36 + 13, ClickType.LEFT).isCancelled());
        // The settings are still open, so that click did not reach the stock button.
        assertInstanceOf(GUISettings.class, open(alex).getHolder());
    }

    @Test
    void aSenderThatIsNoPlayerGetsAMessage() {
        List<String> console = new ArrayList<>();
        // Messages sent to this sender land in the list, so the refusal can be read from it.
        CommandSender sender = new CommandSender() {
            public void sendMessage(String message) { console.add(message); }
            public String getName() { return "CONSOLE"; }
        };
        PluginCommand shop = TestServer.plugin.getCommand("shop");
        // The executor is called directly with "create". The refusal comes before any Database
        // call, so no shop exists afterwards.
        shop.getExecutor().onCommand(sender, shop, "shop", new String[]{"create"});
        assertTrue(console.get(0).contains("nur von Spielern"));
        assertTrue(Database.getAllShopNames().isEmpty());
    }

    @Test
    void shopWithANameShowsItsInformation() {
        int id = shopOfAlex();
        // The values are set directly in Database, so each slot of the information view can be
        // compared with a known number.
        Database.setShopStock(id, 12);
        Database.setShopSellPrice(id, 2.5);
        Database.setShopCapital(id, 30);
        Database.setShopSales(id, 4);
        Database.setShopValue(id, 10);
        Player bob = server.join("Bob");

        run(bob, "/shop Shop von Alex");
        Inventory info = open(bob);
        assertInstanceOf(GUIInfo.class, info.getHolder());
        assertEquals("§6Gründer: §aAlex", name(info.getItem(4)));
        assertEquals("§6Shopname: §bShop von Alex", name(info.getItem(10)));
        assertEquals("§6Bestand: §a12", name(info.getItem(16)));
        assertEquals(Material.OAK_LOG, info.getItem(16).getType());
        assertEquals("§6Verkauft: §a4 Stück", name(info.getItem(22)));
        // Money shows with two decimals and the "$" symbol, so 10 becomes "10.00$".
        assertEquals("§6Marktwert: §e10.00$", name(info.getItem(29)));
        assertEquals("§6Verkaufspreis: §e2.50$", name(info.getItem(33)));
        assertEquals("§6Kontostand: §b30.00$", name(info.getItem(40)));

        run(bob, "/shop Shop von Niemand");
        assertTrue(lastMessage(bob).contains("keinen Shop mit dem Namen Shop von Niemand"));

        PluginCommand shop = TestServer.plugin.getCommand("shop");
        TabCompleter completer = (TabCompleter) shop.getExecutor();
        // An empty word matches every option: the two keywords first, then the one stored name.
        assertEquals(List.of("create", "accept", "Shop von Alex"), completer.onTabComplete(bob, shop, "shop", new String[]{""}));
        // "Sh" matches neither keyword, so only the shop name is left.
        assertEquals(List.of("Shop von Alex"), completer.onTabComplete(bob, shop, "shop", new String[]{"Sh"}));
    }

    @Test
    void theFounderRenamesTheShopThroughTheAnvil() {
        shopOfAlex();
        click(alex, 11);
        // Slot 11 opens an anvil that shows the current name in its output slot.
        assertInstanceOf(AnvilGUI.class, open(alex).getHolder());
        assertEquals("Firma umbenennen", open(alex).getTitle());
        assertEquals("Shop von Alex", name(open(alex).getItem(2)));

        // A name with a space, a hyphen and a digit is accepted, and the anvil leads back to the
        // settings.
        typeInAnvil(alex, "Alex Laden-1");
        assertEquals("Alex Laden-1", Database.getShopName(alex));
        assertInstanceOf(GUISettings.class, open(alex).getHolder());
    }

    @Test
    void aRenameIsRefusedForBadNamesAndForEmployees() {
        int id = shopOfAlex();
        Player bob = server.join("Bob");
        run(bob, "/shop create");
        // Each pair holds a refused name and part of its message. "!" breaks the character rule.
        // "accepted" and "create shop" contain words that /shop routes on. "Shop von Bob" already
        // belongs to Bob's shop.
        String[][] refusals = {
                {"Laden!", "nur aus Buchstaben"},
                {"accepted", "\"accept\""},
                {"create shop", "\"create\""},
                {"Shop von Bob", "existiert bereits"}};
        for (String[] refusal : refusals) {
            run(alex, "/shop");
            click(alex, 11);
            typeInAnvil(alex, refusal[0]);
            assertTrue(lastMessage(alex).contains(refusal[1]), refusal[0]);
            assertEquals("Shop von Alex", Database.getShopName(id));
            // After a refusal no GUI is open, so each round reopens the settings with /shop before
            // clicking 11.
            assertNull(open(alex));
        }

        Player carl = server.join("Carl");
        Database.addPlayerToShop(id, carl, Database.Position.EMPLOYEE);
        run(carl, "/shop");
        click(carl, 11);
        // For an employee, slot 11 opens no anvil and the settings stay open.
        assertInstanceOf(GUISettings.class, open(carl).getHolder());
    }

    @Test
    void stockTakesInTheFirstStackHandsOutOneAndPages() {
        int id = shopOfAlex();
        Database.setShopStock(id, 100);
        alex.getInventory().setItem(3, new ItemStack(Material.OAK_LOG, 40));
        alex.getInventory().setItem(5, new ItemStack(Material.OAK_LOG, 10));
        click(alex, 13);
        assertInstanceOf(GUIStock.class, open(alex).getHolder());

        // Slot 47 deposits only the first stack of the shop's item: the 40 in slot 3, giving 140,
        // while the 10 in slot 5 stay. The view shows 140 as 50, 50 and 40, so slot 2 holds 40.
        click(alex, 47);
        assertEquals(140, Database.getShopStock(id));
        assertNull(alex.getInventory().getItem(3));
        assertEquals(40, open(alex).getItem(2).getAmount());

        // Slot 51 takes out one stack of 64: the stock drops from 140 to 76, and Alex holds 10 +
        // 64 = 74 logs.
        click(alex, 51);
        assertEquals(76, Database.getShopStock(id));
        assertEquals(74, Utils.getItemAmountInInv(alex.getInventory(), Material.OAK_LOG));

        Player bob = server.join("Bob");
        Database.addPlayerToShop(id, bob, Database.Position.EMPLOYEE);
        run(bob, "/shop");
        click(bob, 13);
        // Bob is only an employee; his take-out click leaves the stock at 76.
        click(bob, 51);
        assertEquals(76, Database.getShopStock(id));
        // Both views read 76 when they were drawn; each deposit and take-out builds on the stored stock.
        bob.getInventory().setItem(0, new ItemStack(Material.OAK_LOG, 5));
        click(alex, 47);
        int afterAlex = Database.getShopStock(id);
        click(bob, 47);
        // Bob's 5 are added to what Alex's deposit stored, not to the 76 Bob's view was drawn
        // with.
        assertEquals(afterAlex + 5, Database.getShopStock(id));
        click(alex, 51);
        assertEquals(afterAlex + 5 - 64, Database.getShopStock(id));

        Database.setShopStock(id, 5000);
        run(alex, "/shop");
        click(alex, 13);
        Inventory stock = open(alex);
        // 5000 in stacks of 50 makes 100 stacks, and a page holds 45 in slots 0 to 44. The view
        // opens on the last of three pages, where the remaining 10 stacks fill slots 0 to 9.
        assertEquals(50, stock.getItem(9).getAmount());
        assertNull(stock.getItem(10));
        assertTrue(Utils.getPreviousPageSkull().isSimilar(stock.getItem(45)));
        assertTrue(Utils.getEmptyItem().isSimilar(stock.getItem(53)));
        // Slot 45 goes back to the full middle page, where slot 44 is filled. Slot 53 then shows
        // the next-page head and leads back to the last page.
        click(alex, 45);
        assertEquals(50, stock.getItem(44).getAmount());
        assertTrue(Utils.getNextPageSkull().isSimilar(stock.getItem(53)));
        click(alex, 53);
        assertNull(stock.getItem(10));
    }

    @Test
    void theItemIsChosenOnlyWithEmptyStock() {
        int id = shopOfAlex();
        click(alex, 15);
        assertInstanceOf(GUISellSettings.class, open(alex).getHolder());
        // Slot 15 of the sell settings opens the item list while the stock is 0. In the list, 53
        // pages forward and 45 back.
        click(alex, 15);
        Inventory select = open(alex);
        assertInstanceOf(GUISelectItem.class, select.getHolder());
        Material firstOfPageOne = select.getItem(0).getType();
        click(alex, 53);
        Material firstOfPageTwo = select.getItem(0).getType();
        assertFalse(firstOfPageOne == firstOfPageTwo);
        click(alex, 45);
        assertEquals(firstOfPageOne, select.getItem(0).getType());
        click(alex, 53);
        // Clicking an item stores it as the shop's item and returns to the sell settings.
        click(alex, 0);
        assertEquals(firstOfPageTwo, Database.getShopItemType(id));
        assertInstanceOf(GUISellSettings.class, open(alex).getHolder());

        Database.setShopStock(id, 1);
        run(alex, "/shop");
        click(alex, 15);
        click(alex, 15);
        // With 1 in stock, the same click keeps the sell settings open instead of opening the item
        // list.
        assertInstanceOf(GUISellSettings.class, open(alex).getHolder());
    }

    @Test
    void thePriceButtonsStepByTenOneAndATenthButNotBelowZero() {
        int id = shopOfAlex();
        click(alex, 15);
        click(alex, 11);
        assertInstanceOf(GUIPriceSettings.class, open(alex).getHolder());
        // Slots 16, 15 and 14 add 10, 1 and 0.1; slots 10, 11 and 12 take them away. From 0 this
        // gives 10, 11, 11.1, 1.1, 0.1 and 0. A last minus 10 stays at 0 rather than going
        // negative.
        int[] slots = {16, 15, 14, 10, 11, 12, 10};
        double[] prices = {10, 11, 11.1, 1.1, 0.1, 0, 0};
        for (int i = 0; i < slots.length; i++) {
            click(alex, slots[i]);
            // The small delta is needed because tenths have no exact binary double, so 11.1 - 10 -
            // 1 - 0.1 may miss 0 by a trace.
            assertEquals(prices[i], Database.getShopSellPrice(id), 1e-9);
        }
        assertEquals("§eAktueller Verkaufspreis: 0.00$", name(open(alex).getItem(13)));
    }

    @Test
    void onlyTheFounderPaysOutTheCapital() {
        int id = shopOfAlex();
        Player bob = server.join("Bob");
        Database.addPlayerToShop(id, bob, Database.Position.EMPLOYEE);
        Database.setShopCapital(id, 25.5);

        run(bob, "/shop Shop von Alex");
        // Bob's click on the capital button as an employee moves no money.
        click(bob, 40);
        assertEquals(25.5, Database.getShopCapital(id));
        assertEquals(0, LamasShops.getEconomy().getBalance(bob));

        run(alex, "/shop Shop von Alex");
        click(alex, 40);
        // The founder gets the whole 25.50 into his economy balance, and the capital drops to 0.
        assertEquals(25.5, LamasShops.getEconomy().getBalance(alex));
        assertEquals(0, Database.getShopCapital(id));
        assertEquals("§b[LamasShops] §7§a25.50$ wurden ausbezahlt.", lastMessage(alex));
    }

    @Test
    void employeesAreKickedLeaveAndLoseTheirDeletedShop() {
        int id = shopOfAlex();
        Player bob = server.join("Bob");
        Player carl = server.join("Carl");
        Database.addPlayerToShop(id, bob, Database.Position.EMPLOYEE);
        Database.addPlayerToShop(id, carl, Database.Position.EMPLOYEE);

        click(alex, 23);
        Inventory employees = open(alex);
        assertInstanceOf(GUIEmployee.class, employees.getHolder());
        // The employee view lists the founder first and then the employees, one head per slot.
        assertEquals(List.of("§bAlex", "§bBob", "§bCarl"), List.of(name(employees.getItem(0)), name(employees.getItem(1)), name(employees.getItem(2))));
        // Clicking his own head as founder changes nothing: Alex stays founder and stays in the
        // shop.
        click(alex, 0);
        assertEquals(Database.Position.FOUNDER, Database.getPlayerPos(alex));
        // Clicking Bob's head kicks him. Bob gets his own message, and the other members are told
        // as well.
        click(alex, 1);
        assertFalse(Database.isPlayerInShop(bob));
        assertTrue(lastMessage(bob).contains("Du wurdest aus dem Shop geworfen!"));
        assertTrue(lastMessage(carl).contains("Bob wurde aus dem Shop geworfen!"));

        run(carl, "/shop");
        click(carl, 23);
        // For an employee, slot 51 of the employee view leaves the shop, and the founder is told.
        click(carl, 51);
        assertFalse(Database.isPlayerInShop(carl));
        assertTrue(lastMessage(alex).contains("Carl hat den Shop verlassen!"));

        Database.addPlayerToShop(id, bob, Database.Position.EMPLOYEE);
        run(alex, "/shop");
        click(alex, 23);
        // For the founder, the same slot deletes the shop, and every remaining member is removed
        // and told.
        click(alex, 51);
        assertFalse(Database.doesShopExist(id));
        assertFalse(Database.isPlayerInShop(bob));
        assertTrue(lastMessage(bob).contains("Der Shop Shop von Alex wurde gelöscht!"));
    }

    @Test
    void anInvitationClickedInChatMakesAnEmployee() {
        int id = shopOfAlex();
        Player bob = server.join("Bob");
        run(bob, "/shop create");
        Player carl = server.join("Carl");

        click(alex, 23);
        // Slot 47 of the employee view opens the invite list. It holds only Carl: Alex is already
        // a member and Bob is in his own shop.
        click(alex, 47);
        Inventory invite = open(alex);
        assertInstanceOf(GUIInvite.class, invite.getHolder());
        assertEquals("§bCarl", name(invite.getItem(0)));
        assertNull(invite.getItem(1));

        click(alex, 0);
        // The invitation reaches Carl as a chat component whose click runs /shop accept with the
        // shop's id.
        BaseComponent message = carl.getComponents().get(0);
        assertEquals("/shop accept " + id, message.getClickEvent().getValue());
        run(carl, message.getClickEvent().getValue());
        assertEquals(Database.Position.EMPLOYEE, Database.getPlayerPos(carl));
        assertEquals(id, Database.getShopID(carl));
        assertFalse(Database.hasInvitation(carl, id));
        // Alex, a member before Carl joined, gets the notice that Carl now works in the shop.
        assertTrue(lastMessage(alex).contains("Carl arbeitet jetzt im Shop Shop von Alex"));
    }

    @Test
    void acceptIsRefusedWithoutIdInvitationFreePlaceOrShop() {
        int id = shopOfAlex();
        Player dave = server.join("Dave");
        // Without an id, and with a word that is not a number, only the usage message comes back.
        run(dave, "/shop accept");
        assertTrue(lastMessage(dave).contains("Verwendung"));
        run(dave, "/shop accept eins");
        assertTrue(lastMessage(dave).contains("Verwendung"));
        run(dave, "/shop accept " + id);
        assertTrue(lastMessage(dave).contains("keine Einladung"));

        Player bob = server.join("Bob");
        run(bob, "/shop create");
        Database.addInvitation(bob, id);
        // Bob has an invitation but is already in his own shop, so accept refuses.
        run(bob, "/shop accept " + id);
        assertTrue(lastMessage(bob).contains("bereits in einem Shop"));

        Database.addInvitation(dave, id);
        Database.deleteShop(id);
        // Dave's invitation outlived the deleted shop. The existence check refuses it, and Dave
        // stays outside any shop.
        run(dave, "/shop accept " + id);
        assertTrue(lastMessage(dave).contains("gibt es nicht mehr"));
        assertFalse(Database.isPlayerInShop(dave));
    }

    @Test
    void theMarketSellsForMoneyToTheShopsCapital() {
        int id = shopOfAlex();
        Database.setShopStock(id, 100);
        Database.setShopSellPrice(id, 2.5);
        Player bob = server.join("Bob");
        run(bob, "/shop create");
        Database.setShopStock(bob, 10);
        Player carl = server.join("Carl");
        LamasShops.getEconomy().depositPlayer(carl, 200);

        run(carl, "/markt");
        Inventory market = open(carl);
        assertInstanceOf(GUIMarket.class, market.getHolder());
        // Alex's offer shows at most one stack, so 100 in stock shows as 64. Slot 1 stays empty
        // even though Bob's shop has stock.
        assertEquals(64, market.getItem(0).getAmount());
        assertNull(market.getItem(1));

        // A left click buys one log for 2.5: Carl goes from 200 to 197.5, and the stock, capital,
        // sales and market value follow. The founder gets a message about the sale.
        carl.click(0, ClickType.LEFT);
        assertEquals(197.5, LamasShops.getEconomy().getBalance(carl));
        assertEquals(99, Database.getShopStock(id));
        assertEquals(2.5, Database.getShopCapital(id));
        assertEquals(1, Database.getShopSales(id));
        assertEquals(2.5, Database.getShopValue(id));
        assertEquals("§b[LamasShops] §7§aCarl hat 1x OAK_LOG für 2.50$ gekauft.", lastMessage(alex));

        // A right click buys a full stack of 64 for 160: 197.5 - 160 = 37.5, stock 99 - 64 = 35,
        // and Carl holds 1 + 64 = 65 logs.
        carl.click(0, ClickType.RIGHT);
        assertEquals(37.5, LamasShops.getEconomy().getBalance(carl));
        assertEquals(35, Database.getShopStock(id));
        assertEquals(65, Utils.getItemAmountInInv(carl.getInventory(), Material.OAK_LOG));

        // Another stack would cost 160 more than the 37.5 left, so it is refused and nothing
        // changes.
        carl.click(0, ClickType.RIGHT);
        assertTrue(lastMessage(carl).contains("nicht genügend Geld"));
        assertEquals(35, Database.getShopStock(id));
        assertEquals(37.5, LamasShops.getEconomy().getBalance(carl));

        Database.setShopStock(id, 20);
        // Slot 49 redraws the market from the stored stock, so the 20 set behind the view appear
        // in slot 0.
        carl.click(49, ClickType.LEFT);
        assertEquals(20, market.getItem(0).getAmount());
    }
}
