package com.example.spawnpicker;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Custom holder that carries the option list shown in the menu, so a clicked
 * slot can be mapped back to its option.
 */
public final class MenuHolder implements InventoryHolder {

    /**
     * This is the list snapshot the menu was built from, so slot i maps to options.get(i) even
     * after a reload changes the plugin's list.
     */
    private final List<LocationOption> options;
    private Inventory inventory;

    public MenuHolder(List<LocationOption> options) {
        this.options = options;
    }

    public List<LocationOption> options() {
        return options;
    }

    /**
     * Set right after Bukkit.createInventory, because the inventory needs this holder before it
     * exists. Until then getInventory returns null.
     */
    void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
