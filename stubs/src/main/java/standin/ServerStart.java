// Stand-in for a Bukkit/Paper server's start, not the real server: loads a plug-in jar and runs the lines typed on its console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.NameTagVisibility;

/**
 * Loads and enables the plug-in jar given as the argument (its folder is the plugins folder), then reads lines:
 * {@code join NAME [op]}, {@code NAME /command args}, {@code /command args} (console), {@code list}, {@code stop}.
 * Main-thread tasks run between lines and while the console waits.
 */
public final class ServerStart {

    private ServerStart() {}

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]).getAbsoluteFile();
        Server server = new Server(jar.getParentFile());
        server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ServerStart.class.getClassLoader()));
        System.out.println("Type: join NAME [op] | NAME /command args | /command args | list | stop");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
        for (String line = ""; !"stop".equals(line); line = lines.poll(50, TimeUnit.MILLISECONDS)) {
            server.runMainTasks();
            if (line != null) {
                run(server, console, line.trim());
            }
        }
        server.stop();
        System.out.println("Scoreboard teams left: " + Bukkit.getScoreboardManager().getMainScoreboard().getTeams().size());
        System.exit(0);
    }

    private static void run(Server server, CommandSender console, String line) {
        String[] words = line.split("\\s+", 2);
        if (line.startsWith("/")) {
            server.dispatch(console, line);
        } else if ("join".equals(words[0]) && words.length == 2) {
            String[] who = words[1].split("\\s+");
            server.join(who[0], who.length > 1 && "op".equals(who[1]));
        } else if ("list".equals(line)) {
            for (Player player : server.getOnlinePlayers()) {
                boolean hidden = Bukkit.getScoreboardManager().getMainScoreboard().getTeams().stream()
                        .anyMatch(team -> team.hasEntry(player.getName()) && team.getNameTagVisibility() == NameTagVisibility.NEVER);
                System.out.println(player.getName() + ": " + (hidden ? "hidden" : "shown"));
            }
        } else if (words.length == 2 && words[1].startsWith("/")) {
            server.getOnlinePlayers().stream().filter(player -> player.getName().equals(words[0])).findFirst().ifPresentOrElse(
                    player -> server.dispatch(player, words[1]), () -> System.out.println("No player " + words[0] + " is online."));
        } else if (!line.isEmpty()) {
            System.out.println("Unknown input: " + line);
        }
    }
}
