// Stand-in for the Bukkit API's scheduler: a delayed task runs once on a daemon thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	public void scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks){
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(ticks * 50);
			} catch (InterruptedException e){
				return;
			}
			task.run();
		});
		thread.setDaemon(true);
		thread.start();
	}
}
