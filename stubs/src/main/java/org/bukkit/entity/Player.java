// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/** An online player; the messages they get print as {@code [NAME] text}, colour codes stripped. */
public final class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private final UUID uniqueId;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    /** @param op whether the player is staff */
    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** @return the messages this player got, colour codes stripped */
    public List<String> getMessages() {
        return messages;
    }
}
