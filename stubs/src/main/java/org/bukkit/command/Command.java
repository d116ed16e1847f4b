// Stand-in for a Bukkit 1.8 plug-in command as plugin.yml declares it.
package org.bukkit.command;

public class Command {
    private final String usage;

    public Command(String usage) {
        // Missing usage gives empty text here; Bukkit defaults to a slash and the name.
        this.usage = usage == null ? "" : usage;
    }

    public String getUsage() {
        return usage;
    }
}
