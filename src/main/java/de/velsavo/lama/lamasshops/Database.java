/*
 * Keeps the plugin's shop data in an SQLite file and offers static lookups and updates over two
 * tables: shop holds one row per shop, and player_shop links a player UUID to a shop id with a
 * position. All methods share one static connection, so connect and then createDatabases must run
 * before any query. SQL errors are logged and turned into a neutral result (-1, 0, null, false,
 * NONE or an empty list) instead of being thrown. Player overloads resolve the shop id through
 * getShopID(OfflinePlayer) and delegate to the id overload, while pending invitations stay in
 * memory only.
 */
package de.velsavo.lama.lamasshops;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.sqlite.JDBC;

public class Database {

    /**
     * Shared by every method; stays null until connect succeeds, which disconnect checks before
     * closing.
     */
    private static Connection connection = null;
    /**
     * Invitations live only in this static list and are never written to the database, so they do
     * not survive a server restart.
     */
    private static final List<Invitation> shopInvitations = new ArrayList<>();

    /**
     * Positions are stored in player_shop.position_id by ordinal (NONE 0, FOUNDER 1, EMPLOYEE 2),
     * so reordering or inserting constants changes the meaning of rows already saved; toString
     * gives the German display label.
     */
    public enum Position {
        NONE("Keine Position"),
        FOUNDER("Gründer"),
        EMPLOYEE("Mitarbeiter");

        private final String name;

