package me.LandaRex.RandomTp.Teleport;

import java.util.Random;

import me.LandaRex.RandomTp.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdRandomTP implements CommandExecutor {
	Main pl = Main.getPlugin(Main.class);

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		if (!cmd.getName().equalsIgnoreCase("rtp")) {
			return false;
		}
		if (!pl.config.getBoolean("RandomTeleport.enabled")) {
			return false;
		}

		if (!(sender instanceof Player)) {
			return false;
		}

		Player p = (Player) sender;

		Location loc = p.getLocation();
		Boolean secure = false;
		int tries = 0;
		// Picks a fresh random spot, up to 100 times, until neither the block at it nor the one
		// above is solid; water below can also reject it.
		while (!secure && tries++ < 100) {
			loc = getRandomLocation(p);

			Material b1 = loc.getBlock().getType();
			Material b2 = loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY() + 1, loc.getBlockZ()).getType();
			Material bb = loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY() - 1, loc.getBlockZ()).getType();
			if (b1.isSolid() || b2.isSolid()) {
				Bukkit.getConsoleSender().sendMessage("not secure");
			} else {
				secure = true;
			}
			// Location.add changes loc itself: the leaves go at y+1 and the player stands on them at
			// y+2.
			if (bb.equals(Material.WATER) && secure) {
				if (!pl.config.getBoolean("RandomTeleport.TeleporInOcean")) {
					secure = false;
				} else {
					loc.add(0, 1, 0).getBlock().setType(Material.JUNGLE_LEAVES);
					loc = loc.add(0, 1, 0);
				}
			}
		}
		if (!secure) {
			p.sendMessage(pl.config.getString("Messages.Prefix").replace("&", "§") + "§cNo safe location found, try again.");
			return true;
		}

		// The 0.5 offsets centre the player on the block and leave the block coordinates in the
		// message unchanged.
		Teleport.timedTeleport(p, loc.add(0.5, 0, 0.5),
				pl.config.getString("Messages.Teleport.NewLocation")
						.replace("%x%", loc.getBlockX() + "")
						.replace("%y%", loc.getBlockY() + "")
						.replace("%z%", loc.getBlockZ() + ""));
		return true;
	}

	public Location getRandomLocation(Player p) {
		// The first listed world is the fallback. The player's own world is used only if it is in
		// the list.
		String world = pl.config.getListString("RandomTeleport.worlds").get(0);
		for (String w : pl.config.getListString("RandomTeleport.worlds")) {
			if (w.equals(p.getWorld().getName())) {
				world = w;
			}
		}

		int cfgZ = pl.config.getInt("RandomTeleport.zZero");
		int cfgX = pl.config.getInt("RandomTeleport.xZero");
		int radius = pl.config.getInt("RandomTeleport.radius");

		// nextInt(radius * 2) gives 0 to 2r-1, so the offset is -r to r-1, then the centre is
		// added. With radius 100 and zZero 50, z is -50 to 149.
		double z = (new Random().nextInt(radius * 2) - radius) + cfgZ;
		double x = (new Random().nextInt(radius * 2) - radius) + cfgX;

		Location loc = new Location(Bukkit.getWorld(world), x, 0, z);
		// Snaps Y to the highest block at that column. The safety check above then tests that
		// block and the one over it.
		loc = loc.getWorld().getHighestBlockAt(loc).getLocation();
		return loc;
	}
}
