// Stand-in for the Bukkit API: a player's record, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	UUID getUniqueId();
	String getName();
	boolean isBanned();
	void setBanned(boolean banned);
	boolean isOnline();
	Player getPlayer();
	long getFirstPlayed();
	long getLastPlayed();
}
