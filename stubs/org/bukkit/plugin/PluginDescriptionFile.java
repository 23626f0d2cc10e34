/*
 * Stand-in for org.bukkit.plugin.PluginDescriptionFile of the Bukkit API: a plugin.yml read with
 * SnakeYAML.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final Map<String, Object> values;

    /**
     * Unlike Bukkit, which throws InvalidDescriptionException when name, main or version is
     * missing, this stub checks no field.
     */
    public PluginDescriptionFile(InputStream stream) {
        values = new Yaml().load(stream);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getMain() {
        return (String) values.get("main");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getDepend() {
        return (List<String>) values.getOrDefault("depend", Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    public List<String> getSoftDepend() {
        return (List<String>) values.getOrDefault("softdepend", Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return (Map<String, Object>) values.getOrDefault("commands", Collections.emptyMap());
    }
}
