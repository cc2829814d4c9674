// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Teams by name. */
public final class Scoreboard {

    final Map<String, Team> teams = new LinkedHashMap<>();

    /** @return the team, or null when none has that name */
    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Set<Team> getTeams() {
        return Set.copyOf(teams.values());
    }
}
