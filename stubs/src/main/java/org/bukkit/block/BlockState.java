// Stand-in for Bukkit 1.8's BlockState: a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {
    protected final Block block;
    protected final org.bukkit.Material type;

    BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /** Writes the snapshot back, unless the block has become something else meanwhile. */
    public boolean update() {
        return block.getType() == type;
    }
}
