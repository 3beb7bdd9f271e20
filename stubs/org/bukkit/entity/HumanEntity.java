// Stand-in for the Bukkit API: a player's body in the world.
package org.bukkit.entity;

import org.bukkit.GameMode;

public interface HumanEntity {
	GameMode getGameMode();
}
