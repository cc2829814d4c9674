// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.scoreboard;

/** Holds the main scoreboard. */
public final class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }
}
