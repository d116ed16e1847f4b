// Stand-in for Bukkit 1.8's EntityDamageEvent: an entity is hurt by a cause; cancelling spares it.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
    /**
     * Only some of Bukkit's causes, as ENTITY_ATTACK, FIRE and PROJECTILE are not here.
     */
    public enum DamageCause {
        CUSTOM,
        DROWNING,
        FALL,
        FALLING_BLOCK,
        LIGHTNING,
        MAGIC,
        MELTING,
        POISON,
        STARVATION,
        SUICIDE,
        THORNS,
        VOID,
        WITHER
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
