// Stand-in for an EchoPet pet: its type, name and where it stands.
package com.dsh105.echopet.compat.api.entity;

import org.bukkit.Location;

public class IPet {
    private final PetType type;
    private String name;
    private Location location;

    public IPet(PetType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public PetType getPetType() {
        return type;
    }

    public String getPetName() {
        return name;
    }

    public boolean setPetName(String name) {
        this.name = name;
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }
}
