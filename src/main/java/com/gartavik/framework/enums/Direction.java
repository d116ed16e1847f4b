/*
 * Maps the eight compass directions to yaw angles in degrees.
 */
package com.gartavik.framework.enums;

public enum Direction {

    SOUTH(0),
    SOUTH_WEST(45),
    WEST(90),
    NORTH_WEST(135),
    NORTH(180),
    /**
     * Eastern directions use negative yaw, keeping values between -135 and 180.
     */
    NORTH_EAST(-135),
    EAST(-90),
    SOUTH_EAST(-45);

    private float yaw;

    Direction(float yaw) {
        this.yaw = yaw;
    }

    public float getYaw() {
        return yaw;
    }

}
