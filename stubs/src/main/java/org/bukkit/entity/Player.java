// Stand-in for a Bukkit 1.8 Player: a connected human with health and death, messages, view
// direction, potion effects, exp bar, walk speed, flight, hidden players and a scoreboard.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer, InventoryHolder {
    private double health = 20;
    private boolean dead;
    private int foodLevel = 20;
    private float exp;
    private int level;
    private float walkSpeed = 0.2f;
    private boolean allowFlight;
    private final Set<String> hidden = new HashSet<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Scoreboard scoreboard;

    /** An offline-mode account: the UUID follows from the name. */
    public Player(String name, Location location) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public void sendMessage(String message) {
        // Prints the line to the server console after the player's name, while Bukkit sends it to
        // the player's client.
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }

    /** Says a line, or runs it as a command when it starts with a slash. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) Bukkit.getServer().dispatchCommand(this, event.getMessage().substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // The line goes to every online player as "<name> message", while Bukkit's chat event
        // carries a recipient set and a format that decide this, which this stub's event lacks.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage("<" + getName() + "> " + event.getMessage());
        }
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    /**
     * Always false here, while Bukkit answers from the server's ban list.
     */
    public boolean isBanned() {
        return false;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<>();
        Location eye = getEyeLocation();
        Vector direction = eye.getDirection();
        for (double distance = 0; distance <= maxDistance; distance += 0.25) {
            Block block = new Location(eye.getWorld(), eye.getX() + direction.getX() * distance,
                    eye.getY() + direction.getY() * distance, eye.getZ() + direction.getZ() * distance).getBlock();
            if (!blocks.contains(block)) blocks.add(block);
            if (transparent == null ? block.getType() != Material.AIR : !transparent.contains(block.getType())) break;
        }
        return blocks;
    }

    /** The first block in view that is not air, or the last one within reach. */
    public Block getTargetBlock(java.util.HashSet<Byte> transparent, int maxDistance) {
        // The transparent argument is ignored and only air is seen through, while Bukkit uses the
        // given set, with null meaning air only.
        List<Block> blocks = getLineOfSight((Set<Material>) null, maxDistance);
        return blocks.get(blocks.size() - 1);
    }

    public double getHealth() {
        return health;
    }

    /** Dead from health 0 until the player clicks respawn, whatever health is set meanwhile. */
    public boolean isDead() {
        return dead || health <= 0;
    }

    /** Health 0 kills: the death event runs, then the drops fall and effects are lost. */
    public void setHealth(double health) {
        // Any value is stored, while Bukkit throws IllegalArgumentException for health below 0 or
        // above the maximum health.
        boolean dying = !isDead() && health <= 0;
        this.health = health;
        if (!dying) return;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getInventory().getContents()) {
            if (item != null) drops.add(item);
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, getName() + " died");
        Bukkit.getPluginManager().callEvent(event);
        dead = true;
        getWorld().dropped.addAll(event.getDrops());
        getInventory().clear();
        getInventory().setArmorContents(null);
        effects.clear();
        closeInventory();
        if (event.getDeathMessage() != null) {
            for (Player player : Bukkit.getOnlinePlayers()) player.sendMessage(event.getDeathMessage());
        }
    }

    /** A dead player clicks respawn. */
    public void respawn() {
        if (!isDead()) return;
        dead = false;
        health = 20;
        foodLevel = 20;
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, Bukkit.getWorlds().get(0).getSpawnLocation());
        Bukkit.getPluginManager().callEvent(event);
        teleport(event.getRespawnLocation());
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        if (walkSpeed < -1 || walkSpeed > 1) throw new IllegalArgumentException(walkSpeed + " is too high");
        this.walkSpeed = walkSpeed;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public void hidePlayer(Player player) {
        hidden.add(player.getName());
    }

    public void showPlayer(Player player) {
        hidden.remove(player.getName());
    }

    public Set<String> getHiddenPlayers() {
        return hidden;
    }

    /** As in Bukkit, an effect of a type the player already has is refused. */
    public boolean addPotionEffect(PotionEffect effect) {
        if (effects.containsKey(effect.getType())) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One tick of every effect's time runs out. */
    public void tickEffects() {
        for (PotionEffect effect : getActivePotionEffects()) {
            if (effect.getDuration() <= 1) {
                effects.remove(effect.getType());
            } else {
                effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Does nothing, while Bukkit plays the sound to this player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Does nothing, while Bukkit resends the inventory to the player's client.
     */
    public void updateInventory() {
    }
}
