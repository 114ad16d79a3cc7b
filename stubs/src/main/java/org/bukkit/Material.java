// Stand-in for the Minecraft server's Bukkit API: the block types the plug-in and its world need.
package org.bukkit;

public enum Material {
    AIR(false), GRASS_BLOCK(true), WATER(false), JUNGLE_LEAVES(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
