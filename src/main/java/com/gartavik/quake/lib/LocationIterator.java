package com.gartavik.quake.lib;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Walks from a start point, raised by yOffset, along a direction one block length a step, giving at
 * most maxDistance locations: the start itself first.
 */
public class LocationIterator implements Iterator<Location> {

    private World world;
    private Vector start;
    private Vector step;
    private int maxDistance;
    private int steps;

    public LocationIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
        this.world = world;
        // The start is copied, so the yOffset never changes the caller's vector.
        this.start = new Vector(start.getX(), start.getY() + yOffset, start.getZ());
        // A zero vector cannot be normalised, so it is kept as is and every location equals the
        // start.
        this.step = direction.length() == 0 ? direction : new Vector(direction.getX(), direction.getY(), direction.getZ()).normalize();
        this.maxDistance = maxDistance;
    }

    @Override
    public boolean hasNext() {
        return steps < maxDistance;
    }

    @Override
    public Location next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Step n lies n blocks from the start. With maxDistance 3, the locations are at 0, 1 and 2
        // blocks.
        Location location = new Location(world, start.getX() + step.getX() * steps, start.getY() + step.getY() * steps,
                start.getZ() + step.getZ() * steps);
        steps++;
        return location;
    }

}
