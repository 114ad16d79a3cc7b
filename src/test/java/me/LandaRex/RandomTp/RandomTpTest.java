/*
 * Drives /rtp end to end through StandInServer. The config instance the plug-in enabled with is
 * reset before each test from the config.yml it copied on enable. Tests then change settings in
 * memory, dispatch /rtp as players, run scheduler ticks and check the player's location and the
 * labelled message log, which sent filters. The cases cover world choice and centre, refusal from
 * the console or when disabled, ocean spots, cooldowns, the countdown delay and moving during it.
 */
package me.LandaRex.RandomTp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /rtp as the server runs it: the plug-in is loaded once, as Teleport keeps it in static fields. */
class RandomTpTest {
    @TempDir
    static File dataFolder;
    static World world = new World("world");
    /**
     * The plug-in's live ConfigFile; tests edit it directly, without saving, to change what /rtp
     * reads.
     */
    static ConfigFile config;

    @BeforeAll
    static void enable() throws Exception {
        StandInServer.worlds.put("world", world);
        StandInServer.worlds.put("nether", new World("nether"));
        StandInServer.worlds.put("ocean", new World("ocean"));
        config = ((Main) StandInServer.load(dataFolder)).config;
    }

    /** Puts the bundled settings, as copied on enable, back into the plug-in's copy. */
    @BeforeEach
    void bundledSettings() {
        // The file on disk is never saved by these tests, so it still holds the bundled settings;
        // setting each top-level key back undoes edits made by earlier tests.
        YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        for (String key : bundled.getKeys(false)) {
            config.set(key, bundled.get(key));
        }
        // Drops earlier tests' messages so sent sees only this test's.
        StandInServer.messages.clear();
    }

    static Player player(String name, World in) {
        // Places the player at the centre of block 0,64,0, just above the flat ground that ends at
        // y 63.
        return new Player(name, new Location(in, 0.5, 64, 0.5));
    }

    static List<String> sent(String where) {
        List<String> lines = new ArrayList<>();
        for (String message : StandInServer.messages) {
            if (message.startsWith(where + ": ")) {
                // Strips the label and the colon and space after it: with where "chat steve",
                // "chat steve: hi" gives "hi".
                lines.add(message.substring(where.length() + 2));
            }
        }
        return lines;
    }

    static String teleported(Player p) {
        Location at = p.getLocation();
        // Builds the expected final chat line from where the player actually ended up, in block
        // coordinates.
        return "[WorldRTP] You have been teleported to " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ()
                + ".";
    }

    static void tickUntilIdle() {
        // Each tick runs the due tasks; the loop stops once none is pending, which for a countdown
        // means the teleport or the cancel has run.
        while (StandInServer.tick()) {
        }
    }

    @Test
    void rtpTeleportsAPlayerAfterTheCountdownAndNamesTheBlock() {
        assertTrue(new File(dataFolder, "config.yml").isFile());
        Player p = player("steve", world);
        assertTrue(StandInServer.dispatch(p, "/rtp"));
        tickUntilIdle();

        Location at = p.getLocation();
        // Flat ground ends at 63, so the highest free block, and the landing spot, is at 64.
        assertEquals(64, at.getBlockY());
        assertTrue(Math.abs(at.getBlockX()) <= 1000 && Math.abs(at.getBlockZ()) <= 1000);
        // Taking off half a block keeps the same block x only if x's fraction is at least 0.5, as
        // with a block centre n + 0.5.
        assertEquals(at.getBlockX(), at.clone().add(-0.5, 0, -0.5).getBlockX());
        List<String> chat = sent("chat steve");
        assertEquals(teleported(p), chat.get(chat.size() - 1));
    }

    @Test
    void rtpTakesTheOwnListedWorldElseTheFirstAroundTheCentre() {
        // A zero delay makes /rtp teleport during dispatch, so no ticks are needed.
        config.set("Teleport.Delay.default", 0);
        config.set("RandomTeleport.worlds", Arrays.asList("world", "nether"));
        config.set("RandomTeleport.xZero", 500);
        config.set("RandomTeleport.zZero", -300);
        config.set("RandomTeleport.radius", 10);

        Player inNether = player("nether", StandInServer.worlds.get("nether"));
        // This world is neither in the server's map nor in the list, so /rtp is expected to use
        // the first listed world.
        Player elsewhere = player("elsewhere", new World("unlisted"));
        StandInServer.dispatch(inNether, "/rtp");
        StandInServer.dispatch(elsewhere, "/rtp");

        assertEquals("nether", inNether.getWorld().getName());
        assertEquals("world", elsewhere.getWorld().getName());
        for (Player p : Arrays.asList(inNether, elsewhere)) {
            Location at = p.getLocation();
            // Centre 500,-300 with radius 10 gives block x in 490..509 and z in -310..-291.
            assertTrue(at.getBlockX() >= 490 && at.getBlockX() < 510, "x " + at.getBlockX());
            assertTrue(at.getBlockZ() >= -310 && at.getBlockZ() < -290, "z " + at.getBlockZ());
        }
        // With no delay there is no countdown, so only the teleport line is expected.
        assertEquals(Arrays.asList(teleported(inNether)), sent("chat nether"));
    }

