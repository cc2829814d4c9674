// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.command;

/** Runs a command; returning false shows the command's usage. */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
