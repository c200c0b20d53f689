/*
 * Keeps one side's players of a match by name, tagged human or zombie; each name is added at most
 * once and removed by name.
 */
package com.dalvibex.infection.core.player;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * One side of a match, by player name.
 */
public class Team {
	private Type type;
	private List<String> players = Lists.newArrayList();
	
	public Team(Type type) {
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}
	
	/**
	 * The list itself, not a copy: changes made through it skip the duplicate check in addPlayer.
	 */
	public List<String> getPlayers() {
		return players;
	}
	
	public void addPlayer(Player player) {
		if(!players.contains(player.getName()))
			players.add(player.getName());
	}
	
	public void removePlayer(Player player) {
		players.remove(player.getName());
	}
	
	public enum Type {
		HUMAN, ZOMBIE
	}
}
