// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

/** A team of a scoreboard: entries (player names), prefix, suffix and name-tag visibility. */
public final class Team {

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";
    private String suffix = "";
    private NameTagVisibility visibility = NameTagVisibility.ALWAYS;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    /** @return a copy of the entries */
    public Set<String> getEntries() {
        return Set.copyOf(entries);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setNameTagVisibility(NameTagVisibility visibility) {
        this.visibility = visibility;
    }

    public NameTagVisibility getNameTagVisibility() {
        return visibility;
    }

    /** Takes the team off its scoreboard. @throws IllegalStateException when it is off already */
    public void unregister() {
        if (board.teams.get(name) != this) {
            throw new IllegalStateException("Team " + name + " is unregistered");
        }
        board.teams.remove(name);
    }
}
