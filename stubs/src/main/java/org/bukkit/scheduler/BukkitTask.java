// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {
}
