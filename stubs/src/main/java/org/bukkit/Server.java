// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The server's part: loads one plug-in, joins players, runs their commands, holds the main scoreboard,
 * and queues main-thread tasks until {@link #runMainTasks()} runs them.
 */
public final class Server implements BukkitScheduler {

    private static final BukkitTask TASK = new BukkitTask() {};

    private final File pluginsFolder;
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<>();
    private final List<Thread> async = new CopyOnWriteArrayList<>();
    private JavaPlugin plugin;

    /** @param pluginsFolder folder of the plug-in's data folder; the new server becomes the one {@link Bukkit} calls */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through {@code loader}, creates the plug-in's main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        plugin.setEnabled(false);
    }

    /** A player joins; {@code op} makes them staff. */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs {@code line}, {@code /command args}, as {@code sender}. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().substring(1).split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Runs the main-thread tasks queued so far, and those that they queue. */
    public void runMainTasks() {
        for (Runnable task = mainThread.poll(); task != null; task = mainThread.poll()) {
            task.run();
        }
    }

    /** Waits until the tasks started by {@link #runTaskAsynchronously} have ended. */
    public void awaitAsync() throws InterruptedException {
        for (Thread thread : async) {
            thread.join();
        }
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        mainThread.add(task);
        return TASK;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        Thread thread = new Thread(task, "async task");
        thread.setDaemon(true);
        async.add(thread);
        thread.start();
        return TASK;
    }
}
