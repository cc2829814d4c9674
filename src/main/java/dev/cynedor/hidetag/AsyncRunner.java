package dev.cynedor.hidetag;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Off-main-thread work that should start immediately when possible (Modrinth checks, etc.).
 * Uses Paper {@code AsyncScheduler#runNow} when present, otherwise Bukkit's
 * {@link org.bukkit.scheduler.BukkitScheduler#runTaskAsynchronously(org.bukkit.plugin.Plugin, Runnable)}.
 */
public final class AsyncRunner {

    private AsyncRunner() {}

    /**
     * Executes {@code task} off the main tick loop.
     *
     * @param plugin owning plugin
     * @param task work to run (must be thread-safe)
     */
    public static void run(Plugin plugin, Runnable task) {
        if (tryPaperAsyncNow(plugin, task)) {
            return;
        }
        Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
    }

    /** @return true if {@code AsyncScheduler#runNow} was used */
    private static boolean tryPaperAsyncNow(Plugin plugin, Runnable task) {
        try {
            // Reflection keeps this working on plain Bukkit; a missing getAsyncScheduler or
            // runNow, or a failed invoke, returns false and falls back to the Bukkit scheduler.
            Method getAsyncScheduler = plugin.getServer().getClass().getMethod("getAsyncScheduler");
            Object scheduler = getAsyncScheduler.invoke(plugin.getServer());
            Method runNow = scheduler.getClass().getMethod("runNow", Plugin.class, Consumer.class);
            // runNow passes a scheduled-task handle to the consumer; it is ignored and only the
            // task runs.
            Consumer<Object> consumer = scheduledTask -> task.run();
            runNow.invoke(scheduler, plugin, consumer);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }
}
