// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.scoreboard;

public interface Objective {
	String getDisplayName();

	void setDisplayName(String displayName);

	DisplaySlot getDisplaySlot();

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(String entry);
}
