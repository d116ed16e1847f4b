// Stand-in for Bukkit 1.8's PlayerPickupItemEvent: a player picks up an item from the ground; cancelling leaves it there.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    public PlayerPickupItemEvent(Player player) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
