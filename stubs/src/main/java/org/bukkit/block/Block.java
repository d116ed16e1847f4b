// Stand-in for a Bukkit 1.8 Block: one position of a world with its material and, for a sign, its
// four lines. A world hands out one Block object per position.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        lines = new String[] {"", "", "", ""};
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A snapshot: a Sign for a sign block, a plain BlockState otherwise. */
    public BlockState getState() {
        return type == Material.SIGN_POST ? new Sign(this) : new BlockState(this);
    }
}
