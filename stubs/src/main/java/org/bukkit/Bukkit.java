// Stand-in for the Minecraft server's Bukkit API: the static calls the plug-in makes, answered by StandInServer.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    private Bukkit() {
    }

    public static CommandSender getConsoleSender() {
        return StandInServer.console;
    }

    /** Returns null for a name the server doesn't hold. */
    public static World getWorld(String name) {
        return StandInServer.worlds.get(name);
    }
}
