package de.velsavo.lama.lamasshops;

import de.velsavo.lama.lamasshops.gui.ListenerGUI;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Starts the stand-in server with LamaAPI, Vault and LamasShops in a fresh plugins/ folder, then goes
 * on behind the refused licence: the database is reopened and ListenerGUI registered as onEnable does.
 */
final class TestServer {

    static final String LAMA_API = "de/velsavo/lama/lamaapi/plugin.yml", VAULT = "net/milkbowl/vault/plugin.yml", LAMAS_SHOPS = "plugin.yml";
    static Server server;
    static LamasShops plugin;

    private TestServer() {
    }

    /**
     * A null config keeps the default one that the plugin saves.
     */
    static Server start(String config, String... plugins) throws IOException {
        Path folder = Path.of("plugins");
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        if (config != null) {
            Files.createDirectories(folder.resolve("LamasShops"));
            Files.writeString(folder.resolve("LamasShops/config.yml"), config);
        }
        server = new Server();
        server.start(plugins);
        plugin = (LamasShops) server.getPluginManager().getPlugin("LamasShops");
        return server;
    }

    static Server startBehindLicence(String config) throws IOException {
        start(config, LAMA_API, VAULT, LAMAS_SHOPS);
        Database.connect(plugin.getDescription().getName());
        server.getPluginManager().registerEvents(new ListenerGUI(), plugin);
        return server;
    }

    /**
     * Runs a command line such as "/shop accept 1" through the executor that onEnable set.
     */
    static void run(Player player, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Types the text into the open anvil prompt, as the game's text field renames its output, and
     * clicks the output.
     */
    static void typeInAnvil(Player player, String text) {
        ItemStack output = player.getOpenInventory().getItem(2);
        ItemMeta meta = output.getItemMeta();
        meta.setDisplayName(text);
        output.setItemMeta(meta);
        player.click(2, ClickType.LEFT);
    }

    static String name(ItemStack item) {
        return item.getItemMeta().getDisplayName();
    }

    static String lastMessage(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
