/*
 * Reads config.yml into settings and a list of starting locations, then serves them as a chest
 * menu and teleports players to a random point around the option they click. Enabling runs in a
 * fixed order: write the default config, load settings, load chosen.yml, then register the
 * listener, so no event arrives before state is ready. The chosen set is mirrored to chosen.yml on
 * every change, while the awaiting set lives only in memory. Two commands share one handler:
 * spawnpickergui opens the menu, and spawnpicker handles reload, reset and open.
 */
package com.example.spawnpicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SpawnPicker keeps a config-driven list of starting locations as chest-GUI
 * icons. Players pick one and get a random spawn near that point; players who
 * have chosen are remembered in chosen.yml.
 */
public final class SpawnPickerPlugin extends JavaPlugin {

    /**
     * Cleared and refilled in place on each reload; each menu keeps its own copy, so the slot
     * mapping of an already open menu does not change.
     */
    private final List<LocationOption> options = new ArrayList<>();
    /**
     * Kept in step with chosen.yml; markChosen and resetChosen rewrite the file only when the set
     * actually changes.
     */
    private final Set<UUID> chosen = new HashSet<>();
    /** Players waiting on a selection (not persisted). */
    private final Set<UUID> awaiting = new HashSet<>();

    private boolean firstJoinOnly;
    private String worldName;
    private int minRadius;
    private int maxRadius;
    private boolean requireSelection;

