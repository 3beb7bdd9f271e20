// Stand-in for the Bukkit API's static entry point: each call goes to the stand-in server.
package org.bukkit;

import java.lang.reflect.Proxy;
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
	// Online players only: the shortest name that starts with the given one, without regard to case,
	// so an exact name comes first.
	public static Player getPlayer(String name){
		Player found = null;
		for (Player player : getOnlinePlayers()){
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())){
				found = player;
			}
		}
		return found;
	}
	// The exact name: the online player itself, else the record as an OfflinePlayer alone.
	public static OfflinePlayer getOfflinePlayer(String name){
		CraftPlayer player = server.record(name);
		return player.isOnline() ? player : (OfflinePlayer) Proxy.newProxyInstance(OfflinePlayer.class.getClassLoader(), new Class<?>[]{OfflinePlayer.class}, (proxy, method, args) -> method.invoke(player, args));
	}
	public static BukkitScheduler getScheduler(){
		return new BukkitScheduler();
	}
	/**
	 * Returns nothing here, unlike Bukkit, whose broadcastMessage returns the number of
	 * recipients.
	 */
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
