/*
 * Example start, in place of a Minecraft server that cannot be had here: sets up the stand-in server
 * in the working directory, loads the LamaAPI and Vault stand-ins and LamasShops from their
 * plugin.yml, enables them in dependency order, then disables every plugin and stops.
 */
package org.bukkit;

public final class ExampleStart {

    private ExampleStart() {
    }

    public static void main(String[] args) {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server();
        server.start("de/velsavo/lama/lamaapi/plugin.yml", "net/milkbowl/vault/plugin.yml", "plugin.yml");
        server.stop();
    }
}