    private File chosenFile;
    private FileConfiguration chosenConfig;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists yet, so admin edits survive restarts.
        saveDefaultConfig();
        loadSettings();
        loadChosen();
        getServer().getPluginManager().registerEvents(new SpawnListener(this), this);
        getLogger().info("Enabled with " + options.size() + " location(s).");
    }

    /** (Re)reads config.yml into memory. Called on enable and by /spawnpicker reload. */
    public void loadSettings() {
        reloadConfig();
        FileConfiguration cfg = getConfig();

        firstJoinOnly = cfg.getBoolean("first-join-only", true);
        worldName = cfg.getString("world", "world");
        // The clamps keep 0 <= minRadius <= maxRadius. For example, min -10 and max 5 become 0 and
        // 5, while min 600 and max 500 become 600 and 600, so every spawn lands exactly 600 blocks
        // out.
        minRadius = Math.max(0, cfg.getInt("min-radius", 0));
        maxRadius = Math.max(minRadius, cfg.getInt("max-radius", 500));
        requireSelection = cfg.getBoolean("require-selection", true);

        options.clear();
        ConfigurationSection locs = cfg.getConfigurationSection("locations");
        if (locs != null) {
            // Only top-level keys are read, and each key becomes the option id; entries that are
            // not sections are skipped below.
            for (String key : locs.getKeys(false)) {
                ConfigurationSection sec = locs.getConfigurationSection(key);
                if (sec == null) continue;
                String name = sec.getString("name", key);
                String iconName = sec.getString("icon", "GRASS_BLOCK");
                // Names are upper-cased before lookup, so "stone" matches. Materials that are not
                // items are also rejected, because they cannot be shown as menu icons.
                Material icon = Material.matchMaterial(iconName.toUpperCase(Locale.ROOT));
                if (icon == null || !icon.isItem()) {
                    getLogger().warning("Invalid icon '" + iconName + "' for '" + key + "', falling back to GRASS_BLOCK.");
                    icon = Material.GRASS_BLOCK;
                }
                // A missing x or z defaults to 0.
                int x = sec.getInt("x");
                int z = sec.getInt("z");
                options.add(new LocationOption(key, name, icon, x, z));
            }
        }

        if (options.isEmpty()) {
            getLogger().warning("No locations configured - players will not receive a menu.");
        }
    }

    // ---------------------------------------------------------------- logic

    /**
     * Whether a joining player should be shown the picker: never without
     * options, otherwise always unless first-join-only is set and the player
     * has already chosen.
     */
    public boolean shouldShowOnJoin(UUID uuid) {
        if (!hasOptions()) return false;
        // With first-join-only off, any joining player gets the menu as long as options exist.
        return firstJoinOnly ? !chosen.contains(uuid) : true;
    }

    /** Marks a player as waiting on a selection. Cleared once chosen. */
    public void beginSelection(UUID uuid) {
        awaiting.add(uuid);
    }

    /** True if the player is waiting on a selection. */
    public boolean isAwaiting(UUID uuid) {
        return awaiting.contains(uuid);
    }

    /** Called after a successful selection; stops further first-join prompts. */
    public void completeSelection(UUID uuid) {
        awaiting.remove(uuid);
        markChosen(uuid);
    }

    /** Clears a pending selection without marking the player as chosen. */
    public void clearAwaiting(UUID uuid) {
        awaiting.remove(uuid);
    }

    /** Builds a fresh menu inventory from the current options. */
    public Inventory buildMenu() {
        // The copy ties this menu's slots to the options as they are now, even if a reload happens
        // while it is open.
        List<LocationOption> snapshot = List.copyOf(options);
        // Rounds up to whole rows of 9, between 9 and 54 slots. For example, 10 options give
        // (18/9)*9 = 18 slots, 0 options give 9, and 60 options give 63, capped at 54, so the loop
        // below shows only the first 54.
        int size = Math.max(9, Math.min(54, ((snapshot.size() + 8) / 9) * 9));
        MenuHolder holder = new MenuHolder(snapshot);
        Inventory inv = Bukkit.createInventory(holder, size,
                LocationOption.color("&3&lChoose your starting area"));
        // The holder needs the inventory, but the inventory is created with the holder, so the
        // link is set afterwards.
        holder.setInventory(inv);

        for (int i = 0; i < snapshot.size() && i < size; i++) {
            inv.setItem(i, snapshot.get(i).toIcon(minRadius, maxRadius));
        }
        return inv;
    }

    /** Picks a random column between min and max radius from the option and teleports the player there. */
    public void teleportToOption(Player player, LocationOption option) {
        World world = getServer().getWorld(worldName);
        if (world == null) {
            getLogger().warning("Configured world '" + worldName + "' not found; teleport aborted.");
            player.sendMessage(LocationOption.color("&cThe spawn world is misconfigured. Tell an admin."));
            return;
        }

        ThreadLocalRandom rng = ThreadLocalRandom.current();
        double angle = rng.nextDouble() * Math.PI * 2;
        // The distance is uniform in [minRadius, maxRadius). For example, min 100, max 500 and a
        // draw of 0.25 give 100 + 0.25*400 = 200.
        double distance = minRadius + rng.nextDouble() * (maxRadius - minRadius);
        // An angle of 0 puts the point distance blocks along +X with Z unchanged. Offsets are
        // rounded to whole blocks.
        int x = option.x() + (int) Math.round(Math.cos(angle) * distance);
        int z = option.z() + (int) Math.round(Math.sin(angle) * distance);
        // One above the highest block, so the player stands on top of it.
        int y = world.getHighestBlockYAt(x, z) + 1;

        // The +0.5 centres the player in the block column.
        player.teleport(new Location(world, x + 0.5, y, z + 0.5));
        player.sendMessage(LocationOption.color("&aWelcome! You arrived near &f"
                + x + ", " + y + ", " + z + "&a."));
    }

    // ----------------------------------------------------------- persistence

    private void loadChosen() {
        chosenFile = new File(getDataFolder(), "chosen.yml");
        // The folder is created first so createNewFile can succeed. A failure is only logged, and
        // loading then reads an empty configuration.
        if (!chosenFile.exists()) {
            getDataFolder().mkdirs();
            try {
                chosenFile.createNewFile();
            } catch (IOException e) {
                getLogger().warning("Could not create chosen.yml: " + e.getMessage());
            }
        }
        chosenConfig = YamlConfiguration.loadConfiguration(chosenFile);

        chosen.clear();
        // Malformed entries are dropped here. Because the file is rebuilt from the set on the next
        // save, they vanish from chosen.yml then.
        for (String raw : chosenConfig.getStringList("chosen")) {
            try {
                chosen.add(UUID.fromString(raw));
            } catch (IllegalArgumentException ignored) {
                // skip malformed entries
            }
        }
    }

    private void saveChosen() {
        List<String> out = new ArrayList<>();
        for (UUID u : chosen) out.add(u.toString());
        // The whole list is rebuilt from the set, so entry order follows HashSet iteration and is
        // not fixed.
        chosenConfig.set("chosen", out);
        try {
            chosenConfig.save(chosenFile);
        } catch (IOException e) {
            getLogger().warning("Could not save chosen.yml: " + e.getMessage());
        }
    }

    public void markChosen(UUID uuid) {
        if (chosen.add(uuid)) {
            saveChosen();
        }
    }

    public void resetChosen(UUID uuid) {
        // Also clears any pending selection, so a reset player starts from a clean state.
        awaiting.remove(uuid);
        if (chosen.remove(uuid)) {
            saveChosen();
        }
    }

    public boolean hasOptions() {
        return !options.isEmpty();
    }

    public boolean isRequireSelection() {
        return requireSelection;
    }

    // -------------------------------------------------------------- commands

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An optional first argument names an online player by exact name; without one the sender
        // must be a player.
        if (command.getName().toLowerCase(Locale.ROOT).equals("spawnpickergui")) {
            Player p = args.length >= 1 ? getServer().getPlayerExact(args[0])
                    : (sender instanceof Player ? (Player) sender : null);
            if (p == null) {
                sender.sendMessage(LocationOption.color("&cPlayer not found (or run in-game)."));
                return true;
            }
            if (!hasOptions()) {
                sender.sendMessage(LocationOption.color("&cNo locations configured."));
                return true;
            }
            p.openInventory(buildMenu());
            sender.sendMessage(LocationOption.color("&aOpened the picker menu for &f" + p.getName() + "&a."));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(LocationOption.color("&e/spawnpicker <reload|reset|open> [player]"));
            return true;
        }
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> {
                loadSettings();
                sender.sendMessage(LocationOption.color("&aConfig reloaded (" + options.size() + " location(s))."));
            }
            case "reset" -> {
                if (args.length < 2) {
                    sender.sendMessage(LocationOption.color("&cUsage: /spawnpicker reset <player>"));
                    return true;
                }
                // Looked up by name, so players who are offline can also be reset.
                OfflinePlayer target = getServer().getOfflinePlayer(args[1]);
                resetChosen(target.getUniqueId());
                sender.sendMessage(LocationOption.color("&aReset &f" + args[1] + "&a. They'll pick again on next join."));
            }
            case "open" -> {
                Player p = args.length >= 2 ? getServer().getPlayerExact(args[1])
                        : (sender instanceof Player ? (Player) sender : null);
                if (p == null) {
                    sender.sendMessage(LocationOption.color("&cPlayer not found (or run in-game)."));
                    return true;
                }
                if (!hasOptions()) {
                    sender.sendMessage(LocationOption.color("&cNo locations configured."));
                    return true;
                }
                p.openInventory(buildMenu());
            }
            default ->
                    sender.sendMessage(LocationOption.color("&e/spawnpicker <reload|reset|open> [player]"));
        }
        // Always true, so Bukkit never prints its own usage text.
        return true;
    }
}
