/*
 * Each constant pairs a chat template, in which %message% marks where the text goes, with a colour
 * code that replaces every reset inside the supplied text, so a caller's resets return to that
 * style's colour.
 */
package com.gartavik.framework.util;

import org.bukkit.ChatColor;

public enum Message {
    NORMAL("%message%", "&r"),
    ANNOUNCEMENT("&3Announcement> &r%message%", "&r"),
    DEATH("&e# %message%", "&r"),
    TOKENS("&6Tokens> &rYou earned &b$%message%&r！", "&r"),
    INFO("&eInfo> &r%message%", "&r"),
    PERSONAL("&7* &7%message%", "&7"),
    PERSONAL_2("&6* &6%message%", "&6"),
    ERROR("&c* &c%message%", "&c"),
    ;

    private String format;
    private String defaultColor;

    Message(String format, String defaultColor) {
        this.format = format;
        this.defaultColor = defaultColor;
    }

    public String formatMessage(String message) {
        // The reset swap runs on the caller's text only, before insertion, so resets already in
        // the template stay as they are; for example ERROR with "a&rb" becomes "&c* &ca&cb", and
        // then every '&' code turns into a section-sign colour code.
        return ChatColor.translateAlternateColorCodes('&', this.format.replace("%message%", message.replace("&r", this.defaultColor)));
    }
}
