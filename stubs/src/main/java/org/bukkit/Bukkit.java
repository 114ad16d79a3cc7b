// Stand-in for the Minecraft server's Bukkit API: the static calls the plug-in makes, answered by StandInServer.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
    private Bukkit() {
    }

    public static CommandSender getConsoleSender() {
        return StandInServer.console;
    }

    /** Sends the message to the console and to every player online. */
    public static void broadcastMessage(String message) {
        StandInServer.console.sendMessage(message);
        for (Player player : StandInServer.players) {
            player.sendMessage(message);
        }
    }

    /** Returns null for a name the server doesn't hold. */
    public static World getWorld(String name) {
        return StandInServer.worlds.get(name);
    }
}
