// Stand-in for a Minecraft server: loads plugins/*.jar and reads console lines.
package com.example.standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    public final Sender console = new Sender("Console");
    private final File folder;
    /**
     * Reports 64 as the highest block at every x and z, unlike a Bukkit world, where it follows
     * the blocks there.
     */
    private final World world = (x, z) -> 64;
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();

    public StandInServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
            server.run(line);
        }
    }

    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<?, ?>) yml.get("commands")).keySet().forEach(command -> commands.put((String) command, plugin));
        plugin.onEnable();
        return plugin;
    }

    public void run(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> fire(new PlayerJoinEvent(new OnlinePlayer(words[1])));
            case "quit" -> fire(new PlayerQuitEvent(players.remove(words[1])));
            case "click" -> fire(new InventoryClickEvent(getPlayerExact(words[1]), getPlayerExact(words[1]).open,
                    Integer.parseInt(words[2])));
            case "close" -> getPlayerExact(words[1]).closeInventory();
            case "" -> { }
            default -> command(line.startsWith("/") ? console : getPlayerExact(line.substring(0, line.indexOf(':'))),
                    line.substring(line.indexOf('/') + 1));
        }
        // Tasks queued while handling a line run before run returns, not on a later tick as with
        // Bukkit's runTask.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split(" ");
        String name = words[0].toLowerCase(Locale.ROOT);
        JavaPlugin plugin = commands.get(name);
        if (plugin == null) {
            sender.sendMessage("Unknown command.");
        } else {
            plugin.onCommand(sender, new Command(name) { }, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * Calls handlers in registration order, with no priorities, which Bukkit uses to order
     * handlers.
     */
    private void fire(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public World getWorld(String name) {
        return name.equals("world") ? world : null;
    }

    public OnlinePlayer getPlayerExact(String name) {
        return players.get(name);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return () -> UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ignores the plugin argument and never checks it is enabled, unlike Bukkit, which throws for
     * a disabled plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() { };
    }

    public static class Sender implements CommandSender {

        public final List<String> messages = new ArrayList<>();
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[" + name + "] " + message);
        }

        public String getName() {
            return name;
        }
    }

    public final class OnlinePlayer extends Sender implements Player {

        public Location location;
        public Inventory open;

        OnlinePlayer(String name) {
            super(name);
            players.put(name, this);
        }

        public UUID getUniqueId() {
            return getOfflinePlayer(getName()).getUniqueId();
        }

        public boolean teleport(Location to) {
            location = to;
            System.out.println(getName() + " teleported to " + to.getX() + " " + to.getY() + " " + to.getZ());
            return true;
        }

        /**
         * Replaces the open inventory without firing a close event for it, unlike Bukkit, which
         * closes it first.
         */
        public InventoryView openInventory(Inventory inventory) {
            open = inventory;
            Chest chest = (Chest) inventory;
            System.out.println(getName() + " opened " + chest.title + " (" + chest.items.length + " slots)");
            for (int i = 0; i < chest.items.length; i++) {
                if (chest.items[i] != null) {
                    System.out.println("  " + i + ": " + chest.items[i].getItemMeta().getDisplayName() + " "
                            + chest.items[i].getItemMeta().getLore());
                }
            }
            return chest;
        }

        public void closeInventory() {
            Inventory closed = open;
            open = null;
            if (closed != null) {
                fire(new InventoryCloseEvent(this, closed));
            }
        }
    }

    public static final class Chest implements Inventory, InventoryView {

        private final InventoryHolder holder;
        private final String title;
        private final ItemStack[] items;

        public Chest(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.title = title;
            this.items = new ItemStack[size];
        }

        public int getSize() {
            return items.length;
        }

        public ItemStack getItem(int index) {
            return items[index];
        }

        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        public InventoryHolder getHolder() {
            return holder;
        }
    }
}
