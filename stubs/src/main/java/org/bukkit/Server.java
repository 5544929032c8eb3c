// Stand-in for Bukkit's Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    World getWorld(String name);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(String name);
}
