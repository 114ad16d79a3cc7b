// Stand-in for the Minecraft server's Bukkit API: a player online, with the permissions that the host grants.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final Set<String> permissions = new HashSet<>();
    private final String name;
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location.clone();
    }

    /** A copy: changing it doesn't move the player. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    @Override
    public void sendMessage(String message) {
        StandInServer.say("chat " + name, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names added to the permissions set count in this stub, unlike Bukkit, where a
        // permission the player was never given still follows its declared default.
        return permissions.contains(permission);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            StandInServer.say(type.name().toLowerCase() + " " + name, TextComponent.toLegacyText(components));
        }
    }
}
