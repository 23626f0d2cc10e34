/*
 * Stand-in for org.bukkit.event.Event of the Bukkit API.
 */
package org.bukkit.event;

public abstract class Event {
}
