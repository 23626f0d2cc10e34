/*
 * Stand-in for org.bukkit.event.inventory.ClickType of the Bukkit API.
 */
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT
}
