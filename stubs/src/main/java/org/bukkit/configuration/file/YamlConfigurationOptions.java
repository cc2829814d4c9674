// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.configuration.file;

/** How a {@link YamlConfiguration} saves: its header, and whether defaults are copied in. */
public final class YamlConfigurationOptions {

    String header;
    boolean copyDefaults;

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
