// Stand-in for the Bukkit API's game modes, with only those the plug-in names.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE
}
