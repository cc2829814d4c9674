// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.command;

import java.util.Map;

import org.bukkit.entity.Player;

/** A command declared in plugin.yml, with its usage, its permission and the executor the plug-in sets. */
public final class PluginCommand extends Command {

    private final String usage;
    private final String permission;
    private CommandExecutor executor;

    /** @param entry the command's entry in plugin.yml (may be null) */
    public PluginCommand(String name, Map<String, Object> entry) {
        super(name);
        this.usage = entry == null ? null : (String) entry.get("usage");
        this.permission = entry == null ? null : (String) entry.get("permission");
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Refuses a player who is no op when the command names a permission; else runs the executor. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (permission != null && sender instanceof Player && !((Player) sender).isOp()) {
            sender.sendMessage("You lack the permission " + permission + " that /" + label + " needs.");
        } else if (executor != null && !executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage);
        }
    }
}
