// Stand-in for a Bukkit 1.8 World: blocks (AIR until set), a spawn at 0.5 64 0.5, game rules,
// spawned entities, and the items lying on the ground.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<String, String> gameRules = new HashMap<>();
    /** Items dropped in this world and not picked up yet, newest last. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public boolean setGameRuleValue(String rule, String value) {
        // Stores any rule name; Bukkit refuses unknown rules with false.
        gameRules.put(rule, value);
        return true;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    public Entity spawnEntity(Location location, EntityType type) {
        switch (type) {
            case FIREWORK:
                return new Firework(location);
            default:
                throw new IllegalArgumentException("Cannot spawn " + type);
        }
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return type.cast(spawnEntity(location, EntityType.valueOf(type.getSimpleName().toUpperCase())));
    }

    /**
     * No effect is shown here, unlike Bukkit.
     */
    public void playEffect(Location location, Effect effect, int data) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
