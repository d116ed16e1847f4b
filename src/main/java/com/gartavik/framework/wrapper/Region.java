/*
 * Tests whether a location's block lies inside a box spanned by two corner locations.
 */
package com.gartavik.framework.wrapper;

import org.bukkit.Location;

/**
 * A cuboid of blocks between two corners, both included, in the first corner's world.
 */
public class Region {

    private Location first;
    private Location second;

    public Region(Location first, Location second) {
        this.first = first;
        this.second = second;
    }

    public boolean includes(Location location) {
        // Worlds are compared by identity with the first corner's only.
        return location.getWorld() == first.getWorld()
                && between(location.getBlockX(), first.getBlockX(), second.getBlockX())
                && between(location.getBlockY(), first.getBlockY(), second.getBlockY())
                && between(location.getBlockZ(), first.getBlockZ(), second.getBlockZ());
    }

    private static boolean between(int value, int a, int b) {
        // Corner order doesn't matter: corners -10 and -20 give min -20 and max -10, so block x
        // -15 is inside.
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    public Location getFirst() {
        return first;
    }

    public Location getSecond() {
        return second;
    }

}
