package dev.cynedor.hidetag;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * HideTag — hide or show players' overhead nametags via scoreboard teams.
 *
 * <p>Bulk commands set a default-for-new-joins state but clear stale per-player toggles so players can still use
 * /hidename and /showname afterward (not a server-wide lock).</p>
 */
public final class HideTagPlugin extends JavaPlugin {

    private NametagService nametags;

    @Override
    public void onEnable() {
        BuildInfo buildInfo = BuildInfo.load();
        // The service is created first because metrics, the listener and the commands all capture
        // it.
        this.nametags = new NametagService(this);
        bootstrapMetrics(buildInfo, nametags);

        Bukkit.getPluginManager().registerEvents(new HideTagListener(nametags), this);

        CommandExecutor commands = new HideTagCommands(this, nametags);
        bind("hidetag", commands);
        bind("hidename", commands);
        bind("showname", commands);
        bind("hideallnames", commands);
        bind("showallnames", commands);

        // Syncs players already online when the plugin enables. With no stored preferences they
        // all start hidden.
        SchedulerShim.runGlobal(this, nametags::applyAllOnline);
        ModrinthUpdateChecker.checkAsync(this, buildInfo, readPluginVersionLabel());
        getLogger().info(
                "HideTag enabled — joins start hidden until /showallnames; bulk commands reset toggles then anyone can change again.");
    }

    @Override
    public void onDisable() {
        if (nametags != null) {
            // This null check covers a disable after onEnable failed before the service was set.
            // Clearing the team lets names show again once the plugin is off.
            nametags.removeAllTrackedEntries();
        }
    }

    /**
     * Binds a command executor or fails fast if the command id is missing from {@code plugin.yml}.
     */
    private void bind(String name, CommandExecutor executor) {
        // A command missing from plugin.yml fails startup with a NullPointerException that names
        // it.
        Objects.requireNonNull(getCommand(name), "Missing command in plugin.yml: " + name).setExecutor(executor);
    }

    /**
     * Registers bStats when a plugin id is configured.
     */
    private void bootstrapMetrics(BuildInfo buildInfo, NametagService nametagService) {
        int pluginId = buildInfo.getBstatsPluginId();
        // An id of 0 or below, including BuildInfo's default of 0, keeps bStats off.
        if (pluginId <= 0) {
            return;
        }
        Metrics metrics = new Metrics(this, pluginId);
        // Chart callbacks run when bStats collects data, so they report the current state, not the
        // state at enable.
        metrics.addCustomChart(new SimplePie("scheduling_profile", () ->
                hasGlobalRegionScheduler() ? "regionized" : "standard"));
        metrics.addCustomChart(new SimplePie("last_bulk_was_hide_all", () ->
                nametagService.isBulkDefaultHidden() ? "yes" : "no"));
    }

    /**
     * @return true when the server exposes {@code Server#getGlobalRegionScheduler}
     */
    private static boolean hasGlobalRegionScheduler() {
        try {
            Bukkit.getServer().getClass().getMethod("getGlobalRegionScheduler");
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    /**
     * Resolves a user-facing version string for messages and logs.
     */
    private String readPluginVersionLabel() {
        try {
            Object meta = this.getClass().getMethod("getPluginMeta").invoke(this);
            Object version = meta.getClass().getMethod("getVersion").invoke(meta);
            return version instanceof String ? (String) version : getDescription().getVersion();
        } catch (ReflectiveOperationException ignored) {
            return getDescription().getVersion();
        }
    }
}