    @Test
    void rtpIsRefusedFromTheConsoleAndWhileDisabled() {
        // The executor returns false for the console, so the server answers with the usage text,
        // here "/rtp".
        assertFalse(StandInServer.dispatch(StandInServer.console, "/rtp"));
        assertEquals(Arrays.asList("/rtp"), sent("console"));

        // Disabled also returns false and sends the usage, with nothing scheduled, so the player
        // stays at x 0.
        config.set("RandomTeleport.enabled", false);
        Player p = player("refused", world);
        assertFalse(StandInServer.dispatch(p, "/rtp"));
        tickUntilIdle();
        assertEquals(Arrays.asList("/rtp"), sent("chat refused"));
        assertEquals(0, p.getLocation().getBlockX());
    }

    @Test
    void oceanSpotsAreDrawnAgainOrGetLeavesToStandOn() {
        World ocean = StandInServer.worlds.get("ocean");
        config.set("Teleport.Delay.default", 0);
        config.set("RandomTeleport.worlds", Arrays.asList("ocean"));
        config.set("RandomTeleport.radius", 1);
        // x and z are -1 or 0; the column x -1 is water
        for (int z = -1; z <= 0; z++) {
            // Only y 64 is set, so water sits on top of the ground and is the highest block in
            // those columns.
            ocean.getBlockAt(-1, 64, z).setType(Material.WATER);
        }
        // Repeated so that a draw landing on the water column would show; every player must end on
        // the dry column x 0.
        for (int i = 0; i < 10; i++) {
            Player p = player("dry" + i, ocean);
            StandInServer.dispatch(p, "/rtp");
            assertEquals(0, p.getLocation().getBlockX());
        }

        for (int z = -1; z <= 0; z++) {
            ocean.getBlockAt(0, 64, z).setType(Material.WATER);
        }
        Player stays = player("stays", ocean);
        // With every column water and ocean spots off, no draw can succeed; the timeout fails the
        // test if the search loops instead of giving up.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> StandInServer.dispatch(stays, "/rtp"));
        assertEquals(Arrays.asList("[WorldRTP] No safe location found, try again."), sent("chat stays"));
        assertEquals(0, stays.getLocation().getBlockX());

        config.set("RandomTeleport.TeleporInOcean", true);
        Player p = player("wet", ocean);
        StandInServer.dispatch(p, "/rtp");
        Location at = p.getLocation();
        // Water tops out at 64, so the expected spot is leaves at 66 with the player standing on
        // them at 67.
        assertEquals(67, at.getBlockY());
        assertEquals(Material.JUNGLE_LEAVES, ocean.getBlockAt(at.getBlockX(), 66, at.getBlockZ()).getType());
        assertEquals(Arrays.asList(teleported(p)), sent("chat wet"));
    }

    @Test
    void cooldownRefusesASecondRtpUnlessLoweredBypassedOrOff() {
        config.set("Teleport.Delay.default", 0);
        // The vip group gets 10 seconds against the bundled default of 30.
        config.set("Teleport.Cooldown.vip", 10);
        Player p = player("waits", world);
        Player vip = player("vip", world);
        vip.permissions.add("dbzplugin.teleport.cooldown.vip");
        Player bypass = player("bypass", world);
        bypass.permissions.add("dbzplugin.teleport.cooldown.bypass");
        for (Player each : Arrays.asList(p, vip, bypass)) {
            StandInServer.dispatch(each, "/rtp");
        }
        Location first = p.getLocation();
        // A second round straight after the first, while every cooldown is still running.
        for (Player each : Arrays.asList(p, vip, bypass)) {
            StandInServer.dispatch(each, "/rtp");
        }

        assertEquals(first.getBlockX(), p.getLocation().getBlockX());
        assertEquals(first.getBlockZ(), p.getLocation().getBlockZ());
        // The remaining time may read 29 or 30, depending on the clock between the two dispatches.
        assertTrue(sent("chat waits").get(1).matches("\\[WorldRTP\\] Wait (29|30) seconds before teleporting again\\."));
        assertTrue(sent("chat vip").get(1).matches("\\[WorldRTP\\] Wait (9|10) seconds before teleporting again\\."));
        // Bypass skips the cooldown, so its second line is another teleport.
        assertEquals(teleported(bypass), sent("chat bypass").get(1));

        // A zero default lets the waiting player go at once, though the earlier 30 seconds have
        // not passed.
        config.set("Teleport.Cooldown.default", 0);
        StandInServer.dispatch(p, "/rtp");
        assertEquals(teleported(p), sent("chat waits").get(2));
    }

