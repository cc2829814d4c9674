// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player has joined. */
public final class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
