/*
 * Drives SpawnPickerPlugin end to end: each test writes files into a temporary folder, loads the
 * plugin into a StandInServer over it, and feeds it the text lines that server reads from its
 * console. A second start builds a new server over the same folder, so only what the plugin kept
 * on disk carries over. Asserts read each OnlinePlayer's open menu, location and messages
 * directly.
 */
package com.example.spawnpicker;

import static com.example.spawnpicker.LocationOption.color;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.example.standin.StandInServer;
import com.example.standin.StandInServer.OnlinePlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnPickerPluginTest {

    @TempDir
    File dir;
    StandInServer server;

    void write(String file, String text) throws Exception {
        File to = new File(dir, "plugins/SpawnPicker/" + file);
        to.getParentFile().mkdirs();
        Files.writeString(to.toPath(), text);
    }

    SpawnPickerPlugin start(String config) throws Exception {
        // Null keeps any config.yml already in the folder, so a later start reuses the earlier
        // one.
        if (config != null) write("config.yml", config);
        server = new StandInServer(dir);
        return (SpawnPickerPlugin) server.load(getClass().getClassLoader());
    }

    /**
     * Each join makes a new OnlinePlayer, replacing any earlier one of that name.
     */
    OnlinePlayer join(String name) {
        server.run("join " + name);
        return server.getPlayerExact(name);
    }

    /**
     * Only the console's latest message is checked, against the answer run through
     * LocationOption.color.
     */
    void said(String line, String answer) {
        server.run(line);
        assertEquals(color(answer), server.console.messages.get(server.console.messages.size() - 1));
    }

    @Test
    void enableWritesDefaultConfigWhoseLocationsAreTheIcons() throws Exception {
        start(null);
        assertEquals(color("&eDesert"), join("Alice").open.getItem(1).getItemMeta().getDisplayName());
    }

    @Test
    void everyJoinShowsMenuUnlessFirstJoinOnly() throws Exception {
        start("first-join-only: false\nlocations: {a: {}}");
        join("Alice");
        server.run("click Alice 0");
        assertNotNull(join("Alice").open);
    }

    @Test
    void pickTeleportsIntoRingAndIsRemembered() throws Exception {
        start("min-radius: 10\nmax-radius: 20\nlocations: {a: {x: 100, z: 50}}");
        OnlinePlayer alice = join("Alice");
        // Slot 5 is past the one location, so SpawnListener ignores it and the menu stays open.
        server.run("click Alice 5");
        server.run("click Alice 0");
        // Distance is taken from 100.5, 50.5; bounds 9 and 21 leave a block of margin around radii
        // 10 and 20.
        double distance = Math.hypot(alice.location.getX() - 100.5, alice.location.getZ() - 50.5);
        assertTrue(distance > 9 && distance < 21);
        // The StandInServer world reports 64 as the highest block everywhere.
        assertEquals(65, alice.location.getY());
        assertTrue(alice.messages.get(0).startsWith(color("&aWelcome!")));
        // Restarting shows no menu, so the pick survived on disk.
        start(null);
        assertNull(join("Alice").open);
    }

    @Test
    void closedMenuComesBackOnlyWhileRequired() throws Exception {
        SpawnPickerPlugin plugin = start(null);
        OnlinePlayer alice = join("Alice");
        // The reopen task runs before run returns, so the menu is back at once.
        server.run("close Alice");
        assertNotNull(alice.open);
        server.run("quit Alice");
        assertTrue(!plugin.isAwaiting(alice.getUniqueId()));
        start("require-selection: false\nlocations: {a: {}}");
        alice = join("Alice");
        server.run("close Alice");
        assertNull(alice.open);
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        start(null);
        OnlinePlayer alice = join("Alice");
        write("config.yml", "world: nowhere");
        // The edited file has no locations key, hence 0.
        said("/spawnpicker reload", "&aConfig reloaded (0 location(s)).");
        // This clicks the menu opened before the reload; StandInServer has no world named nowhere.
        server.run("click Alice 0");
        assertTrue(alice.messages.contains(color("&cThe spawn world is misconfigured. Tell an admin.")));
        said("/spawnpickergui Alice", "&cNo locations configured.");
    }

    @Test
    void chosenSkipsMalformedEntriesUntilReset() throws Exception {
        // A throwaway server supplies the UUID Alice will report, next to an entry that is not a
        // UUID.
        write("chosen.yml", "chosen: [bad, " + new StandInServer(dir).getOfflinePlayer("Alice").getUniqueId() + "]");
        start(null);
        assertNull(join("Alice").open);
        server.run("/spawnpicker reset Alice");
        assertNotNull(join("Alice").open);
    }

    @Test
    void openAndGuiOpenMenuForSenderOrNamedPlayer() throws Exception {
        start(null);
        OnlinePlayer alice = join("Alice");
        // Cleared so the assert sees only what the command opens.
        alice.open = null;
        server.run("Alice: /spawnpicker open");
        assertNotNull(alice.open);
        alice.open = null;
        said("/spawnpickergui Alice", "&aOpened the picker menu for &fAlice&a.");
        assertNotNull(alice.open);
    }

    @Test
    void wrongCommandsAnswerWithTheirLine() throws Exception {
        start(null);
        String usage = "&e/spawnpicker <reload|reset|open> [player]";
        said("/spawnpicker", usage);
        said("/spawnpicker foo", usage);
        said("/spawnpicker reset", "&cUsage: /spawnpicker reset <player>");
        said("/spawnpicker open Bob", "&cPlayer not found (or run in-game).");
        said("/spawnpickergui", "&cPlayer not found (or run in-game).");
    }

    @Test
    void badIconsAndRadiiAreMendedAndMenuGrowsByRows() throws Exception {
        // Both radii are negative, and ten locations overflow one nine-slot row.
        start("min-radius: -5\nmax-radius: -9\nlocations: {a: {icon: nonsense}, b: {icon: air},"
                + " c: {}, d: {}, e: {}, f: {}, g: {}, h: {}, i: {}, j: {}}");
        OnlinePlayer alice = join("Alice");
        assertEquals(18, alice.open.getSize());
        assertEquals("GRASS_BLOCK", alice.open.getItem(0).getType().name());
        assertEquals("GRASS_BLOCK", alice.open.getItem(1).getType().name());
        server.run("click Alice 0");
        // She lands exactly on 0.5, 0.5, so no ring offset was added.
        assertEquals(0.5, alice.location.getX());
        assertEquals(0.5, alice.location.getZ());
    }
}
