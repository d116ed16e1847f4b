/*
 * Each server type carries a map from message keys to preformatted text; NORMAL has an empty map
 * and CLOUDESCAPE fills its map once when the enum is initialized.
 */
package com.gartavik.framework.server;

import com.gartavik.framework.util.Message;

import java.util.HashMap;

public enum Type {
    NORMAL(new HashMap<>()),
    /**
     * The double-brace block is an anonymous HashMap subclass whose instance initializer runs the
     * puts, so every Message.formatMessage call here happens at enum initialization.
     */
    CLOUDESCAPE(new HashMap<String, String>() {{
        put("not_purchasable",              Message.NORMAL.formatMessage("&6Buy this item on &f&o&nhttp://shop.skyhaven.example/&r &6now!"));
        put("not_purchasable_details",      Message.PERSONAL_2.formatMessage("This item is not purchasable by tokens! Buy this item on &f&o&nhttp://shop.skyhaven.example/&r&f &rnow!"));
        put("not_purchasable_quake.vip",    Message.NORMAL.formatMessage("&6Only VIPs can buy this item!"));
        put("not_purchasable_quake.vip_details",
            Message.PERSONAL_2.formatMessage("This item is dedicated to VIPs! Buy VIP on &f&o&nhttp://shop.skyhaven.example/&r&f &rand have access to premium items now!"));
        put("not_usable_killstreak",        Message.NORMAL.formatMessage("&6Only VIPs can use this killstreak!"));
        put("not_usable_killstreak_details",
            Message.PERSONAL_2.formatMessage("This killstreak is dedicated to VIPs! Buy VIP on &f&o&nhttp://shop.skyhaven.example/&r&f &rand have access to premium killstreaks now!"));
    }});

    private HashMap<String, String> messages = new HashMap<>();

    Type(HashMap<String, String> messages) {
        this.messages = messages;
    }

    /**
     * Returns null for any key not in the map, so NORMAL returns null for every key.
     */
    public String getMessage(String key) {
        return this.messages.get(key);
    }
}