        Position(String s) {
            this.name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Registers the SQLite driver and opens plugins/<pluginName>/data.db relative to the server's
     * working directory; returns false after logging when either step throws, which onEnable uses
     * to disable the plugin.
     */
    public static boolean connect(String pluginName) {
        try {
            DriverManager.registerDriver(new JDBC());
            connection = DriverManager.getConnection("jdbc:sqlite:plugins/" + pluginName + "/" + "data.db");
            return true;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return false;
        }
    }

    public static void disconnect() {
        // The connection is still null when the plugin is disabled before connect ran or after it
        // failed, so there is nothing to close.
        if(connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    /**
     * Duplicates are not filtered out; hasInvitation only needs one match.
     */
    public static void addInvitation(OfflinePlayer player, int fromShop) {
        shopInvitations.add(new Invitation(player, fromShop));
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * loop would throw ConcurrentModificationException; invitations to the player from every shop
     * are dropped.
     */
    public static void removeAllInvitations(OfflinePlayer player) {
        List<Invitation> toRemove = new ArrayList<>();
        for(Invitation invitation : shopInvitations) {
            if(invitation.getToPlayer().equals(player)) {
                toRemove.add(invitation);
            }
        }
        shopInvitations.removeAll(toRemove);
    }

    public static void deleteShop(@Nonnull OfflinePlayer player) {
        // A player with no shop yields -1 here, and the deletes then match no row, since
        // AUTOINCREMENT ids start at 1.
        deleteShop(getShopID(player));
    }

    /**
     * Removes the shop's membership rows before its shop row, with no transaction around the two
     * statements; if the first delete throws, the second is skipped and the error is only logged.
     */
    public static void deleteShop(int id) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM player_shop WHERE shop_id = ?");
             PreparedStatement shopStatement = connection.prepareStatement("DELETE FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ps.executeUpdate();
            shopStatement.setInt(1, id);
            shopStatement.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void removePlayerFromShop(@Nonnull OfflinePlayer player) {
        // Deletes every player_shop row for the UUID whatever its position, leaving the shop row
        // and the other members in place.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM player_shop WHERE uuid = ?")) {
            ps.setString(1, player.getUniqueId().toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static boolean hasInvitation(OfflinePlayer player, int fromShop) {
        for(Invitation invitation : shopInvitations) {
            // Both fields must match, so an invitation to the same player from another shop does
            // not count.
            if(invitation.getToPlayer().equals(player) && invitation.getFromShopID() == fromShop) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when the player has no shop, because getShopFounder then returns null.
     */
    public static boolean isFounder(Player player) {
        OfflinePlayer founder = getShopFounder(player);
        return founder != null && founder.equals(player);
    }

    public static void createDatabases() {
        // IF NOT EXISTS lets this run on every enable without touching existing tables or data;
        // player_shop.shop_id refers to shop.id, but no foreign key is declared, so deletes clear
        // both tables by hand.
        try (PreparedStatement shopStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS shop(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name VARCHAR NOT NULL," +
                    "item_type VARCHAR NOT NULL," +
                    "sell_price DOUBLE NOT NULL," +
                    "stock INTEGER NOT NULL," +
                    "capital DOUBLE NOT NULL," +
                    "value DOUBLE NOT NULL," +
                    "sales INTEGER NOT NULL);");
             PreparedStatement playerShopStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS player_shop(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uuid CHAR(36) NOT NULL," +
                    "shop_id INTEGER NOT NULL," +
                    "position_id INTEGER NOT NULL);")) {
            shopStatement.executeUpdate();
            playerShopStatement.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void createShop(@Nonnull Player founder) {
        try {
            // The default name is "Shop von <player>"; when taken, the loop tries suffixes 1, 2
            // and so on, e.g. with "Shop von <player>" and "Shop von <player> 1" already present,
            // counter ends at 2 and the name gets " 2".
            String name = "Shop von " + founder.getName();
            int counter = 0;
            if (getShopID(name) != -1) {
                do counter++; while (getShopID(name + " " + counter) != -1);
            }
            if (counter != 0) name = name + " " + counter;
            // A new shop trades oak logs with price, stock, capital, value and sales all 0, so it
            // stays out of getAllMarketEntryIDs until stock and price are set.
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO shop (name, item_type, sell_price, stock, capital, value, sales) VALUES (?, ?, 0, 0, 0, 0, 0);")) {
                ps.setString(1, name);
                ps.setString(2, Material.OAK_LOG.toString());
                ps.executeUpdate();
            }
            int id = -1;
            // The new id is read back by name, which relies on the unused name picked above; if no
            // row is found, id stays -1 and no founder row is written.
            try (PreparedStatement idStatement = connection.prepareStatement("SELECT id FROM shop WHERE name = ?")) {
                idStatement.setString(1, name);
                ResultSet rs = idStatement.executeQuery();
                if (rs.next()) {
                    id = rs.getInt("id");
                }
            }
            if (id == -1) {
                LamasShops.logError("Die ID des neuen Shops ist -1.");
                return;
            }
            // Links the founder with position FOUNDER; if this insert fails, the shop row remains
            // without any member.
            try (PreparedStatement playerShopStatement = connection.prepareStatement("INSERT INTO player_shop (uuid, shop_id, position_id) VALUES (?, ?, ?);")) {
                playerShopStatement.setString(1, founder.getUniqueId().toString());
                playerShopStatement.setInt(2, id);
                playerShopStatement.setInt(3, Position.FOUNDER.ordinal());
                playerShopStatement.executeUpdate();
            }
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void addPlayerToShop(int id, @Nonnull OfflinePlayer player, Position position) {
        // No existing membership is checked here, while getPlayerPos and getShopID read only the
        // first row per UUID.
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO player_shop (uuid, shop_id, position_id) VALUES (?, ?, ?);")) {
            ps.setString(1, player.getUniqueId().toString());
            ps.setInt(2, id);
            ps.setInt(3, position.ordinal());
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static List<Player> getAllOnlinePlayersWithoutShop() {
        List<Player> playersWithoutShop = new ArrayList<>();
        // Runs one position query for each online player.
        for(Player player : Bukkit.getOnlinePlayers()) {
            if(!isPlayerInShop(player)) {
                playersWithoutShop.add(player);
            }
        }
        return playersWithoutShop;
    }

    public static boolean isPlayerInShop(@Nonnull Player player) {
        // getPlayerPos also returns NONE on a database error, so an error reads as not being in a
        // shop.
        return getPlayerPos(player) != Position.NONE;
    }

    @Nonnull
    public static Position getPlayerPos(@Nonnull OfflinePlayer player) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT position_id FROM player_shop WHERE uuid = ?")) {
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            // Only the first matching row counts; position_id indexes Position.values(), so a
            // stored 1 gives FOUNDER.
            if (rs.next()) return Position.values()[rs.getInt("position_id")];
            return Position.NONE;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return Position.NONE;
        }
    }

    public static int getShopID(@Nonnull String shopName) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM shop WHERE name = ?")) {
            ps.setString(1, shopName);
            ResultSet rs = ps.executeQuery();
            // -1 means no shop with exactly that name or a query error; createShop relies on this
            // to find a free name.
            if (!rs.next()) return -1;
            return rs.getInt("id");
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return -1;
        }
    }

    public static int getShopID(@Nonnull OfflinePlayer player) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT shop_id FROM player_shop WHERE uuid = ?")) {
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            // -1 when the player has no player_shop row; the id overloads then find no shop and
            // return their empty defaults.
            if (!rs.next()) return -1;
            return rs.getInt("shop_id");
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return -1;
        }
    }
    @Nullable
    public static String getShopName(@Nonnull Player player) {
        return getShopName(getShopID(player));
    }

    @Nullable
    public static String getShopName(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // Null when no shop has this id, e.g. the -1 from a player without a shop.
            if (!rs.next()) return null;
            return rs.getString("name");
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return null;
        }
    }

    public static void setShopName(Player player, @Nonnull String name) {
        setShopName(getShopID(player), name);
    }

    public static void setShopName(int id, @Nonnull String name) {
        // The name is not checked against other shops here, while createShop and getShopID(String)
        // expect one shop per name.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET name = ? WHERE id = ?")) {
            ps.setString(1, name);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void setShopItemType(Player player, @Nonnull Material material) {
        // With no shop, getShopID gives -1 and the update changes no row; the other player-based
        // setters behave the same.
        setShopItemType(getShopID(player), material);
    }

    public static void setShopItemType(int id, @Nonnull Material material) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET item_type = ? WHERE id = ?")) {
            // Stores the Material constant name, which getShopItemType turns back with
            // Material.valueOf.
            ps.setString(1, material.toString());
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void setShopStock(Player player, int stock) {
        setShopStock(getShopID(player), stock);
    }

    public static void setShopStock(int id, int stock) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET stock = ? WHERE id = ?")) {
            ps.setInt(1, stock);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void setShopCapital(Player player, double capital) {
        setShopCapital(getShopID(player), capital);
    }

    public static void setShopCapital(int id, double capital) {
        // Stored at full precision; getShopCapital rounds only when reading.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET capital = ? WHERE id = ?")) {
            ps.setDouble(1, capital);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void setShopSellPrice(Player player, double price) {
        setShopSellPrice(getShopID(player), price);
    }

    public static void setShopSellPrice(int id, double price) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET sell_price = ? WHERE id = ?")) {
            ps.setDouble(1, price);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    @Nonnull
    public static Material getShopItemType(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT item_type FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) return Material.valueOf(rs.getString("item_type"));
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
        LamasShops.logError("Shop item_type is null");
        return Material.AIR;
    }

    @Nonnull
    public static Material getShopItemType(Player player) {
        return getShopItemType(getShopID(player));
    }

    public static int getShopStock(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT stock FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // A missing shop or an error gives 0, the same as an empty stock.
            if (!rs.next()) return 0;
            return rs.getInt("stock");
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return 0;
        }
    }

    public static int getShopStock(Player player) {
        return getShopStock(getShopID(player));
    }

    @Nullable
    public static OfflinePlayer getShopFounder(int id) {
        // Returns the player of the first player_shop row for the shop, with no filter on
        // position_id; null when the shop has no rows or the query fails.
        try (PreparedStatement ps = connection.prepareStatement("SELECT uuid FROM player_shop WHERE shop_id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return null;
            return Bukkit.getOfflinePlayer(UUID.fromString(rs.getString("uuid")));
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return null;
        }
    }

    @Nullable
    public static OfflinePlayer getShopFounder(Player player) {
        return getShopFounder(getShopID(player));
    }

    public static double getShopCapital(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT capital FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return 0;
            double capital = rs.getDouble("capital");
            // Rounds to one decimal on read: 12.34 becomes 123.4, Math.round gives 123, and the
            // result is 12.3.
            return Math.round(capital * 10.0) / 10.0;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return 0;
        }
    }

    public static double getShopSellPrice(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT sell_price FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return 0;
            double sellPrice = rs.getDouble("sell_price");
            // Same one-decimal rounding as getShopCapital, e.g. 7.06 gives 70.6, then 71, then
            // 7.1.
            return Math.round(sellPrice * 10.0) / 10.0;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return 0;
        }
    }

    public static double getShopSellPrice(Player player) {
        return getShopSellPrice(getShopID(player));
    }

    public static double getShopValue(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT value FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return 0;
            double value = rs.getDouble("value");
            // Rounded to one decimal like capital and sell price; the stored value is unchanged.
            return Math.round(value * 10.0) / 10.0;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return 0;
        }
    }

    public static int getShopSales(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT sales FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return 0;
            return rs.getInt("sales");
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return 0;
        }
    }

    public static boolean doesShopExist(String name) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM shop WHERE name = ?")) {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // True only means at least one row carries this exact name.
            if (!rs.next()) return false;
            return true;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return false;
        }
    }

    public static boolean doesShopExist(int id) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM shop WHERE id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return false;
            return true;
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
            return false;
        }
    }

