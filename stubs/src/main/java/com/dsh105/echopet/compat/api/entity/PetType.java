// Stand-in for EchoPet's PetType: the pets the plug-in offers.
package com.dsh105.echopet.compat.api.entity;

public enum PetType {
    CHICKEN,
    PIG,
    COW,
    WOLF,
    OCELOT,
    SNOWMAN
}
