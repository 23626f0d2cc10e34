/*
 * Stand-in for org.bukkit.plugin.PluginManager of the Bukkit API, with the server's part: it loads
 * plugins from their plugin.yml, enables them in dependency order, disables them (a disabled plugin
 * loses its listeners) and calls the @EventHandler methods of the listeners for a fired event.
 */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads the plugin described by the plugin.yml at this classpath resource.
     */
    public Plugin loadPlugin(String descriptionResource) {
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream(descriptionResource)) {
            if (stream == null) {
                throw new IllegalArgumentException("No plugin description at " + descriptionResource);
            }
            PluginDescriptionFile description = new PluginDescriptionFile(stream);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(server, description);
            plugins.put(description.getName(), plugin);
            LOGGER.info("[" + description.getName() + "] Loading " + description.getName() + " v" + description.getVersion());
            return plugin;
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalArgumentException("Cannot load plugin from " + descriptionResource, e);
        }
    }

    /**
     * Enables each plugin after the plugins it depends on. One whose dependency is missing stays
     * disabled.
     */
    public void enablePlugins() {
        List<JavaPlugin> waiting = new ArrayList<>(plugins.values());
        while (!waiting.isEmpty()) {
            JavaPlugin next = waiting.stream().filter(plugin -> isReady(plugin, waiting)).findFirst().orElse(null);
            if (next == null) {
                waiting.forEach(plugin -> LOGGER.severe("Could not load " + plugin.getName() + ": unknown dependency " + plugin.getDescription().getDepend()));
                return;
            }
            waiting.remove(next);
            LOGGER.info("[" + next.getName() + "] Enabling " + next.getName() + " v" + next.getDescription().getVersion());
            next.setEnabled(true);
        }
    }

    private boolean isReady(JavaPlugin plugin, List<JavaPlugin> waiting) {
        for (String depend : plugin.getDescription().getDepend()) {
            if (!plugins.containsKey(depend) || waiting.contains(plugins.get(depend))) {
                return false;
            }
        }
        for (String softDepend : plugin.getDescription().getSoftDepend()) {
            if (waiting.contains(plugins.get(softDepend))) {
                return false;
            }
        }
        return true;
    }

    public void disablePlugins() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            disablePlugin(enabled.get(i));
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        LOGGER.info("[" + plugin.getName() + "] Disabling " + plugin.getName());
        // When Bukkit disables a plugin it also cancels its tasks and unregisters its services and
        // listeners, while this stub only drops its listeners.
        listeners.values().removeIf(owner -> owner == plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Unlike Bukkit, which throws IllegalPluginAccessException when the plugin is not enabled,
     * this stub registers the listener for any plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        LOGGER.info("[" + plugin.getName() + "] Registered listener " + listener.getClass().getSimpleName());
        listeners.put(listener, plugin);
    }

    /**
     * Calls every @EventHandler method whose parameter takes this event. What a handler throws is
     * thrown on.
     */
    public void callEvent(Event event) {
        // Unlike Bukkit, which calls handlers by EventPriority, honours ignoreCancelled and logs
        // what a handler throws, this stub calls them in registration and declaration order.
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
