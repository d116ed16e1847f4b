/*
 * Sets up the hub's hotbar tools and the player's record book. The constructor builds four props,
 * each with a handler that opens a menu on a right click in the air or on a block and ignores left
 * clicks and entity hits. in places them in the hotbar, the last two only on CloudEscape servers,
 * and writes a book of wins, losses, kills and deaths into slot 8. out does nothing when a player
 * leaves.
 */
package com.gartavik.quake.model;

import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Hub;
import com.gartavik.framework.model.Prop;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.wrapper.Region;
import com.gartavik.quake.shop.QuakeCustomizer;
import com.gartavik.quake.shop.QuakeShop;
import com.gartavik.quake.shop.StreakEditor;
import com.gartavik.quake.shop.VIPCustomizer;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class QuakeHub extends Hub {
    /**
     * The shop prop is built in its field initializer, which runs before the constructor body, so
     * the setHandler call below already has an object to attach to.
     */
    private Prop shop = new Prop(Material.EMERALD, "&2&lShop", new ArrayList(Arrays.asList(
            "Buy upgrades. Be awesome."
    )));

    private Prop customizer, streakEditor, vipCustomizer;
    public QuakeHub(Region region, Location spawn) {
        super(region, spawn);

        shop.setHandler(new Prop.PropHandler() {
            @Override
            public void onLeftClickBlock(PlayerInteractEvent event) {}

            @Override
            public void onRightClickBlock(PlayerInteractEvent event) {
                // Constructing QuakeShop for the clicking player is the whole action; the instance
                // is not kept here.
                new QuakeShop(event.getPlayer());
            }

            @Override
            public void onLeftClickAir(PlayerInteractEvent event) {}

            @Override
            public void onRightClickAir(PlayerInteractEvent event) {
                new QuakeShop(event.getPlayer());
            }

            @Override
            public void onClickEntity(EntityDamageByEntityEvent event) {}
        });

        customizer = new Prop(Material.WOOD_HOE, "&b&lCustomizer", new ArrayList(Arrays.asList(
                "Customize your railgun with upgrades bought!"
        )));
        customizer.setHandler(new Prop.PropHandler() {
            @Override
            public void onLeftClickBlock(PlayerInteractEvent event) {}

            @Override
            public void onRightClickBlock(PlayerInteractEvent event) {
                // Unlike the shop, the customizer needs openMainMenu called after it is
                // constructed.
                new QuakeCustomizer(event.getPlayer()).openMainMenu();
            }

            @Override
            public void onLeftClickAir(PlayerInteractEvent event) {}

            @Override
            public void onRightClickAir(PlayerInteractEvent event) {
                new QuakeCustomizer(event.getPlayer()).openMainMenu();
            }

            @Override
            public void onClickEntity(EntityDamageByEntityEvent event) { }
        });

        // This prop and the VIP one are built on every server, but in hands them out only on
        // CloudEscape.
        streakEditor = new Prop(Material.NETHER_STAR, "&6&lKillstreaks Editor", new ArrayList(Arrays.asList(
                "Choose your own killstreaks!"
        )));
        streakEditor.setHandler(new Prop.PropHandler() {
            @Override
            public void onLeftClickBlock(PlayerInteractEvent event) {}

            @Override
            public void onRightClickBlock(PlayerInteractEvent event) {
                new StreakEditor(event.getPlayer());
            }

            @Override
            public void onLeftClickAir(PlayerInteractEvent event) {

            }

            @Override
            public void onRightClickAir(PlayerInteractEvent event) {
                new StreakEditor(event.getPlayer());
            }

            @Override
            public void onClickEntity(EntityDamageByEntityEvent event) { }
        });

        vipCustomizer = new Prop(Material.BONE, "&3&lPets & Armors", new ArrayList(Arrays.asList(
                "Choose a pet and an armor! &6&oVIP ONLY"
        )));
        vipCustomizer.setHandler(new Prop.PropHandler() {
            @Override
            public void onLeftClickBlock(PlayerInteractEvent event) {}

            @Override
            public void onRightClickBlock(PlayerInteractEvent event) {
                // Both right-click paths repeat the quake.vip check, so a player without it gets
                // the error message and no menu whether they click the air or a block.
                if (!event.getPlayer().hasPermission("quake.vip")) {
                    event.getPlayer().sendMessage(Message.ERROR.formatMessage("Only VIP can use this!"));
                    return;
                }
                new VIPCustomizer(event.getPlayer());
            }

            @Override
            public void onLeftClickAir(PlayerInteractEvent event) {

            }

            @Override
            public void onRightClickAir(PlayerInteractEvent event) {
                if (!event.getPlayer().hasPermission("quake.vip")) {
                    event.getPlayer().sendMessage(Message.ERROR.formatMessage("Only VIP can use this!"));
                    return;
                }
                new VIPCustomizer(event.getPlayer());
            }

            @Override
            public void onClickEntity(EntityDamageByEntityEvent event) { }
        });
    }

    @Override
    public void in(Player player) {
        // Slots are fixed: shop in 0, customizer in 1, streak editor and VIP prop in 2 and 3, book
        // in 8. Whatever those slots held before is replaced.
        player.getInventory().setItem(0, shop.getItemStack());
        player.getInventory().setItem(1, customizer.getItemStack());
        if (Server.of(Type.CLOUDESCAPE)) {
            player.getInventory().setItem(2, streakEditor.getItemStack());
            player.getInventory().setItem(3, vipCustomizer.getItemStack());
        }

        // Add book
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) book.getItemMeta();
        bookMeta.setTitle(ChatColor.WHITE + "" + ChatColor.BOLD + "Record");
        // The author line is the configured server name, with & color codes turned into chat color
        // codes.
        bookMeta.setAuthor(ChatColor.translateAlternateColorCodes('&', InfoManager.getConfig().getString("personal.server_name")));
        // The stats are read when the player enters the hub, so the book shows values as of that
        // moment. Kills and deaths show 0 when no data is stored.
        bookMeta.setPages(Arrays.asList(ChatColor.GOLD + "" + ChatColor.BOLD + player.getName().toUpperCase() + "'S\nRECORD\n\n"
        + ChatColor.RED + "" + ChatColor.BOLD + "Wins: " + ChatColor.BLACK + InfoManager.getGamer(player).getWins() + "\n"
        + ChatColor.RED + "" + ChatColor.BOLD + "Losses: " + ChatColor.BLACK + InfoManager.getGamer(player).getLosses() + "\n"
        + ChatColor.RED + "" + ChatColor.BOLD + "Kills: " + ChatColor.BLACK + DataManager.get(player, "kills", 0) + "\n"
        + ChatColor.RED + "" + ChatColor.BOLD + "Deaths: " + ChatColor.BLACK + DataManager.get(player, "deaths", 0)));
        book.setItemMeta(bookMeta);
        player.getInventory().setItem(8, book);
    }

    /**
     * Leaving the hub takes no action, so the items placed by in stay in the inventory.
     */
    @Override
    public void out(Player player) {

    }
}
