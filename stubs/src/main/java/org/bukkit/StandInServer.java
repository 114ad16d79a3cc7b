// Stand-in for the Minecraft server that hosts the plug-in: it loads it from its plugin.yml, dispatches typed
// commands, ticks the scheduler and keeps the worlds, the players and the console. Every message is printed and
// kept, labelled with where it went.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    public static final Map<String, World> worlds = new LinkedHashMap<>();
    public static final List<Player> players = new ArrayList<>();
    public static final List<String> messages = new ArrayList<>();
    public static final Map<String, PluginCommand> commands = new HashMap<>();
    public static final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            say("console", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    public static JavaPlugin plugin;
    public static File dataFolder;
    /** Each task's next tick and period. */
    private static final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private static long ticks;

    private StandInServer() {
    }

    /** A world named world with one player in it and the plug-in enabled; each line typed is that player's command. */
    public static void main(String[] args) throws Exception {
        World world = new World("world");
        worlds.put(world.getName(), world);
        Player player = new Player("Steve", new Location(world, 0.5, 64, 0.5));
        players.add(player);
        load(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            dispatch(player, line);
            while (tick()) {
                Thread.sleep(50);
            }
        }
    }

    /** Prints and keeps a message, labelled with where it went, its colour codes dropped. */
    public static void say(String where, String message) {
        String line = where + ": " + message.replaceAll("§.", "");
        messages.add(line);
        System.out.println(line);
    }

    /** Loads the plug-in that plugin.yml names, with its data folder (plugins/NAME when null), and enables it. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File folder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        dataFolder = folder != null ? folder : new File("plugins", description.get("name").toString());
        commands.clear();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            commands.put(command.getKey().toLowerCase(),
                    new PluginCommand(command.getKey(), String.valueOf(command.getValue().get("usage"))));
        }
        plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** Runs a typed command line; when its executor returns false, the sender gets the command's usage. */
    public static boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        boolean done = command.getExecutor().onCommand(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
        if (!done) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return done;
    }

    public static void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + Math.max(1, delay), period});
    }

    public static void cancel(Runnable task) {
        tasks.remove(task);
    }

    /** Runs one tick and tells whether a task is still pending. */
    public static boolean tick() {
        ticks++;
        for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (tasks.containsKey(task.getKey()) && task.getValue()[0] <= ticks) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
        return !tasks.isEmpty();
    }
}
