package com.gartavik.framework.util;

import com.gartavik.framework.wrapper.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Text forms of locations, coordinates, items and colours as config.yml and items.yml keep them.
 */
public class ConvertUtils {

    /**
     * The order sets what intToColor returns: 0 is white and 16 is orange.
     */
    private static final Color[] COLORS = {Color.WHITE, Color.SILVER, Color.GRAY, Color.BLACK, Color.RED, Color.MAROON,
            Color.YELLOW, Color.OLIVE, Color.LIME, Color.GREEN, Color.AQUA, Color.TEAL, Color.BLUE, Color.NAVY,
            Color.FUCHSIA, Color.PURPLE, Color.ORANGE};

    /**
     * "world@x,y,z,yaw,pitch", with exactly one "@", so join sign entries can put "matchId@" in front.
     */
    public static String locationToString(Location location) {
        return location.getWorld().getName() + "@" + coordinateToString(new Coordinate(location));
    }

    /**
     * The inverse of locationToString; the world is null when it is not loaded, and a missing
     * string gives no location.
     */
    public static Location stringToLocation(String string) {
        if (string == null) return null;
        return stringToCoordinate(string.split("@")[1]).of(Bukkit.getWorld(string.split("@")[0]));
    }

    public static List<String> coordinateListToStringList(List<Coordinate> coordinates) {
        List<String> strings = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            strings.add(coordinateToString(coordinate));
        }
        return strings;
    }

    public static List<Coordinate> stringListToCoordinateList(List<String> strings) {
        List<Coordinate> coordinates = new ArrayList<>();
        for (String string : strings) {
            coordinates.add(stringToCoordinate(string));
        }
        return coordinates;
    }

    private static String coordinateToString(Coordinate coordinate) {
        // Going through a worldless Location is how the fields Coordinate keeps private get read.
        Location location = coordinate.of(null);
        // Gives a string such as "1.5,64.0,2.5,90.0,0.0", with yaw and pitch last.
        return location.getX() + "," + location.getY() + "," + location.getZ() + "," + location.getYaw() + "," + location.getPitch();
    }

    private static Coordinate stringToCoordinate(String string) {
        // Fewer than five parts throws ArrayIndexOutOfBoundsException, and any parts after the
        // fifth are ignored.
        String[] parts = string.split(",");
        return new Coordinate(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                Float.parseFloat(parts[3]), Float.parseFloat(parts[4]));
    }

    /**
     * A material name such as "DIAMOND_HOE".
     */
    public static ItemStack stringToItemStack(String string) {
        // An unknown material name throws IllegalArgumentException from valueOf.
        return new ItemStack(Material.valueOf(string.trim().toUpperCase()));
    }

    /**
     * One of the named colours, such as "RED" or "lime".
     */
    public static Color stringToColor(String string) throws IllegalArgumentException {
        try {
            // The lookup is case-insensitive because of toUpperCase. An unknown name raises
            // NoSuchFieldException, which becomes the IllegalArgumentException below.
            return (Color) Color.class.getField(string.trim().toUpperCase()).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown colour " + string);
        }
    }

    /**
     * Each of 0 to 16 gives another of the seventeen named colours.
     */
    public static Color intToColor(int i) {
        // Any value outside 0 to 16 throws ArrayIndexOutOfBoundsException.
        return COLORS[i];
    }

}
