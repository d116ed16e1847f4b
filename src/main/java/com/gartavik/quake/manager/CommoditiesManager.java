/*
 * Loads numbered attachment entries from items.yml into four per-type maps and one combined id
 * registry, then serves lookups and per-player choice and purchase records stored through
 * DataManager. load must run before any lookup, since every other method reads the static maps it
 * fills. It resets items.yml from the bundled resource when any of the four types ends up empty.
 * On CloudEscape servers it also applies purchase flags and permissions and adds the Burst Fire
 * upgrade under id 1001. Chosen attachments are stored as id strings under "railgun.<type>s", and
 * purchases as one comma-separated id list under "purchased_items" that defaults to "1,2,3,4".
 */
package com.gartavik.quake.manager;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.model.Commodity;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.quake.model.attachment.Barrel;
import com.gartavik.quake.model.attachment.Case;
import com.gartavik.quake.model.attachment.Sight;
import com.gartavik.quake.model.attachment.Trigger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CommoditiesManager {
    /**
     * Combined registry of every loaded commodity, keyed by its id, which is the entry's numeric
     * key in items.yml; the per-type maps below hold the same objects split by type. The maps are
     * never cleared, so a second load overwrites entries with the same id and keeps any others.
     */
    private static HashMap<Integer, Commodity> commodities = new HashMap<>();

    private static HashMap<Integer, Case> cases = new HashMap<>();
    private static HashMap<Integer, Sight> sights = new HashMap<>();
    private static HashMap<Integer, Barrel> barrels = new HashMap<>();
    private static HashMap<Integer, Trigger> triggers = new HashMap<>();


    public static void load() {
        File file = new File(Plugin.INSTANCE.getDataFolder(), "items.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Load items.yml
        int i = 1;
        // Keys are read from 1 upward and the scan stops at the first missing number, so with keys
        // 1, 2, 3 and 5 entry 5 is never read. An entry whose type is none of the four names lands
        // in no map.
        while (config.contains(String.valueOf(i))) {
            switch (config.getString(i + ".type")) {
                case "case":
                    cases.put(i, new Case(i, config.getInt(i + ".cost"), config.getString(i + ".name"), config.getStringList(i + ".lore"), ConvertUtils.stringToItemStack(config.getString(i + ".material")), config.getBoolean(i + ".case_has_enchantment")));
                    break;
                case "sight":
                    sights.put(i, new Sight(i, config.getInt(i + ".cost"), config.getString(i + ".name"), config.getStringList(i + ".lore"), ConvertUtils.stringToItemStack(config.getString(i + ".material")), ConvertUtils.stringToColor(config.getString(i + ".laser_color"))));
                    break;
                case "barrel":
                    barrels.put(i, new Barrel(i, config.getInt(i + ".cost"), config.getString(i + ".name"), config.getStringList(i + ".lore"), ConvertUtils.stringToItemStack(config.getString(i + ".material")), FireworkEffect.Type.valueOf(config.getString(i + ".barrel_shape"))));
                    break;
                case "trigger":
                    triggers.put(i, new Trigger(i, config.getInt(i + ".cost"), config.getString(i + ".name"), config.getStringList(i + ".lore"), ConvertUtils.stringToItemStack(config.getString(i + ".material")), config.getInt(i + ".trigger_amount"), config.getInt(i + ".trigger_speed")));
                    break;
            }
            i++;
        }

        // Save all loaded attachments to global collection
        for (Case casey : cases.values()) {
            commodities.put(casey.getId(), casey);
        }
        for (Sight sight : sights.values()) {
            commodities.put(sight.getId(), sight);
        }
        for (Barrel barrel : barrels.values()) {
            commodities.put(barrel.getId(), barrel);
        }
        for (Trigger trigger : triggers.values()) {
            commodities.put(trigger.getId(), trigger);
        }

        // The counts are printed five ticks later rather than now, and they report the maps as
        // this scan filled them.
        new BukkitRunnable() {
            public void run() {
                Bukkit.getConsoleSender().sendMessage(cases.size() + " case(s) loaded.");
                Bukkit.getConsoleSender().sendMessage(sights.size() + " sight(s) loaded.");
                Bukkit.getConsoleSender().sendMessage(barrels.size() + " barrel(s) loaded.");
                Bukkit.getConsoleSender().sendMessage(triggers.size() + " trigger(s) loaded.");
            }
        }.runTaskLater(Plugin.INSTANCE, 5);

        // Check if any default attachments is broken
        if (cases.size() == 0 || sights.size() == 0 || barrels.size() == 0 || triggers.size() == 0) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Default attachments are broken. Some default attachments share the same type.");
            // Rename original items.yml as items_original.yml
            File itemsFile = new File(Plugin.INSTANCE.getDataFolder(), "items.yml");
            File original = new File(Plugin.INSTANCE.getDataFolder(), "items_original.yml");
            // Any earlier backup is deleted first so the rename can take its name. The maps filled
            // above are left as they are, so the fresh file is read only on the next load.
            if (original.exists()) {
                original.delete();
            }
            itemsFile.renameTo(original);
            // Generate new items.yml
            Plugin.INSTANCE.saveResource("items.yml", false);
            Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "The file items.yml is now reset. For reference, the original items.yml has been renamed to items_original.yml.");
        }

        if (Server.of(Type.CLOUDESCAPE)) {
            // Load more data
            int j = 1;
            // Second scan over the same consecutive keys. It looks each id up in the combined
            // registry, so it must run after the merge above.
            while (config.contains(String.valueOf(j))) {
                if (config.getBoolean(j + ".not_purchasable")) {
                    commodities.get(j).setPurchasable(false);
                }
                if (config.getString(j + ".permission") != null) {
                    commodities.get(j).setPermission(config.getString(j + ".permission"));
                }
                j ++;
            }

            // Burst Fire is not in items.yml. Id 1001 sits outside the file's numbering, and
            // Railgun checks ownership of this id to enable burst shots.
            commodities.put(1001, new Commodity(1001, 5000, "&lUPGRADE -&b&lBurst Fire", new ArrayList<String>(Arrays.asList("3 bullets in 1 shoot!")), new ItemStack(Material.GHAST_TEAR)));
        }
    }

    /**
     * Returns true when the commodity's id matches the id in any of the four slots, without
     * checking which slot fits its type. A player with no "railgun" data first gets ids 1 to 4
     * written, so with the defaults a commodity with id 3 reports as chosen.
     */
    public static boolean hasPlayerChosen(Player player, Commodity commodity) {
        if (DataManager.get(player, "railgun", null) == null) {
            DataManager.set(player, "railgun.cases", "1");
            DataManager.set(player, "railgun.sights", "2");
            DataManager.set(player, "railgun.barrels", "3");
            DataManager.set(player, "railgun.triggers", "4");
        }

        if (DataManager.get(player, "railgun.cases", "1").equals(String.valueOf(commodity.getId())))
            return true;
        if (DataManager.get(player, "railgun.sights", "2").equals(String.valueOf(commodity.getId())))
            return true;
        if (DataManager.get(player, "railgun.barrels", "3").equals(String.valueOf(commodity.getId())))
            return true;
        if (DataManager.get(player, "railgun.triggers", "4").equals(String.valueOf(commodity.getId())))
            return true;
        return false;
    }

    public static void setPlayerChosen(Player player, Commodity commodity) {
        // Builds the slot key from the class name. For example,
        // com.gartavik.quake.model.attachment.Sight becomes "sights", so it is stored under
        // "railgun.sights". Classes outside that package keep their full lowercased name and end
        // up under an unrelated key.
        String name = (commodity.getClass().getName() + "s").toLowerCase().replace("com.gartavik.quake.model.attachment.", "");

        DataManager.set(player, "railgun." + name, String.valueOf(commodity.getId()));
    }

    /**
     * Compares whole split elements, so in "1,2,3,4,12" id 12 matches but id 1 does not match the
     * "12" element. With the default list, ids 1 to 4 count as bought even when nothing was ever
     * written.
     */
    public static boolean hasPlayerBought(UUID uuid, Commodity commodity) {
        return Arrays.asList(DataManager.get(uuid, "purchased_items", "1,2,3,4").split(",")).contains(String.valueOf(commodity.getId()));
    }

    /**
     * Buying appends without checking, so buying twice stores the id twice. Removal takes out only
     * the first matching element, so a duplicated id still counts as bought afterwards; for
     * example, removing 3 from "1,2,3,4" gives "1,2,4". Appending to an emptied list gives ",7",
     * whose leading empty element getPurchases skips.
     */
    public static void setPlayerBought(UUID uuid, Commodity commodity, boolean bought) {
        if (bought) {
            DataManager.set(uuid, "purchased_items", DataManager.get(uuid, "purchased_items", "1,2,3,4") + "," + commodity.getId());
        } else {
            List<String> purchased = new ArrayList<>(Arrays.asList(DataManager.get(uuid, "purchased_items", "1,2,3,4").split(",")));
            purchased.remove(String.valueOf(commodity.getId()));
            String newValue = "";
            for (String purchase : purchased)
                newValue += purchase + ",";
            // Trims the trailing comma. If every id was removed, the stored value is "", whose one
            // empty element getPurchases skips.
            if (!newValue.isEmpty())
                newValue = newValue.substring(0, newValue.length() - 1);

            DataManager.set(uuid, "purchased_items", newValue);
        }
    }

    /**
     * Returns the player's purchased commodities whose class is a supertype of type, or the same
     * class as type. Empty ids and ids no longer in the registry are skipped.
     */
    public static List<Commodity> getPurchases(Player player, Class type) {
        List<Commodity> purchases = new ArrayList<>();
        for (String idText : DataManager.get(player, "purchased_items", "1,2,3,4").split(",")) {
            if (idText.isEmpty()) continue;
            // Integer.valueOf throws NumberFormatException on any non-numeric element, which ends
            // the whole call.
            Commodity commodity = commodities.get(Integer.valueOf(idText));
            if (commodity != null && commodity.getClass().isAssignableFrom(type))
                purchases.add(commodity);
        }

        return purchases;
    }

    public static Commodity getCommodity(int id) {
        return commodities.get(id);
    }

    /**
     * Returns the live registry, not a copy, so changes a caller makes alter later lookups.
     */
    public static HashMap<Integer, Commodity> getCommodities() {
        return commodities;
    }
}
