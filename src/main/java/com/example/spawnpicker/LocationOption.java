package com.example.spawnpicker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One configured starting area.
 *
 * @param id          key of the location in the config
 * @param displayName display name (supports &amp; color codes)
 * @param icon        material shown in the menu
 * @param x           near-X coordinate
 * @param z           near-Z coordinate
 */
public record LocationOption(String id, String displayName, Material icon, int x, int z) {

    /** Builds the ItemStack representing this location in the menu. */
    public ItemStack toIcon(int minRadius, int maxRadius) {
        // The lore shows the same radius bounds that teleportToOption uses, so callers should pass
        // the plugin's current min and max radius.
        ItemStack stack = new ItemStack(icon);
        ItemMeta meta = stack.getItemMeta();
        // getItemMeta can return null for materials without meta, such as AIR. In that case the
        // bare stack is returned without a name or lore.
        if (meta != null) {
            meta.setDisplayName(color(displayName));
            List<String> lore = new ArrayList<>();
            lore.add(color("&7Around &f" + x + ", " + z));
            lore.add(color("&7Spawns &f" + minRadius + "-" + maxRadius + "&7 blocks away"));
            // The empty line is left uncolored so it renders as a blank spacer between the info
            // lines and the prompt.
            lore.add("");
            lore.add(color("&eClick to travel here"));
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /** Replaces every &amp; with the section sign used for legacy color codes. */
    static String color(String input) {
        // A null input becomes an empty string so display names and lore never hold null.
        return input == null ? "" : input.replace('&', '\u00A7');
    }
}
