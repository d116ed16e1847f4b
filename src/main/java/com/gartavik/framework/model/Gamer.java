package com.gartavik.framework.model;

import com.gartavik.framework.board.Board;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.manager.InventoryManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * A player as the framework knows them: tokens, points, wins and losses read from data.yml when
 * built and written back by saveData(), plus the match, board and team they are in now.
 */
public class Gamer {

    private UUID uuid;
    private Match match;
    private Board board;
    private Team team;

    private int tokens;
    private int points;
    private int wins;
    private int losses;

    public Gamer(UUID uuid) {
        this.uuid = uuid;

        // A missing value reads as 0, so a new player starts with no tokens, points, wins or
        // losses.
        tokens = Integer.valueOf(DataManager.get(uuid, "tokens", 0));
        points = Integer.valueOf(DataManager.get(uuid, "points", 0));
        wins = Integer.valueOf(DataManager.get(uuid, "wins", 0));
        losses = Integer.valueOf(DataManager.get(uuid, "losses", 0));
    }

    /**
     * Setters and change methods only alter memory. data.yml sees the new values only after this
     * runs.
     */
    public void saveData() {
        DataManager.set(uuid, "tokens", tokens);
        DataManager.set(uuid, "points", points);
        DataManager.set(uuid, "wins", wins);
        DataManager.set(uuid, "losses", losses);
    }

    /**
     * Resets the player for a fresh round: empty inventory and armour, full health and food, no
     * potion effects, no experience and the normal walk speed.
     */
    public void initialize() {
        Player player = getPlayer();
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        // 20 is a player's default maximum for both health and food.
        player.setHealth(20);
        player.setFoodLevel(20);
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        player.setExp(0);
        player.setLevel(0);
        // 0.2 is the default walk speed, which undoes any slowing or speeding a match applied.
        player.setWalkSpeed(0.2f);
    }

    public void saveInventory() {
        InventoryManager.saveInventory(getPlayer());
    }

    public void restoreInventory() {
        InventoryManager.restoreInventory(getPlayer());
    }

    public void sendMessage(String message) {
        getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Null while the player is offline, and every method that goes through it then throws a
     * NullPointerException.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    public String getName() {
        return getPlayer().getName();
    }

    public boolean isPlaying() {
        return match != null;
    }

    /**
     * Match.spectate lets a spectator fly; flight is what marks one, so Match.quit still finds it
     * after the match is unset.
     */
    public boolean isSpectating() {
        return getPlayer().getAllowFlight();
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        // Null takes the gamer out of a match. isPlaying reads only this field.
        this.match = match;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public Team getTeam() {
        return team;
    }

    public int getTokens() {
        return tokens;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Adds to the current value, so a negative number takes points away.
     */
    public void changePoints(int points) {
        this.points += points;
    }

    public int getWins() {
        return wins;
    }

    public void changeWins(int wins) {
        this.wins += wins;
    }

    public int getLosses() {
        return losses;
    }

    public void changeLosses(int losses) {
        this.losses += losses;
    }

}
