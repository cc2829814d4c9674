// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plug-in's plugin.yml: name, version, main class and commands. */
public final class PluginDescriptionFile {

    private final Map<String, Object> yml;

    /** @param in plugin.yml, read with SnakeYAML */
    public PluginDescriptionFile(InputStream in) {
        this.yml = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    /** @return each command's name and its entry */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }
}
