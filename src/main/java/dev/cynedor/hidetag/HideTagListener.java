package dev.cynedor.hidetag;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Reapplies nametag visibility when players join.
 */
public final class HideTagListener implements Listener {

    private final NametagService nametags;

    /**
     * @param nametags service to apply teams for new joins
     */
    public HideTagListener(NametagService nametags) {
        this.nametags = nametags;
    }

    /**
     * @param event join event
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Deferred so team sync happens outside join handling. Players with no toggle follow the
        // current bulk default, which is hidden at startup.
        nametags.applyLater(event.getPlayer());
    }
}
