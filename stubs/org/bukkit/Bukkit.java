// Stand-in for the Bukkit API's static entry point: each call goes to the stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	public static CraftServer server;

	public static PluginManager getPluginManager(){
		return server.pluginManager;
	}
	public static Logger getLogger(){
		return Logger.getLogger("Minecraft");
	}
	// Online players only; the name is looked up without regard to case.
	public static Player getPlayer(String name){
		OfflinePlayer player = server.players.get(name.toLowerCase());
		return player == null ? null : player.getPlayer();
	}
	public static OfflinePlayer getOfflinePlayer(String name){
		return server.players.computeIfAbsent(name.toLowerCase(), key -> new CraftPlayer(name));
	}
	public static BukkitScheduler getScheduler(){
		return new BukkitScheduler();
	}
	public static void broadcastMessage(String message){
		for (Player player : getOnlinePlayers()){
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
	}
	public static List<Player> getOnlinePlayers(){
		List<Player> online = new ArrayList<>();
		for (CraftPlayer player : server.players.values()){
			if (player.isOnline()){
				online.add(player);
			}
		}
		return online;
	}
}
