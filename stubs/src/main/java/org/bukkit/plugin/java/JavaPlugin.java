// Stand-in for the Minecraft server's Bukkit API: the plug-in's base class, answered by StandInServer.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.StandInServer;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(StandInServer.plugin);
    }

    public void onEnable() {
    }

    public File getDataFolder() {
        return StandInServer.dataFolder;
    }

    /** Null for a command that plugin.yml doesn't declare. */
    public PluginCommand getCommand(String name) {
        return StandInServer.commands.get(name.toLowerCase());
    }

    /** Copies a resource of the plug-in into its data folder; an existing file stays unless replace is true. */
    public void saveResource(String path, boolean replace) {
        File out = new File(getDataFolder(), path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in has no resource " + path);
            }
            if (replace || !out.exists()) {
                out.getParentFile().mkdirs();
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
