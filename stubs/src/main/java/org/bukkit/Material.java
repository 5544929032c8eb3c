// Stand-in for Bukkit's Material, with a handful of its constants.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, SAND;

    /**
     * Exact constant names only; Bukkit's matchMaterial also takes lower case.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isItem() {
        return this != AIR;
    }
}
