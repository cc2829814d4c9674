package dev.cynedor.hidetag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ModrinthStandIn;

/** HideTag's jobs, loaded into the server stand-in as the start loads it. */
class HideTagTest {

    @TempDir
    File plugins;

    private Server server;
    private final List<String> console = new ArrayList<>();
    /**
     * Not a Player, so PluginCommand's permission check never refuses it; messages are kept with
     * colour codes stripped.
     */
    private final CommandSender consoleSender = message -> console.add(ChatColor.stripColor(message));

    @BeforeEach
    void startServer() {
        // The constructor calls Bukkit.setServer, so the static Bukkit calls in hiddenTeam reach
        // this test's server.
        server = new Server(plugins);
    }

    private JavaPlugin enable() throws Exception {
        JavaPlugin plugin = server.load(getClass().getClassLoader());
        server.runMainTasks();
        return plugin;
    }

    private Player join(String name, boolean op) {
        Player player = server.join(name, op);
        server.runMainTasks();
        return player;
    }

    private void run(CommandSender sender, String line) {
        server.dispatch(sender, line);
        server.runMainTasks();
    }

    private static Team hiddenTeam() {
        return Bukkit.getScoreboardManager().getMainScoreboard().getTeam("hidetag_h");
    }

    /**
     * A missing team counts as shown; the name must be an entry and the visibility NEVER.
     */
    private static boolean hidden(Player player) {
        Team team = hiddenTeam();
        return team != null && team.hasEntry(player.getName()) && team.getNameTagVisibility() == NameTagVisibility.NEVER;
    }

    @Test
    void enableHidesPlayersOnlineAndThoseWhoJoinAfter() throws Exception {
        // Alice joins before the plug-in exists, so she is hidden only if enabling covers players
        // already online.
        Player alice = server.join("Alice", false);
        enable();
        Player bob = join("Bob", false);
        assertTrue(hidden(alice));
        assertTrue(hidden(bob));
    }

    @Test
    void hidenameAndShownameToggleOwnTagAndNeedAPlayer() throws Exception {
        enable();
        Player alice = join("Alice", false);
        run(alice, "/showname");
        assertFalse(hidden(alice));
        run(alice, "/hidename");
        assertTrue(hidden(alice));
        assertEquals(List.of("Nametag shown for you.", "Nametag hidden for you."), alice.getMessages());
        run(consoleSender, "/hidename");
        run(consoleSender, "/showname");
        assertEquals(List.of("Only players can use this command.", "Only players can use this command."), console);
    }

    @Test
    void bulkCommandsResetEveryoneSetNextJoinsAndNeedStaff() throws Exception {
        enable();
        Player staff = join("Staff", true);
        Player alice = join("Alice", false);
        run(alice, "/showname");
        run(alice, "/hideallnames");
        assertFalse(hidden(alice));
        // Index 0 is the /showname reply; index 1 is the refusal for the non-op sender, which must
        // name hidetag.admin.
        assertTrue(alice.getMessages().get(1).contains("hidetag.admin"));
        run(staff, "/hideallnames");
        assertTrue(hidden(alice));
        assertTrue(hidden(staff));
        // Alice hides herself first, so /showallnames must override her own choice; Carl, joining
        // afterwards, must also be shown.
        run(alice, "/hidename");
        run(staff, "/showallnames");
        Player carl = join("Carl", false);
        assertFalse(hidden(alice));
        assertFalse(hidden(staff));
        assertFalse(hidden(carl));
    }

    @Test
    void hidetagListsTheCommandsWithTheVersion() throws Exception {
        String version = enable().getDescription().getVersion();
        Player alice = join("Alice", false);
        run(alice, "/hidetag");
        run(alice, "/hidetag help");
        List<String> lines = alice.getMessages();
        // Seven lines per listing, once for /hidetag and once for /hidetag help.
        assertEquals(14, lines.size());
        assertEquals("HideTag (" + version + ")", lines.get(0));
        assertEquals(lines.subList(0, 7), lines.subList(7, 14));
        for (String command : List.of("/hidetag help", "/hidename", "/showname", "/hideallnames", "/showallnames")) {
            assertTrue(lines.stream().anyMatch(line -> line.startsWith(command + " · ")), command);
        }
        run(alice, "/hidetag reload");
        // getMessages returns the live list, so lines sees the reply to this later command at
        // index 14.
        assertEquals("Unknown argument. Try /hidetag help.", lines.get(14));
    }

    @Test
    void disableEmptiesAndRemovesTheTeam() throws Exception {
        enable();
        join("Alice", false);
        server.stop();
        assertNull(hiddenTeam());
    }

    @Test
    void updateCheckLogsOnlyANewerRelease() throws Exception {
        assertEquals(List.of("A newer release is available on Modrinth: 1.2.0 (running 1.0.0) — https://modrinth.com/plugin/hide-name"),
                updateLog("hide-name=1.2.0,1.0.0"));
        // A new Server, because each holds a single plug-in and Bukkit points at the newest.
        startServer();
        assertEquals(List.of(), updateLog("hide-name=1.0.0"));
    }

    private List<String> updateLog(String project) throws Exception {
        HttpServer api = ModrinthStandIn.start(URI.create(System.getProperty("hidetag.modrinth.api")).getPort(), project);
        try {
            List<String> log = new ArrayList<>();
            server.load(getClass().getClassLoader()).getLogger().addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    log.add(record.getMessage());
                }

                @Override
                public void flush() {}

                @Override
                public void close() {}
            });
            // This joins every thread started by runTaskAsynchronously; runMainTasks then runs
            // whatever those threads queued, so all update messages reach the handler before the
            // log is returned.
            server.awaitAsync();
            server.runMainTasks();
            return log;
        } finally {
            // Stopped in finally so the port is free for the next call even when loading fails.
            api.stop(0);
        }
    }

    @Test
    void playerInAnotherTeamIsMovedIntoTheHiddenTeam() throws Exception {
        // Alice is already in another team before the plug-in enables; joining must move her out
        // of it.
        Team red = Bukkit.getScoreboardManager().getMainScoreboard().registerNewTeam("red");
        red.addEntry("Alice");
        enable();
        Player alice = join("Alice", false);
        assertFalse(red.hasEntry("Alice"));
        assertTrue(hidden(alice));
    }

    @Test
    void versionComparisonRules() {
        // A pre-release is not newer than its release, and null is never newer. A non-number part
        // is not newer, but a digit followed by letters still counts. Missing parts act as zeros,
        // so 1.0.0 equals 1, while 1.0.1 is newer than 1.0.
        assertFalse(ModrinthUpdateChecker.isNewerThan("1.1.0-beta.2", "1.1.0"));
        assertTrue(ModrinthUpdateChecker.isNewerThan("1.0.1", "1.0"));
        assertFalse(ModrinthUpdateChecker.isNewerThan("1.0.0", "1"));
        assertFalse(ModrinthUpdateChecker.isNewerThan("1.x", "1.0"));
        assertTrue(ModrinthUpdateChecker.isNewerThan("1.2b", "1.1"));
        assertFalse(ModrinthUpdateChecker.isNewerThan(null, "1.0"));
    }
}
