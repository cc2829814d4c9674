/*
 * Routes five commands through one executor by matching the command's registered name. The help
 * command prints the version and usage text. The two self-toggles store a per-player preference in
 * NametagService, then schedule a team sync for that player. The two bulk commands hand the
 * service's hide-all or show-all work to SchedulerShim.runGlobal. The preference must be stored
 * before scheduling so that the sync reads the new value.
 */
package dev.cynedor.hidetag;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command handlers: {@code /hidetag}, {@code /hidename}, {@code /showname},
 * {@code /hideallnames}, {@code /showallnames}.
 */
public final class HideTagCommands implements CommandExecutor {

    private final HideTagPlugin plugin;
    private final NametagService nametags;

    /**
     * @param plugin owning plugin
     * @param nametags tag application service
     */
    public HideTagCommands(HideTagPlugin plugin, NametagService nametags) {
        this.plugin = plugin;
        this.nametags = nametags;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Locale.ROOT keeps the match independent of the server locale, where a Turkish locale
        // would lowercase "I" to a dotless i and break the case labels.
        String name = command.getName().toLowerCase(Locale.ROOT);
        switch (name) {
            case "hidetag":
                return handleHidetag(sender, args);
            case "hidename":
                return handleHidename(sender);
            case "showname":
                return handleShowname(sender);
            case "hideallnames":
                return handleHideAll(sender);
            case "showallnames":
                return handleShowAll(sender);
            default:
                // Returning false makes Bukkit print the command's usage text from plugin.yml;
                // every handled branch returns true to suppress it.
                return false;
        }
    }

    private boolean handleHidetag(CommandSender sender, String[] args) {
        // With no arguments or a first argument of "help" (any case), the menu is shown; anything
        // else gets the hint, and arguments after the first are ignored.
        if (args.length > 0 && !"help".equalsIgnoreCase(args[0])) {
            sender.sendMessage(ChatColor.YELLOW + "Unknown argument. Try " + ChatColor.WHITE + "/hidetag help" + ChatColor.YELLOW + ".");
            return true;
        }
        sender.sendMessage(ChatColor.GOLD + "HideTag " + ChatColor.GRAY + "(" + resolveVersionLabel() + ChatColor.GRAY + ")");
        sender.sendMessage(ChatColor.WHITE + "/hidetag help" + ChatColor.GRAY + " · show this menu");
        sender.sendMessage(ChatColor.WHITE + "/hidename" + ChatColor.GRAY + " · hide your own nametag");
        sender.sendMessage(ChatColor.WHITE + "/showname" + ChatColor.GRAY + " · show your own nametag");
        sender.sendMessage(ChatColor.WHITE + "/hideallnames" + ChatColor.GRAY + " · staff: hide everyone's nametag right now (not a lock)");
        sender.sendMessage(ChatColor.WHITE + "/showallnames" + ChatColor.GRAY + " · staff: show everyone's nametag right now (not a lock)");
        sender.sendMessage(ChatColor.DARK_GRAY + "After a staff bulk, players can still use " + ChatColor.GRAY + "/hidename" + ChatColor.DARK_GRAY + " / " + ChatColor.GRAY + "/showname"
                + ChatColor.DARK_GRAY + ". New joins match the last bulk until they toggle.");
        return true;
    }

    private boolean handleHidename(CommandSender sender) {
        // Only a Player has the UUID that the preference map is keyed by, so console senders get
        // an error rather than a toggle.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        // Storing FALSE here overrides the bulk default for this player until the next bulk
        // command clears all preferences.
        nametags.setPreferHide(player.getUniqueId());
        nametags.applyLater(player);
        player.sendMessage(ChatColor.GREEN + "Nametag hidden for you.");
        return true;
    }

    private boolean handleShowname(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        nametags.setPreferShow(player.getUniqueId());
        nametags.applyLater(player);
        player.sendMessage(ChatColor.GREEN + "Nametag shown for you.");
        return true;
    }

    private boolean handleHideAll(CommandSender sender) {
        // The bulk work only runs once the scheduled task executes, so this confirmation can reach
        // the sender before nametags actually change.
        SchedulerShim.runGlobal(plugin, nametags::hideAllNamesForEveryone);
        sender.sendMessage(ChatColor.GREEN + "Every online player: nametags hidden. Anyone can still use " + ChatColor.WHITE + "/showname" + ChatColor.GREEN
                + " or " + ChatColor.WHITE + "/hidename" + ChatColor.GREEN + ".");
        return true;
    }

    private boolean handleShowAll(CommandSender sender) {
        SchedulerShim.runGlobal(plugin, nametags::showAllNamesForEveryone);
        sender.sendMessage(ChatColor.GREEN + "Every online player: nametags visible. Anyone can still use " + ChatColor.WHITE + "/hidename" + ChatColor.GREEN
                + " or " + ChatColor.WHITE + "/showname" + ChatColor.GREEN + ".");
        return true;
    }

    private String resolveVersionLabel() {
        try {
            // Tries getPluginMeta().getVersion() by reflection and falls back to the plugin.yml
            // version when the method is absent or returns a non-String.
            Object meta = plugin.getClass().getMethod("getPluginMeta").invoke(plugin);
            Object version = meta.getClass().getMethod("getVersion").invoke(meta);
            return version instanceof String ? (String) version : plugin.getDescription().getVersion();
        } catch (ReflectiveOperationException ignored) {
            return plugin.getDescription().getVersion();
        }
    }
}
