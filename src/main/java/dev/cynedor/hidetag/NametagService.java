package dev.cynedor.hidetag;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Applies per-player nametag visibility using a scoreboard team.
 *
 * <p>Default for new joins is hidden until {@code /showallnames}; a bulk command sets that default and clears
 * individual overrides only. Players may still use {@code /hidename} and {@code /showname} afterward.</p>
 */
public final class NametagService {

    private static final String HIDDEN_TEAM = "hidetag_h";

    private final JavaPlugin plugin;

    /**
     * TRUE means show and FALSE means hide; a missing entry follows bulkDefaultHidden. The map is
     * concurrent because scheduled player tasks read it.
     */
    private final Map<UUID, Boolean> preference = new ConcurrentHashMap<>();

    /** When true, players without an explicit toggle default to nametags hidden. */
    private volatile boolean bulkDefaultHidden = true;

    /**
     * @param plugin owning plugin (used for task scheduling only)
     */
    public NametagService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** @return true if new joins default to hidden; changed by bulk staff commands */
    public boolean isBulkDefaultHidden() {
        return bulkDefaultHidden;
    }

    /**
     * Makes new joins default hidden again and clears per-player overrides so everyone follows the bulk baseline until they toggle.
     */
    public void hideAllNamesForEveryone() {
        bulkDefaultHidden = true;
        // Order matters: set the default, drop overrides, then apply, so every online player
        // resolves to the new default.
        preference.clear();
        applyAllOnline();
    }

    /**
     * Makes new joins default visible again and clears per-player overrides.
     */
    public void showAllNamesForEveryone() {
        bulkDefaultHidden = false;
        preference.clear();
        applyAllOnline();
    }

    /**
     * Stores an explicit “show nametag” preference for {@code playerId}.
     *
     * @param playerId target player UUID
     */
    public void setPreferShow(UUID playerId) {
        preference.put(playerId, Boolean.TRUE);
    }

    /**
     * Stores an explicit “hide nametag” preference for {@code playerId}.
     *
     * @param playerId target player UUID
     */
    public void setPreferHide(UUID playerId) {
        preference.put(playerId, Boolean.FALSE);
    }

    /**
     * Returns whether the nametag of {@code playerId} should currently be visible.
     *
     * @param playerId subject player UUID
     * @return true when the player's nametag should be visible
     */
    public boolean shouldShowNametag(UUID playerId) {
        Boolean pref = preference.get(playerId);
        if (pref != null) {
            return pref;
        }
        // With no explicit toggle, visibility is the inverse of the bulk default.
        return !bulkDefaultHidden;
    }

    /** Schedules team membership updates for every online player. */
    public void applyAllOnline() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyLater(player);
        }
    }

    /**
     * Schedules team sync for a player without blocking join processing.
     *
     * @param player player to update
     */
    public void applyLater(Player player) {
        // This runs on the player's scheduler. applyNow re-reads the preference when it runs, so
        // the latest toggle wins.
        SchedulerShim.runForPlayer(plugin, player, () -> applyNow(player));
    }

    /** Removes every player entry from the HideTag team and unregisters it before disable. */
    public void removeAllTrackedEntries() {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team team = board.getTeam(HIDDEN_TEAM);
        if (team == null) {
            return;
        }
        // A snapshot array is iterated so removals do not touch the set being walked.
        for (String entry : team.getEntries().toArray(new String[0])) {
            team.removeEntry(entry);
        }
        // Unregistering can throw if the team is already gone; failure is cosmetic.
        try {
            team.unregister();
        } catch (IllegalStateException ignored) {
            // Keep the empty team; harmless.
        }
    }

    /**
     * Synchronizes scoreboard membership for one player.
     *
     * @param player subject player
     */
    private void applyNow(Player player) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team team = board.getTeam(HIDDEN_TEAM);
        boolean mustHide = !shouldShowNametag(player.getUniqueId());
        // Team entries are keyed by player name, not UUID.
        String entry = player.getName();
        if (mustHide) {
            if (team == null) {
                // The team is created lazily, only when some player must be hidden.
                team = board.registerNewTeam(HIDDEN_TEAM);
            }
            // Prefix, suffix and NEVER visibility are set again on every hide, which resets any
            // outside edits to the team.
            team.setPrefix("");
            team.setSuffix("");
            team.setNameTagVisibility(NameTagVisibility.NEVER);
            // Player names are expected to be unique inside the server for scoreboard teams (vanilla behaviour).
            moveEntrySafe(board, team, entry);
        } else {
            // A shown player just leaves the team; the team stays registered even when empty.
            if (team != null && team.hasEntry(entry)) {
                team.removeEntry(entry);
            }
        }
    }

    /**
     * Ensures {@code entry} belongs to {@code targetTeam}, first removing it from another team that holds it.
     *
     * @param board scoreboard to scan
     * @param targetTeam desired membership
     * @param entry entry name typically equal to player name
     */
    private static void moveEntrySafe(Scoreboard board, Team targetTeam, String entry) {
        // An entry belongs to at most one team per scoreboard, so the loop stops after removing it
        // from the first other team found.
        for (Team candidate : board.getTeams()) {
            if (candidate != targetTeam && candidate.hasEntry(entry)) {
                candidate.removeEntry(entry);
                break;
            }
        }
        // addEntry is skipped when the player is already a member.
        if (!targetTeam.hasEntry(entry)) {
            targetTeam.addEntry(entry);
        }
    }
}
