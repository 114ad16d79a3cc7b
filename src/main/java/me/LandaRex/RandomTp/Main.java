/*
 * Plugin entry point: on enable it loads config.yml, copying the bundled default when absent, and
 * routes the rtp command to a CmdRandomTP executor.
 */
package me.LandaRex.RandomTp;

import me.LandaRex.RandomTp.Teleport.CmdRandomTP;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Prepended to console messages here and in ConfigFile.
     */
    public String prefix = "§8[§dWorldRTP§8]§7 ";

    public ConfigFile config;

    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage(prefix + "Enabling plugin");
        this.config = new ConfigFile("config.yml", true, true);
        this.enableRandomTP();
    }

    public void enableRandomTP() {
        CmdRandomTP executor = new CmdRandomTP();
        getCommand("rtp").setExecutor(executor);
    }
}
