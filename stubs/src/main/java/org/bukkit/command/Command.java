// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.command;

/** A command, by the name that plugin.yml gives it. */
public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
