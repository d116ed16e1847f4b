/*
 * Models an arena whose lobby is drawn at random from spawn coordinates that are set at
 * construction and can be extended later.
 */
package com.gartavik.quake.model;

import com.gartavik.framework.model.Arena;
import com.gartavik.framework.wrapper.Coordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class QuakeArena extends Arena {
    private List<Coordinate> spawns = new ArrayList<>();

    public QuakeArena(String id, String name, String worldName, List<Coordinate> spawns) {
        super(id, name, worldName, null, null);
        this.spawns = spawns;
    }

    @Override
    public Coordinate getLobby() {
        return this.getRandomSpawn();
    }

    public Coordinate getRandomSpawn() {
        // nextInt needs a positive bound, so an empty spawn list throws IllegalArgumentException
        // here.
        return spawns.get(ThreadLocalRandom.current().nextInt(spawns.size()));
    }

    public List<Coordinate> getSpawns() {
        return spawns;
    }

    public void addSpawn(Coordinate coordinate) {
        // The constructor may have stored a null list, so it is created before the first add.
        if (spawns == null) {
            spawns = new ArrayList<>();
        }
        spawns.add(coordinate);
    }
}
