package com.example.spawnpicker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Shows the picker on join, picks on click, and reopens it while a pick is owed. */
public final class SpawnListener implements Listener {

    private final SpawnPickerPlugin plugin;

    public SpawnListener(SpawnPickerPlugin plugin) {
        this.plugin = plugin;
    }

    /** Opens the picker for a joining player who should see it. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (plugin.shouldShowOnJoin(player.getUniqueId())) {
            plugin.beginSelection(player.getUniqueId());
            player.openInventory(plugin.buildMenu());
        }
    }

    /** Cancels every click in a menu; a click on an icon picks its location. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only menus built with a MenuHolder are handled; every other inventory passes through
        // untouched.
        if (!(event.getInventory().getHolder() instanceof MenuHolder holder)) return;
        // Cancelled before the slot check, so a click on an empty slot still moves nothing.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Negative raw slots and those past the last icon or the menu pick nothing: with 10 icons
        // in 18 slots, slots 10 to 17 do nothing.
        if (slot < 0 || slot >= Math.min(holder.options().size(), event.getInventory().getSize())) return;
        Player player = (Player) event.getWhoClicked();
        // Completed first, so the close does not reopen the menu.
        plugin.completeSelection(player.getUniqueId());
        player.closeInventory();
        plugin.teleportToOption(player, holder.options().get(slot));
    }

    /** Reopens a closed menu next tick while a pick is required, or drops the pending pick. */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (!(event.getInventory().getHolder() instanceof MenuHolder) || !plugin.isAwaiting(player.getUniqueId())) return;
        if (plugin.isRequireSelection()) {
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // Checked again when the task runs, since a quit or a pick in between clears the
                // pending pick.
                if (plugin.isAwaiting(player.getUniqueId())) {
                    player.openInventory(plugin.buildMenu());
                }
            });
        } else {
            plugin.clearAwaiting(player.getUniqueId());
        }
    }

    /** Forgets a pending pick when the player leaves. */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.clearAwaiting(event.getPlayer().getUniqueId());
    }
}
