// Stand-in for the Minecraft server's Bukkit API: a flat world (ground up to y 63, air above) under the blocks that were set.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z),
                key -> new Block(this, x, y, z, y <= 63 ? Material.GRASS_BLOCK : Material.AIR));
    }

    /** The first air block above the highest block that is not air in that column. */
    public Block getHighestBlockAt(Location location) {
        int y = 255;
        while (y > 0 && getBlockAt(location.getBlockX(), y - 1, location.getBlockZ()).getType() == Material.AIR) {
            y--;
        }
        return getBlockAt(location.getBlockX(), y, location.getBlockZ());
    }
}
