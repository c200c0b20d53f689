// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender {
	String getDisplayName();

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);

	void setFoodLevel(int value);

	PlayerInventory getInventory();

	@Deprecated
	void updateInventory();

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);
}
