// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.event;

/** Holds {@link EventHandler} methods. */
public interface Listener {
}
