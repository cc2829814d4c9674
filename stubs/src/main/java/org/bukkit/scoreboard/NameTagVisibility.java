// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.scoreboard;

/** Who sees the nametags of a team's entries. */
public enum NameTagVisibility {
    ALWAYS, NEVER
}
