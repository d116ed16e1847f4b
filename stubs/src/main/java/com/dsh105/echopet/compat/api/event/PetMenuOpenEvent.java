// Stand-in for EchoPet's PetMenuOpenEvent: a player asks for the pet menu; cancelling keeps it shut.
package com.dsh105.echopet.compat.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PetMenuOpenEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public PetMenuOpenEvent(Player player) {
        this.player = player;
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
