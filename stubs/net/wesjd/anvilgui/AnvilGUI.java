/*
 * Stand-in for AnvilGUI (net.wesjd.anvilgui), which no registry here serves: a text prompt in an
 * anvil. Its output slot holds itemLeft named with the text; the player edits that name, as the
 * game's text field does, and clicks the output slot. onComplete gets the name, and the Response is
 * carried out. Clicks in the prompt are cancelled.
 */
package net.wesjd.anvilgui;

import java.util.function.BiFunction;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class AnvilGUI implements InventoryHolder, Listener {

    private static final int SLOT_OUTPUT = 2;
    private final Player player;
    private final Inventory inventory;
    private final BiFunction<Player, String, Response> completeFunction;

    private AnvilGUI(Builder builder, Player player) {
        this.player = player;
        this.completeFunction = builder.completeFunction;
        inventory = Bukkit.createInventory(this, 3, builder.title);
        ItemStack item = builder.itemLeft.clone();
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(builder.text);
        item.setItemMeta(meta);
        inventory.setItem(0, item);
        inventory.setItem(SLOT_OUTPUT, item.clone());
        Bukkit.getPluginManager().registerEvents(this, builder.plugin);
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() != inventory) {
            return;
        }
        event.setCancelled(true);
        if (event.getClickedInventory() == inventory && event.getSlot() == SLOT_OUTPUT) {
            Response response = completeFunction.apply(player, inventory.getItem(SLOT_OUTPUT).getItemMeta().getDisplayName());
            if (response.inventory == null) {
                player.closeInventory();
            } else {
                player.openInventory(response.inventory);
            }
        }
    }

    public static class Builder {

        private BiFunction<Player, String, Response> completeFunction;
        private Plugin plugin;
        private String text = "";
        private ItemStack itemLeft;
        private String title = "";

        public Builder onComplete(BiFunction<Player, String, Response> completeFunction) {
            this.completeFunction = completeFunction;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder itemLeft(ItemStack itemLeft) {
            this.itemLeft = itemLeft;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public AnvilGUI open(Player player) {
            return new AnvilGUI(this, player);
        }
    }

    /**
     * What happens once the text is complete: the prompt closes, or another inventory opens.
     */
    public static final class Response {

        private final Inventory inventory;

        private Response(Inventory inventory) {
            this.inventory = inventory;
        }

        public static Response close() {
            return new Response(null);
        }

        public static Response openInventory(Inventory inventory) {
            return new Response(inventory);
        }
    }
}
