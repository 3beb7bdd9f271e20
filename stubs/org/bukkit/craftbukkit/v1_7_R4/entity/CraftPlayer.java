// Stand-in for the server's player: the record kept for a name, which is the online player while
// that player is online.
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final String name;
	private final UUID uuid;
	private boolean banned, online;
	private long firstPlayed, lastPlayed;
	public boolean op;

	public CraftPlayer(String name){
		this.name = name;
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
	}
	// Brings the player online, unless banned.
	public boolean join(){
		if (!banned){
			online = true;
			lastPlayed = System.currentTimeMillis();
			firstPlayed = firstPlayed == 0 ? lastPlayed : firstPlayed;
		}
		return online;
	}
	public void quit(){
		online = false;
		lastPlayed = System.currentTimeMillis();
	}
	public UUID getUniqueId(){
		return uuid;
	}
	public String getName(){
		return name;
	}
	public boolean isBanned(){
		return banned;
	}
	public void setBanned(boolean banned){
		this.banned = banned;
	}
	public boolean isOnline(){
		return online;
	}
	public Player getPlayer(){
		return online ? this : null;
	}
	public long getFirstPlayed(){
		return firstPlayed;
	}
	public long getLastPlayed(){
		return lastPlayed;
	}
	public boolean hasPermission(String permission){
		return op;
	}
	public void sendMessage(String message){
		if (online){
			Bukkit.server.out.println("[" + name + "] " + message);
		}
	}
	/**
	 * The mode is fixed at survival in this stub, whereas Bukkit reports the player's actual mode.
	 */
	public GameMode getGameMode(){
		return GameMode.SURVIVAL;
	}
	public void kickPlayer(String reason){
		Bukkit.server.out.println(name + " was kicked: " + reason);
		quit();
	}
	public void performCommand(String command){
		Bukkit.server.dispatch(this, command);
	}
	/**
	 * The address is a fixed loopback one here, whereas Bukkit gives the client's real address.
	 */
	public InetSocketAddress getAddress(){
		return new InetSocketAddress("127.0.0.1", 25565);
	}
	/**
	 * Flight is always false here, whereas Bukkit reports the player's setting.
	 */
	public boolean getAllowFlight(){
		return false;
	}
}
