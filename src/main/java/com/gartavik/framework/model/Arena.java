package com.gartavik.framework.model;

import com.gartavik.framework.wrapper.Coordinate;

/**
 * A place matches are played in: a world named by worldName, with a lobby and a spectator point
 * kept as coordinates without the world.
 */
public class Arena {

    protected String id;
    protected String name;
    protected String worldName;
    protected Coordinate lobby;
    /**
     * Lobby and spectate carry no world. They are placed with Coordinate.of in the world named by
     * worldName.
     */
    protected Coordinate spectate;

    public Arena(String id, String name, String worldName, Coordinate lobby, Coordinate spectate) {
        this.id = id;
        this.name = name;
        this.worldName = worldName;
        this.lobby = lobby;
        this.spectate = spectate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWorldName() {
        return worldName;
    }

    /**
     * Only the world can change after construction. The lobby and spectator points keep their
     * values and land in the new world.
     */
    public void setWorldName(String worldName) {
        this.worldName = worldName;
    }

    public Coordinate getLobby() {
        return lobby;
    }

    public Coordinate getSpectate() {
        return spectate;
    }

}
