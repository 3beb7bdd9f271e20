// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender, HumanEntity {
	void kickPlayer(String reason);
	void performCommand(String command);
	InetSocketAddress getAddress();
	boolean getAllowFlight();
}
