// Stand-in for a Bukkit 1.8 Firework entity with its meta.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        super(UUID.randomUUID(), location);
    }

    public FireworkMeta getFireworkMeta() {
        return meta.clone();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
    }
}
