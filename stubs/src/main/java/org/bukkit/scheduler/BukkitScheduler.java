// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);

	void cancelTasks(Plugin plugin);
}
