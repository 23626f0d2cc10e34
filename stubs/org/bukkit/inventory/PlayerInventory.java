/*
 * Stand-in for org.bukkit.inventory.PlayerInventory of the Bukkit API: the 36 slots of a player.
 */
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, "Inventar");
    }
}
