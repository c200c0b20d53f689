// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs tasks on the ticks that the console asks for, 20 a second; a delay of 0 runs on the next
 * tick, tasks due on the same tick run in the order they were scheduled, and asynchronous tasks run
 * on the tick too.
 */
class Scheduler implements BukkitScheduler {
	private final StandinServer server;
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	Scheduler(StandinServer server) {
		this.server = server;
	}

	class Task implements BukkitTask {
		final int id = nextId++;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;
		boolean cancelled;

		Task(Plugin plugin, Runnable runnable, long delay, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.period = period;
			this.nextRun = currentTick + Math.max(1, delay);
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}
	}

	void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.cancelled || task.nextRun > currentTick)
				continue;
			try {
				task.runnable.run();
			} catch (Throwable e) {
				server.error("task " + task.id + " of " + task.plugin.getName(), e);
			}
			if (task.period > 0)
				task.nextRun = currentTick + task.period;
			else
				task.cancelled = true;
		}
		tasks.removeIf(task -> task.cancelled);
	}

	private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(plugin, runnable, delay, period);
		tasks.add(task);
		return task;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1).id;
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period));
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period);
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.stream().filter(task -> task.id == taskId).forEach(Task::cancel);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.stream().filter(task -> task.plugin == plugin).forEach(Task::cancel);
	}
}
