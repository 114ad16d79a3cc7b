/*
 * Wraps one YAML file in the plugin's data folder. A constructor resolves the file, optionally
 * copies the bundled resource of the same path (or makes an empty file when there is none), then
 * parses it into config. Single-argument getters treat a missing key as damage and call fix, which
 * backs up the parsed content, overwrites the file with the bundled default and reparses it, at
 * most once per instance. Getters taking a fallback or notify flag catch exceptions from the read
 * instead. set and setNode change only the in-memory config until saveConfig writes it back to the
 * file.
 */
package me.LandaRex.RandomTp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigFile {
    /**
     * Looked up once per instance; it supplies the data folder, the bundled resources and the
     * console message prefix used throughout.
     */
    private Main pl = Main.getPlugin(Main.class);
    private String filePath;
    private File file;
    private FileConfiguration config;
    /**
     * Starts false and fix sets it before doing anything else. A second missing key on the same
     * instance is therefore not repaired, and the getter just reads whatever the reloaded config
     * holds.
     */
    private boolean fixed;

    /**
     * isDefault is handed to loadConfig as its notify flag, so it only decides whether the load
     * success or failure message is printed. notify controls the new-empty-file message in
     * loadFile.
     */
    public ConfigFile(String path, boolean createIfNeeds, boolean isDefault, boolean notify) {
        this.filePath = path;
        this.file = loadFile(createIfNeeds, notify);
        this.config = loadConfig(isDefault);
    }

    public ConfigFile(String path, boolean createIfNeeds, boolean isDefault) {
        this.filePath = path;
        this.file = loadFile(createIfNeeds);
        this.config = loadConfig(isDefault);
    }

    /**
     * Loads silently, because loadConfig gets false.
     */
    public ConfigFile(String path, boolean createIfNeeds) {
        this.filePath = path;
        this.file = loadFile(createIfNeeds);
        this.config = loadConfig(false);
    }

    /**
     * Never creates anything. If the file does not exist, config stays empty, and every key read
     * by a single-argument getter then triggers fix.
     */
    public ConfigFile(String path) {
        this.filePath = path;
        this.file = loadFile(false);
        this.config = loadConfig(false);
    }

    /**
     * Called when a required key is missing. It backs up the whole in-memory config, then resets
     * the whole file to the bundled default and reloads it, not just the missing key. Once done, a key
     * that the default lacks too is left missing, so the backup keeps the user's file.
     */
    private void fix(String path) {
        if (this.fixed) return;
        this.fixed = true;
        //saving old file
        File oldConfig = new File(pl.getDataFolder(), "old" + this.filePath);
        try {
            config.save(oldConfig);
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        //replacing with a default config
        File defaultConfig = new File(pl.getDataFolder(), this.filePath);
        defaultConfig.getParentFile().mkdirs();
        try {
            // Passing true overwrites the user's file. If the jar holds no resource at this path,
            // the exception is swallowed and the file keeps its content, so the reload below reads
            // the same data.
            pl.saveResource(this.filePath, true);
        } catch (Exception ex) {
        }
        // Reparses from disk so the getter that called fix reads the default values.
        this.config = YamlConfiguration.loadConfiguration(this.file);
        Bukkit.getConsoleSender().sendMessage(pl.prefix
                + "§cError trying to get §e" + path
                + "§c in §e" + this.filePath);
        Bukkit.getConsoleSender().sendMessage(pl.prefix
                + "§cthe file has been setted to default!!");
    }

    public File loadFile(boolean createIfNeeds) {
        this.file = new File(pl.getDataFolder(), this.filePath);
        //create file if needs
        if (createIfNeeds) {
            // Only a missing file is touched; an existing one, valid or not, is left for
            // loadConfig to parse.
            if (!this.file.exists()) {
                File defaultConfig = new File(pl.getDataFolder(), this.filePath);
                defaultConfig.getParentFile().mkdirs();
                try {
                    // Copies the bundled resource of the same name. The catch below runs when the
                    // jar has none and falls back to an empty file, which loadConfig reads as an
                    // empty config.
                    pl.saveResource(this.filePath, false);
                } catch (Exception ex) {
                    try {
                        this.file.createNewFile();
                        Bukkit.getConsoleSender().sendMessage(pl.prefix + "§7- New file: \"§b" + this.filePath + "§7\" successful created!!");
                    } catch (IOException ioEx) {
                        Bukkit.getConsoleSender().sendMessage(pl.prefix
                                + "§c- Error trying to CREATE: §e" + this.filePath + "§c!!!");
                    }
                }
            }
        }
        return file;
    }

    /**
     * Same as loadFile(boolean), except that the message for a newly created empty file is printed
     * only when notify is true; a creation error is always reported.
     */
    public File loadFile(boolean createIfNeeds, boolean notify) {
        this.file = new File(pl.getDataFolder(), this.filePath);
        //create file if needs
        if (createIfNeeds) {
            if (!this.file.exists()) {
                File defaultConfig = new File(pl.getDataFolder(), this.filePath);
                defaultConfig.getParentFile().mkdirs();
                try {
                    pl.saveResource(this.filePath, false);
                } catch (Exception ex) {
                    try {
                        this.file.createNewFile();
                        if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§7- New file: \"§b" + this.filePath + "§7\" successful created!!");
                    } catch (IOException ioEx) {
                        Bukkit.getConsoleSender().sendMessage(pl.prefix
                                + "§c- Error trying to CREATE: §e" + this.filePath + "§c!!!");
                    }
                }
            }
        }
        return file;
    }

    public FileConfiguration loadConfig(boolean notify) {
        //load the file
        this.config = YamlConfiguration.loadConfiguration(this.file);
        try {
            config.load(this.file);
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§7- File \"§b" + this.filePath + "§7\" loaded!");
        } catch (Exception ex) {
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix
                    + "§c- Error trying to LOAD: \"§e" + this.filePath + "§c\"!!!");
        }
        return config;
    }

    public FileConfiguration getGeneralConfig() {
        return this.config;
    }

    public String getPath() {
        return this.filePath;
    }

    public File getFile() {
        return this.file;
    }

    //you can check if the file exists
    public boolean exists() {
        return this.file.exists();
    }

    //you can also get the string of the config
    public String getString(String path) {
        String value;
        // A key present with any value, even false or 0, skips the repair; only an absent key
        // (null) triggers fix.
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        // If the default file lacks the key too, this reads null.
        value = this.config.getString(path);
        return value;
    }

    /**
     * No repair happens here. A missing key simply yields the library's null, and ifNull is used
     * only when the read throws.
     */
    public String getString(String path, String ifNull) {
        String value;
        try {
            value = this.config.getString(path);
        } catch (Exception ex) {
            value = ifNull;
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return value;
    }

    //you can also get the int of the config
    public int getInt(String path) {
        int value;
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        // After fix, a key that is still absent reads as 0.
        value = this.config.getInt(path);
        return value;
    }

    public int getInt(String path, int ifNull) {
        int value;
        try {
            value = this.config.getInt(path);
        } catch (Exception ex) {
            value = ifNull;
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return value;
    }

    //you can also get the double of the config
    public double getDouble(String path) {
        double value;
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        value = this.config.getDouble(path);
        return value;
    }

    public double getDouble(String path, double ifNull) {
        double value;
        try {
            value = this.config.getDouble(path);
        } catch (Exception ex) {
            value = ifNull;
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return value;
    }

    //you can also get the long of the config
    public long getLong(String path) {
        long value;
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        value = this.config.getLong(path);
        return value;
    }

    //you can also get the boolean of the config
    public boolean getBoolean(String path) {
        boolean value;
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        // After fix, a key that is still absent reads as false.
        value = this.config.getBoolean(path);
        return value;
    }

    public boolean getBoolean(String path, boolean ifNull) {
        boolean value;
        try {
            value = this.config.getBoolean(path);
        } catch (Exception ex) {
            value = ifNull;
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return value;
    }

    //you can also get the object of the config
    public Object get(String path) {
        Object value;
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        value = this.config.get(path);
        return value;
    }

    /**
     * Unlike the other fallback getters, this one prints nothing when the read throws.
     */
    public Object get(String path, Object ifNull) {
        Object value = null;
        try {
            value = this.config.get(path);
        } catch (Exception ex) {
            value = ifNull;
        }
        return value;
    }

    /**
     * Returns null both for an absent key and when the read throws; the message appears only if
     * notify is true.
     */
    public Object get(String path, boolean notify) {
        Object value = null;
        try {
            value = this.config.get(path);
        } catch (Exception ex) {
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return value;
    }

    public Object get(String path, boolean notify, Object ifNull) {
        Object value;
        try {
            value = this.config.get(path);
        } catch (Exception ex) {
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
            value = ifNull;
        }
        return value;
    }

    //you can also get a list of string
    public List<String> getListString(String path) {
        if (this.config.get(path) == null) {
            this.fix(path);
        }
        List<String> list = new ArrayList<>();
        try {
            // getList returns null when the key is still absent or is not a list. Iterating it
            // then throws, so the whole method returns null rather than an empty list.
            List<?> configList = this.config.getList(path);
            for (Object item : configList) {
                // Each element is converted by toString, so a YAML number 5 becomes "5".
                list.add(item.toString());
            }
        } catch (Exception ex) {
            list = null;
        }
        return list;
    }

    //you can also get a Node of the config
    public Object getNode(String path) {
        // The initial empty list is always replaced. It becomes the section's direct child key
        // set, or null when getConfigurationSection returns null and the call on it throws.
        Object value = new ArrayList<>();
        try {
            value = this.config.getConfigurationSection(path).getKeys(false);
        } catch (Exception ex) {
            value = null;
        }
        return value;
    }

    public Object getNode(String path, Object ifNull) {
        Object value = new ArrayList<>();
        try {
            value = this.config.getConfigurationSection(path).getKeys(false);
        } catch (Exception ex) {
            value = ifNull;
        }
        return value;
    }

    //you can also get the keys of a Node as a list
    public ArrayList<String> getNodeList(String path) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // getKeys(false) lists only direct children. For a section holding b and c.d this
            // gives b and c. A missing section leaves the list empty without any message.
            for (String name : this.config.getConfigurationSection(path).getKeys(false)) {
                list.add(name);
            }
        } catch (Exception ex) {
        }
        return list;
    }

    /**
     * Builds the same copy as getNodeList(String). With notify true, a missing section is also
     * reported on the console.
     */
    public ArrayList<String> getNodeList(String path, boolean notify) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (String name : this.config.getConfigurationSection(path).getKeys(false)) {
                list.add(name);
            }
        } catch (Exception ex) {
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
        return list;
    }

    //you can also set a node in any specified path with an object parameter
    public void setNode(String path, String node, Object value) {
        try {
            // node is set relative to the existing section at path. If that section is absent the
            // call throws and only the console message results. The change stays in memory until
            // saveConfig.
            this.config.getConfigurationSection(path).set(node, value);
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
    }

    public void set(String path, Object obj) {
        try {
            // Writes only to the in-memory config; in Bukkit configurations a null obj removes the
            // key.
            this.config.set(path, obj);
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(pl.prefix + "§cError trying to get §e" + path + "§c in a config file!!!");
        }
    }

    //you can also save the config file
    public void saveConfig(boolean notify) {
        // A failure is always reported; notify only gates the success message.
        try {
            this.config.save(this.file);
            if (notify) Bukkit.getConsoleSender().sendMessage(pl.prefix + "§7- File \"§b" + this.filePath + "§7\" saved!");
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(pl.prefix
                    + "§c- Error trying to SAVE: \"§e" + this.filePath + "§c\"!!!");
        }
    }

    public void saveConfig() {
        try {
            this.config.save(this.file);
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(pl.prefix
                    + "§c- Error trying to SAVE: \"§e" + this.filePath + "§c\"!!!");
        }
    }
}
