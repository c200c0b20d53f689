// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private int taskId = -1;

	public synchronized void cancel() {
		Bukkit.getScheduler().cancelTask(getTaskId());
	}

	/**
	 * Scheduling an already scheduled runnable again is not refused here, unlike Bukkit, which
	 * throws IllegalStateException.
	 */
	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
	}

	public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return setup(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
	}

	public synchronized int getTaskId() {
		if (taskId == -1)
			throw new IllegalStateException("Not scheduled yet");
		return taskId;
	}

	private BukkitTask setup(BukkitTask task) {
		taskId = task.getTaskId();
		return task;
	}
}
