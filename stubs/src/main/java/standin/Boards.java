// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

class Boards implements ScoreboardManager {
	private final Scoreboard main = new Board();

	@Override
	public Scoreboard getMainScoreboard() {
		return main;
	}

	@Override
	public Scoreboard getNewScoreboard() {
		return new Board();
	}

	static class Board implements Scoreboard {
		private final List<Line> objectives = new ArrayList<>();

		/**
		 * Names of any length are accepted here, unlike Bukkit, which throws
		 * IllegalArgumentException for an objective name longer than 16 characters.
		 */
		@Override
		public Objective registerNewObjective(String name, String criteria) {
			for (Line objective : objectives)
				if (objective.name.equals(name))
					throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
			Line objective = new Line(name);
			objectives.add(objective);
			return objective;
		}

		@Override
		public Objective getObjective(DisplaySlot slot) {
			for (Line objective : objectives)
				if (objective.slot == slot)
					return objective;
			return null;
		}
	}

	/**
	 * An objective: its entries with their scores, shown highest first.
	 */
	static class Line implements Objective {
		final String name;
		final Map<String, Integer> scores = new LinkedHashMap<>();
		private String displayName;
		private DisplaySlot slot;

		Line(String name) {
			this.name = name;
			this.displayName = name;
		}

		@Override
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			// Other objectives keep the same slot here, whereas in Bukkit a slot shows only one
			// objective; getObjective then gives the earliest registered holder.
			this.slot = slot;
		}

		@Override
		public Score getScore(String entry) {
			return new Score() {
				@Override
				public int getScore() {
					return scores.getOrDefault(entry, 0);
				}

				@Override
				public void setScore(int score) {
					scores.put(entry, score);
				}
			};
		}

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder(displayName);
			scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
					.forEach(entry -> text.append(" | ").append(entry.getKey()).append(": ").append(entry.getValue()));
			return text.toString();
		}
	}
}
