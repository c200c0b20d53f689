// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(String name);

	World getWorld(String name);

	int broadcastMessage(String message);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ScoreboardManager getScoreboardManager();

	ItemFactory getItemFactory();
}
