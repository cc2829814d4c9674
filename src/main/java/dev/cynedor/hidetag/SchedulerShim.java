package dev.cynedor.hidetag;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Server-thread scheduling for Bukkit, Paper and Folia.
 * Uses Folia's {@code GlobalRegionScheduler} and the entity's own {@code EntityScheduler} when present,
 * otherwise Bukkit's {@link org.bukkit.scheduler.BukkitScheduler#runTask(org.bukkit.plugin.Plugin, Runnable)}.
 */
public final class SchedulerShim {

    private SchedulerShim() {}

    /**
     * Runs {@code task} on the global region (Folia) or the main thread.
     *
     * @param plugin owning plugin
     * @param task work that touches server-wide state
     */
    public static void runGlobal(Plugin plugin, Runnable task) {
        if (tryGlobalRegion(plugin, task)) {
            return;
        }
        Bukkit.getScheduler().runTask(plugin, task);
    }

    /**
     * Runs {@code task} on the thread that owns {@code player} (Folia) or the main thread.
     *
     * @param plugin owning plugin
     * @param player player whose state the task touches
     * @param task work for that player
     */
    public static void runForPlayer(Plugin plugin, Player player, Runnable task) {
        if (tryEntityScheduler(plugin, player, task)) {
            return;
        }
        Bukkit.getScheduler().runTask(plugin, task);
    }

    /** @return true if {@code GlobalRegionScheduler#execute} was used */
    private static boolean tryGlobalRegion(Plugin plugin, Runnable task) {
        try {
            Method getGlobalRegionScheduler = plugin.getServer().getClass().getMethod("getGlobalRegionScheduler");
            Object scheduler = getGlobalRegionScheduler.invoke(plugin.getServer());
            Method execute = scheduler.getClass().getMethod("execute", Plugin.class, Runnable.class);
            execute.invoke(scheduler, plugin, task);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** @return true if {@code EntityScheduler#run} was used */
    private static boolean tryEntityScheduler(Plugin plugin, Player player, Runnable task) {
        try {
            Method getScheduler = player.getClass().getMethod("getScheduler");
            Object scheduler = getScheduler.invoke(player);
            Method run = scheduler.getClass().getMethod("run", Plugin.class, Consumer.class, Runnable.class);
            Consumer<Object> consumer = scheduledTask -> task.run();
            run.invoke(scheduler, plugin, consumer, null);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }
}
