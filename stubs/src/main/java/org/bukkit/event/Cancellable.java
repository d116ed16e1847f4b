// Stand-in for Bukkit 1.8's Cancellable: an event a listener can stop.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
