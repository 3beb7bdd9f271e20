// Stand-in for the Bukkit API's scheduler: a delayed task runs once on a daemon thread, as the
// server's main-thread work, never while it takes a console line.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	/**
	 * Returns no task id, unlike Bukkit.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks){
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(ticks * 50);
			} catch (InterruptedException e){
				return;
			}
			synchronized (Bukkit.server){
				task.run();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
