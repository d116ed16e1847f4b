/*
 * Holds the mutable configuration of one match: player limits, countdown, chat texts, sounds, and
 * rule switches for damage, items, blocks and death drops. It only stores values: each setter
 * replaces a field as given with no validation, and the boolean getters are named allowX without a
 * get prefix.
 */
package com.gartavik.framework.setting;

import org.bukkit.Sound;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class MatchSettings {
    /**
     * The constructor always overwrites both player limits, so these initial values of 8 and 16
     * are never observable.
     */
    private int minimumPlayers = 8;
    private int maximumPlayers = 16;
    private int countdown = 5;
    /**
     * The %player%, %current% and %max% tokens and the & colour codes stay in the text; this class
     * substitutes nothing.
     */
    private String joinMessage = "%player% joined. &b(%current%/%max%)";
    private String leaveMessage = "%player% left. &b(%current%/%max%)";
    /**
     * The banner starts with a newline and ends with a newline plus a space, framing the title
     * between two separator lines with blank lines around it.
     */
    private String startMessage = "\n&8&l=============================================\n\n" +
                                    "&7&l                   -=< &e&lGAME STARTED! &7&l>=-                  " +
                                    "\n\n&8&l=============================================\n ";
    private String endMessage = "\n&8&l=============================================\n\n" +
                                "&7&l                      -=< &e&lGAME OVER! &7&l>=-                  " +
                                "\n\n&8&l=============================================\n ";
    /**
     * Defaults are Bukkit Sound constants; the setters accept any Sound value, including null.
     */
    private Sound startSound = Sound.ANVIL_LAND;
    private Sound endSound = Sound.ANVIL_USE;

    /**
     * Player damage is the only rule switch enabled by default; every drop, pickup and block rule
     * starts disabled.
     */
    private boolean allowPlayerDamage = true;
    private boolean allowDroppingItems = false;
    private boolean allowPickupItems = false;
    private boolean allowDroppingInventoryOnDeath = false;
    private boolean allowDroppingExpOnDeath = false;
    private boolean allowBreakingBlocks = false;
    private boolean allowPlacingBlocks = false;
    /**
     * Starts as an empty array rather than null, so callers can loop over getIgnoredDamages()
     * without a null check unless a setter stores null.
     */
    private DamageCause[] ignoredDamages = new DamageCause[] {};

    /**
     * Stores both limits as given; nothing checks that minimumPlayers is at most maximumPlayers or
     * that either is positive.
     */
    public MatchSettings(int minimumPlayers, int maximumPlayers) {
        this.minimumPlayers = minimumPlayers;
        this.maximumPlayers = maximumPlayers;
    }

    public int getMinimumPlayers() {
        return minimumPlayers;
    }

    public void setMinimumPlayers(int minimumPlayers) {
        this.minimumPlayers = minimumPlayers;
    }

    public int getMaximumPlayers() {
        return maximumPlayers;
    }

    public void setMaximumPlayers(int maximumPlayers) {
        this.maximumPlayers = maximumPlayers;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public void setJoinMessage(String joinMessage) {
        this.joinMessage = joinMessage;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public String getStartMessage() {
        return startMessage;
    }

    public void setStartMessage(String startMessage) {
        this.startMessage = startMessage;
    }

    public String getEndMessage() {
        return endMessage;
    }

    public void setEndMessage(String endMessage) {
        this.endMessage = endMessage;
    }

    public Sound getStartSound() {
        return startSound;
    }

    public void setStartSound(Sound startSound) {
        this.startSound = startSound;
    }

    public Sound getEndSound() {
        return endSound;
    }

    public void setEndSound(Sound endSound) {
        this.endSound = endSound;
    }

    public boolean allowDroppingInventoryOnDeath() {
        return allowDroppingInventoryOnDeath;
    }

    public void setAllowDroppingInventoryOnDeath(boolean allowDroppingInventoryOnDeath) {
        this.allowDroppingInventoryOnDeath = allowDroppingInventoryOnDeath;
    }

    public boolean allowDroppingExpOnDeath() {
        return allowDroppingExpOnDeath;
    }

    public void setAllowDroppingExpOnDeath(boolean allowDroppingExpOnDeath) {
        this.allowDroppingExpOnDeath = allowDroppingExpOnDeath;
    }

    public boolean allowBreakingBlocks() {
        return allowBreakingBlocks;
    }

    public void setAllowBreakingBlocks(boolean allowBreakingBlocks) {
        this.allowBreakingBlocks = allowBreakingBlocks;
    }

    public boolean allowPlacingBlocks() {
        return allowPlacingBlocks;
    }

    public void setAllowPlacingBlocks(boolean allowPlacingBlocks) {
        this.allowPlacingBlocks = allowPlacingBlocks;
    }

    public boolean allowDroppingItems() {
        return allowDroppingItems;
    }

    public void setAllowDroppingItems(boolean allowDroppingItems) {
        this.allowDroppingItems = allowDroppingItems;
    }

    public boolean allowPlayerDamage() {
        return allowPlayerDamage;
    }

    public void setAllowPlayerDamage(boolean allowPlayerDamage) {
        this.allowPlayerDamage = allowPlayerDamage;
    }

    /**
     * Returns the stored array itself, so changing its elements changes these settings;
     * setIgnoredDamages likewise keeps the caller's array.
     */
    public DamageCause[] getIgnoredDamages() {
        return ignoredDamages;
    }

    public void setIgnoredDamages(DamageCause[] ignoredDamages) {
        this.ignoredDamages = ignoredDamages;
    }

    public boolean allowPickupItems() {
        return allowPickupItems;
    }

    public void setAllowPickupItems(boolean allowPickupItems) {
        this.allowPickupItems = allowPickupItems;
    }
}