    public static List<OfflinePlayer> getAllShopMembers(int id) {
        List<OfflinePlayer> members = new ArrayList<>();
        // Lists every member whatever their position, the founder included; empty for an unknown
        // id or on error.
        try (PreparedStatement ps = connection.prepareStatement("SELECT uuid FROM player_shop WHERE shop_id = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) members.add(Bukkit.getOfflinePlayer(UUID.fromString(rs.getString("uuid"))));
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
        return members;
    }

    @Nonnull
    public static List<String> getAllShopNames() {
        List<String> names = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM shop")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) names.add(rs.getString("name"));
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
        return names;
    }

    @Nonnull
    public static List<OfflinePlayer> getAllShopMembers(Player player) {
        return getAllShopMembers(getShopID(player));
    }

    @Nonnull
    public static List<Integer> getAllMarketEntryIDs() {
        List<Integer> marketEntryIDs = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT id, item_type, sell_price, stock  FROM shop")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int shopID = rs.getInt("id");
                int stock = rs.getInt("stock");
                double sellPrice = rs.getDouble("sell_price");
                // Keeps only shops that can sell, with stock above 0 and price above 0, so new
                // shops with their zero defaults are left out.
                if(stock > 0 && sellPrice > 0) marketEntryIDs.add(shopID);
            }
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
        return marketEntryIDs;
    }

    public static void setShopSales(int id, int sales) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET sales = ? WHERE id = ?")) {
            ps.setInt(1, sales);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

    public static void setShopValue(int id, double value) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE shop SET value = ? WHERE id = ?")) {
            // Stored unrounded; getShopValue rounds to one decimal on read.
            ps.setDouble(1, value);
            ps.setInt(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LamasShops.logError(e.getMessage());
        }
    }

}
