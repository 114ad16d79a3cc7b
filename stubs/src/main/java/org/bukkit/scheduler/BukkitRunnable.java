// Stand-in for the Minecraft server's Bukkit API: a task that the host's ticks run, 20 to a second.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs the task after delay ticks (at least one), then every period ticks until it is cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        StandInServer.schedule(this, delay, period);
    }

    public void cancel() {
        StandInServer.cancel(this);
    }
}