    @Test
    void delayCountsDownOnceASecondThenTeleports() {
        Player p = player("counts", world);
        StandInServer.dispatch(p, "/rtp");
        // a repeat during the countdown starts no second one
        StandInServer.dispatch(p, "/rtp");
        // At 20 ticks a second the three seconds take 60 ticks; the teleport is expected on the
        // next tick, and the tick after that finds nothing pending.
        for (int tick = 0; tick < 60; tick++) {
            StandInServer.tick();
        }
        assertEquals(0, p.getLocation().getBlockX());
        StandInServer.tick();
        assertFalse(StandInServer.tick());
        // Exactly three countdown lines show that the repeated /rtp started no second countdown.
        assertEquals(Arrays.asList("[WorldRTP] Teleporting in 3 seconds, do not move.",
                "[WorldRTP] Teleporting in 2 seconds, do not move.", "[WorldRTP] Teleporting in 1 seconds, do not move.",
                teleported(p)), sent("chat counts"));
        assertEquals(Arrays.asList("Teleporting in 3...", "Teleporting in 2...", "Teleporting in 1..."),
                sent("action_bar counts"));

        config.set("Teleport.Delay.vip", 1);
        Player vip = player("vip", world);
        vip.permissions.add("dbzplugin.teleport.delay.vip");
        StandInServer.dispatch(vip, "/rtp");
        tickUntilIdle();
        // A one-second delay gives one countdown line plus the teleport line.
        assertEquals(2, sent("chat vip").size());
        Player bypass = player("bypass", world);
        bypass.permissions.add("dbzplugin.teleport.delay.bypass");
        StandInServer.dispatch(bypass, "/rtp");
        // Bypass teleports during dispatch, with no countdown line.
        assertEquals(Arrays.asList(teleported(bypass)), sent("chat bypass"));
    }

    /** Starts /rtp, steps one block aside during the countdown and tells whether the player was teleported. */
    static boolean rtpAfterAStepAside(Player p) {
        StandInServer.dispatch(p, "/rtp");
        StandInServer.tick();
        // Steps one block along x after the first tick, while the countdown is still running.
        p.teleport(new Location(p.getWorld(), 1.5, 64, 0.5));
        tickUntilIdle();
        // A teleport moves the player off block x 1; staying there means the countdown was
        // cancelled.
        return p.getLocation().getBlockX() != 1;
    }

    @Test
    void movingCancelsTheCountdownUnlessAllowed() {
        Player moves = player("moves", world);
        assertFalse(rtpAfterAStepAside(moves));
        List<String> chat = sent("chat moves");
        assertEquals("[WorldRTP] Teleport cancelled: you moved.", chat.get(chat.size() - 1));
        // Index 1 is the action bar line after the first countdown one.
        assertEquals("Teleport cancelled", sent("action_bar moves").get(1));
        config.set("Teleport.Delay.default", 0);
        StandInServer.dispatch(moves, "/rtp");
        // The third chat line follows the countdown line and the cancel line.
        assertEquals(teleported(moves), sent("chat moves").get(2));

        config.set("Teleport.Delay.default", 3);
        // An empty cancel chat message is expected to send nothing, leaving only the countdown
        // line, while the action bar still shows the cancel.
        config.set("Messages.Teleport.Wait.CancelChat", "");
        Player quiet = player("quiet", world);
        assertFalse(rtpAfterAStepAside(quiet));
        assertEquals(1, sent("chat quiet").size());
        assertEquals("Teleport cancelled", sent("action_bar quiet").get(1));

        Player allowed = player("allowed", world);
        // The canmove permission, or Teleport.CanMove set true, lets the countdown finish despite
        // the step.
        allowed.permissions.add("dbzplugin.teleport.canmove");
        assertTrue(rtpAfterAStepAside(allowed));
        config.set("Teleport.CanMove", true);
        assertTrue(rtpAfterAStepAside(player("canMove", world)));
    }
}
