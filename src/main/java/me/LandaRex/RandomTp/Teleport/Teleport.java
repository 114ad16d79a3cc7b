/*
 * Runs a player's teleport through a per-player cooldown and an optional countdown before moving
 * them. timedTeleport checks the cooldown against lastTPMap first. It then either calls
 * playerTeleport at once or schedules a repeating task that counts down each second and can be
 * cancelled by movement. Cooldown and delay values come from config groups chosen by permission.
 */
package me.LandaRex.RandomTp.Teleport;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.LandaRex.RandomTp.ConfigFile;
import me.LandaRex.RandomTp.Main;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Teleport {

	private static Main pl = Main.getPlugin(Main.class);
	private static ConfigFile config = Main.getPlugin(Main.class).config;

	/**
	 * Epoch seconds of each player's last completed teleport. A player with no entry is treated as
	 * 0, so their first teleport is never blocked by the cooldown.
	 */
	public static Map<Player, Long> lastTPMap = new HashMap<Player, Long>();

	/** Players whose delayed teleport is counting down; a repeated command starts no second one. */
	public static Set<Player> waitingTP = new HashSet<Player>();

	public static void timedTeleport(Player p, Location local, String name) {
		// Cooldown logic
		int cooldown = playerGetCooldown(p);
		if (!p.hasPermission("dbzplugin.teleport.cooldown.bypass")) {
			if (cooldown <= 0) {
				// No cooldown
			} else {
				// Unboxing a missing entry throws, which seeds it with 0
				try {
					lastTPMap.get(p).longValue();
				} catch (Exception e) {
					lastTPMap.put(p, 0L);
				}
				long lastTP = lastTPMap.get(p);
				// Example: last teleport at 1000 and cooldown 60 give nextTP 1060. At now 1030,
				// remSec is 30 and the teleport is refused with that number.
				int nextTP = (int) lastTP + cooldown;
				int now = (int) Instant.now().getEpochSecond();
				int remSec = nextTP - now;
				if (now < nextTP) {
					p.sendMessage(pl.config.getString("Messages.Prefix").replace("&", "§")
							+ pl.config.getString("Messages.Teleport.CooldownMsg").replace("%sec%", remSec + "")
									.replace("&", "§"));
					return;
				}
			}
		}

		// Delay logic
		if (p.hasPermission("dbzplugin.teleport.delay.bypass") || playerGetDelay(p) <= 0) {
			// A zero or negative delay teleports immediately, skipping both the countdown and the
			// movement check.
			playerTeleport(p, local, name);
		} else if (waitingTP.add(p)) {
			// Runs at once and then every 20 ticks, one second apart. With delay 3 it shows 3, 2
			// and 1 on the first three runs and teleports on the fourth, three seconds after the
			// command.
			new BukkitRunnable() {
				int delay = Teleport.playerGetDelay(p);
				// The start position is kept as whole block coordinates, so moving within the same
				// block does not cancel the countdown.
				String loc1 = p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " "
						+ p.getLocation().getBlockZ();

				public void run() {
					String loc2 = p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " "
							+ p.getLocation().getBlockZ();
					if (!loc1.equalsIgnoreCase(loc2) && !config.getBoolean("Teleport.CanMove")
							&& !p.hasPermission("dbzplugin.teleport.canmove")) {
						// Delay canceled due to movement

						String waitChat = pl.config.getString("Messages.Teleport.Wait.CancelChat").replace("&", "§");
						String actionbar = pl.config.getString("Messages.Teleport.Wait.CancelActionbar").replace("&",
								"§");
						// A message that is empty or a single space is not sent. This check
						// leaves the prefix out.
						if (!waitChat.equals("") && !waitChat.equals(" ")) {
							p.sendMessage(pl.config.getString("Messages.Prefix").replace("&", "§") + pl.config
									.getString("Messages.Teleport.Wait.CancelChat").replace("&", "§"));
						}
						if (!actionbar.equals("") && !actionbar.equals(" ")) {
							p.spigot().sendMessage(ChatMessageType.ACTION_BAR,
									TextComponent.fromLegacyText("§c" + actionbar));
						}

						// Removing the player lets a later command start a new countdown.
						waitingTP.remove(p);
						cancel();
						return;
					} else {
						if (delay > 0) {
							String waitChatTime = pl.config.getString("Messages.Teleport.Wait.ChatTime").replace("&",
									"§");
							String actionbarTime = pl.config.getString("Messages.Teleport.Wait.ActionbarTime")
									.replace("&", "§");
							if (!waitChatTime.equals("") && !waitChatTime.equals(" ")) {
								p.sendMessage(pl.config.getString("Messages.Prefix").replace("&", "§")
										+ pl.config.getString("Messages.Teleport.Wait.ChatTime")
												.replace("%time%", delay + "").replace("&", "§"));
							}

							if (!actionbarTime.equals("") && !actionbarTime.equals(" ")) {
								p.spigot().sendMessage(ChatMessageType.ACTION_BAR,
										TextComponent.fromLegacyText(actionbarTime.replace("%time%", delay + "")));
							}
						}
					}

					if (delay > 0) {
						delay--;
					} else {
						// The cooldown is not checked again here; it was passed when the countdown
						// began.
						playerTeleport(p, local, name);
						waitingTP.remove(p);
						cancel();
					}
				}
			}.runTaskTimer(pl, 0, 20);
		}
	}

	private static void playerTeleport(Player p, Location local, String name) {
		String toLocation = "";
		if (name != null) {
			toLocation = pl.config.getString("Messages.Teleport.TeleportToLocation").replace("%loc%", name)
					.replace("&", "§");
		}
		String teleportMsg = pl.config.getString("Messages.Prefix").replace("&", "§")
				+ pl.config.getString("Messages.Teleport.TeleportMsg").replace("%toLocation%", toLocation)
						.replace("&", "§");
		p.teleport(local);
		p.sendMessage(teleportMsg);
		// Recorded after the move, so the cooldown counts from when the player actually
		// teleported, including after a delay.
		lastTPMap.put(p, Instant.now().getEpochSecond());
	}

	public static int playerGetCooldown(Player p) {
		int cooldown = config.getInt("Teleport.Cooldown.default");
		for (String group : config.getNodeList("Teleport.Cooldown")) {
			int groupCooldown = config.getInt("Teleport.Cooldown." + group);
			// Only lower values replace the current one, so the result is the smallest of the
			// default and every group the player has permission for. With default 60 and a vip
			// group of 30, a player holding the vip node gets 30.
			if (p.hasPermission("dbzplugin.teleport.cooldown." + group) && groupCooldown < cooldown) {
				cooldown = groupCooldown;
			}
		}
		return cooldown;
	}

	/**
	 * Picks the delay in seconds the same way playerGetCooldown picks the cooldown: the lowest
	 * value among the default and the permitted groups.
	 */
	public static int playerGetDelay(Player p) {
		int delay = config.getInt("Teleport.Delay.default");
		for (String group : config.getNodeList("Teleport.Delay")) {
			int groupDelay = config.getInt("Teleport.Delay." + group);
			if (p.hasPermission("dbzplugin.teleport.delay." + group) && groupDelay < delay) {
				delay = groupDelay;
			}
		}
		return delay;
	}
}
