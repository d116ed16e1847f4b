package com.gartavik.framework.wrapper;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A position and view direction without a world, so an arena's points can be placed in whichever
 * world the arena is loaded into.
 */
public class Coordinate {

    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Coordinate(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public Coordinate(Location location) {
        this(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /**
     * A null world gives a Location without a world, which ConvertUtils uses to read the stored
     * values.
     */
    public Location of(World world) {
        // Each call builds a new Location, so callers can change the result without altering this
        // coordinate.
        return new Location(world, x, y, z, yaw, pitch);
    }

}
