// Stand-in for Bukkit's Bukkit class.
package org.bukkit;

import com.example.standin.StandInServer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

    /**
     * Accepts any size, unlike Bukkit, which throws for one that is not a multiple of nine.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInServer.Chest(owner, size, title);
    }
}
