// Stand-in for the EchoPet plug-in's API: each player's pet kept in memory; /pet asks for the pet
// menu, which opens only if no listener cancels PetMenuOpenEvent.
package com.dsh105.echopet.api;

import com.dsh105.echopet.compat.api.entity.IPet;
import com.dsh105.echopet.compat.api.entity.PetType;
import com.dsh105.echopet.compat.api.event.PetMenuOpenEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class EchoPetAPI {
    private static final EchoPetAPI API = new EchoPetAPI();

    private final Map<UUID, IPet> pets = new HashMap<>();

    public static EchoPetAPI getAPI() {
        return API;
    }

    public boolean hasPet(Player player) {
        return pets.containsKey(player.getUniqueId());
    }

    public IPet getPet(Player player) {
        return pets.get(player.getUniqueId());
    }

    /**
     * Only records the pet in memory; sendMessage is ignored and no entity spawns, unlike EchoPet.
     */
    public IPet givePet(Player player, PetType type, boolean sendMessage) {
        IPet pet = new IPet(type, player.getLocation());
        pets.put(player.getUniqueId(), pet);
        return pet;
    }

    public void removePet(Player player, boolean makeDeathSound, boolean sendMessage) {
        pets.remove(player.getUniqueId());
    }

    public boolean teleportPet(IPet pet, Location location) {
        pet.setLocation(location);
        return true;
    }

    public void openMenu(Player player) {
        PetMenuOpenEvent event = new PetMenuOpenEvent(player);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.openInventory(Bukkit.createInventory(player, 18, "EchoPet Menu"));
    }
}
