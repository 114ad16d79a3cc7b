/*
 * Exercises ConfigFile against real files in a fresh JUnit temporary folder, and enables the
 * plug-in through StandInServer.load each time enable is called. The read and write helpers use
 * UTF-8 throughout. bundled pulls the config.yml resource off the classpath, and files on disk are
 * compared against it. The tests cover four things: repairing a missing key (a backup to
 * oldconfig.yml and a rewrite from the bundled file), copying and loading on enable, creating
 * files that have no bundled default, and keeping reads and edits in memory until saveConfig.
 */
package me.LandaRex.RandomTp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import org.bukkit.Location;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ConfigFile on real files in the data folder of the plug-in, enabled as the server does it. */
class ConfigFileTest {
    @TempDir
    File dataFolder;

    @BeforeAll
    static void world() {
        // The worlds map is static, so registering one world once serves every test.
        StandInServer.worlds.put("world", new World("world"));
    }

    Main enable() throws Exception {
        // Messages pile up in a static list across loads and tests, so the list is emptied before
        // each enable and the contains checks see only this run.
        StandInServer.messages.clear();
        // load reads plugin.yml, instantiates its main class and calls onEnable, with this test's
        // temp folder as the data folder; the cast relies on that main class being Main.
        return (Main) StandInServer.load(dataFolder);
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataFolder, name).toPath()), StandardCharsets.UTF_8);
    }

    void write(String name, String text) throws IOException {
        dataFolder.mkdirs();
        Files.write(new File(dataFolder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String bundled() {
        InputStream in = ConfigFileTest.class.getClassLoader().getResourceAsStream("config.yml");
        // The \A delimiter matches only at the start of input, so next returns the whole resource
        // as one string.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    void missingKeyIsRepairedFromTheBundledFileOnFirstRead() throws Exception {
        // The match includes the two-space indent and the newline, so the key is removed only if
        // the bundled file spells the line exactly so.
        write("config.yml", bundled().replace("  radius: 1000\n", ""));
        Main main = enable();
        Player p = new Player("p", new Location(StandInServer.worlds.get("world"), 0.5, 64, 0.5));
        assertTrue(StandInServer.dispatch(p, "/rtp"));
        // Runs the scheduled countdown tasks until none is pending, so the teleport has happened
        // before the asserts.
        while (StandInServer.tick()) {
        }

        // The file as it was before repair is expected in oldconfig.yml, still holding other keys
        // such as xZero, while config.yml becomes the bundled text byte for byte.
        assertTrue(read("oldconfig.yml").contains("xZero"));
        assertFalse(read("oldconfig.yml").contains("radius"));
        assertEquals(bundled(), read("config.yml"));
        assertTrue(StandInServer.messages.contains("console: [WorldRTP] Error trying to get RandomTeleport.radius in config.yml"));
        assertTrue(StandInServer.messages.contains("console: [WorldRTP] the file has been setted to default!!"));
        assertTrue(Math.abs(p.getLocation().getBlockX()) <= 1000);
        assertTrue(StandInServer.messages.get(StandInServer.messages.size() - 1)
                .startsWith("chat p: [WorldRTP] You have been teleported to "));

        // a key the bundled file lacks too leaves the backup alone
        main.config.getString("RandomTeleport.absent");
        // If the repair ran again, the backup would be overwritten with the repaired config.yml,
        // which does contain radius, so this check would catch it.
        assertFalse(read("oldconfig.yml").contains("radius"));
    }

    @Test
    void enableCopiesTheBundledFileKeepsAnEditedOneAndReportsABrokenOne() throws Exception {
        enable();
        assertEquals(bundled(), read("config.yml"));
        assertTrue(StandInServer.messages.contains("console: [WorldRTP] - File \"config.yml\" loaded!"));

        // Each enable reloads from disk, so the edited value survives and the bundled file is not
        // copied over an existing one.
        write("config.yml", bundled().replace("radius: 1000", "radius: 7"));
        assertEquals(7, enable().config.getInt("RandomTeleport.radius"));

        // An unclosed flow sequence is not valid YAML, so loading fails; enable must report this
        // on the console rather than throw, or the test would fail here.
        write("config.yml", "RandomTeleport: [broken\n");
        enable();
        assertTrue(StandInServer.messages.contains("console: [WorldRTP] - Error trying to LOAD: \"config.yml\"!!!"));
    }

    @Test
    void fileWithoutBundledDefaultIsCreatedEmptyOnlyWhenAsked() throws Exception {
        enable();
        StandInServer.messages.clear();
        // data.yml has no bundled resource; with these flags it is created empty and exactly one
        // creation line is logged.
        assertTrue(new ConfigFile("data.yml", true, false, true).exists());
        assertEquals("", read("data.yml"));
        assertEquals(Arrays.asList("console: [WorldRTP] - New file: \"data.yml\" successful created!!"),
                StandInServer.messages);

        StandInServer.messages.clear();
        // With the last flag false the file is still created but nothing is logged; with the
        // second flag false a missing file stays missing.
        assertTrue(new ConfigFile("quiet.yml", true, false, false).exists());
        assertFalse(new ConfigFile("absent.yml", false, false, true).exists());
        assertEquals(Collections.emptyList(), StandInServer.messages);
    }

    @Test
    void readsAndEditsStayInMemoryUntilSaved() throws Exception {
        ConfigFile config = enable().config;
        assertEquals("&8[&dWorldRTP&8]&7 ", config.getString("Messages.Prefix"));
        assertEquals(1000.0, config.getDouble("RandomTeleport.radius"));
        assertEquals(30L, config.getLong("Teleport.Cooldown.default"));
        assertTrue(config.getBoolean("RandomTeleport.enabled"));
        assertEquals(Arrays.asList("world"), config.getListString("RandomTeleport.worlds"));
        assertEquals(Collections.singleton("default"), config.getNode("Teleport.Cooldown"));
        // getNode gives the child keys of a section but null for a plain value, where getNodeList
        // gives an empty list instead.
        assertNull(config.getNode("Messages.Prefix"));
        assertEquals(Collections.emptyList(), config.getNodeList("Messages.Prefix"));

        config.set("Teleport.Cooldown.vip", 5);
        config.setNode("Teleport.Delay", "vip", 1);
        assertEquals(Arrays.asList("default", "vip"), config.getNodeList("Teleport.Cooldown"));
        // The edits live only in this instance, so a ConfigFile freshly read from disk still sees
        // just default until saveConfig writes the file.
        assertEquals(Arrays.asList("default"), new ConfigFile("config.yml").getNodeList("Teleport.Cooldown"));
        config.saveConfig();
        ConfigFile saved = new ConfigFile("config.yml");
        assertEquals(5, saved.getInt("Teleport.Cooldown.vip"));
        assertEquals(1, saved.getInt("Teleport.Delay.vip"));

        StandInServer.messages.clear();
        // setNode under a path that holds a string logs an error and leaves the string in place
        // instead of turning it into a section.
        config.setNode("Messages.Prefix", "vip", 1);
        assertEquals(Arrays.asList("console: [WorldRTP] Error trying to get Messages.Prefix in a config file!!!"),
                StandInServer.messages);
        assertEquals("&8[&dWorldRTP&8]&7 ", config.getString("Messages.Prefix"));
    }
}
