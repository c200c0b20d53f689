/*
 * Holds the server-wide match state: the loaded arenas, the powers, the minimum player count, the
 * countdown, the current arena and the language config. update rebuilds the numbers and arenas
 * from config, and setState then marks the server READY or EDIT. start runs a one-second repeating
 * countdown that, while enough players are online, picks a random arena, fills it and starts it.
 * setScoreboard builds a sidebar per player on the main thread, and the inner Utils class reads
 * and writes the same outer fields.
 */
package com.dalvibex.infection.core;

import com.google.common.collect.Lists;
import com.dalvibex.infection.Main;
import com.dalvibex.infection.core.match.Arena;
import com.dalvibex.infection.core.match.ROFLStomping;
import com.dalvibex.infection.core.match.enums.GameState;
import com.dalvibex.infection.core.match.enums.ServerState;
import com.dalvibex.infection.core.player.IPlayer;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Game {
	/**
	 * A HashSet has no defined order, so the random pick in start indexes into a fresh toArray
	 * copy.
	 */
	private Set<Arena> arenas = new HashSet<>();
	private List<ROFLStomping> powers = Lists.newArrayList();
	private Integer minplayers, countdown;
	private Arena arena;
	/**
	 * Name of the previously played arena; start compares it case-insensitively to avoid picking
	 * the same arena twice in a row.
	 */
	public String last;
	private Location lobby;
	private Config langconfig;
	private Utils utils;
	private Main main;
	private ServerState state;
	
	/**
	 * Set true when start begins a countdown and false when that countdown is cancelled for lack
	 * of players.
	 */
	public boolean running = false;
	private List<Integer> onSecondsToFinish;
	
	
	public List<ROFLStomping> getPowers(){
		return powers;
	}
	
	public Config getLangConfig() {
		return langconfig;
	}
	
	public Game(Main main) {
		this.main = main;
		this.langconfig = new Config(main, "lang");
		// The lobby is read once here if the arena config has a lobby entry; getLobby re-reads the
		// config on each call instead.
		this.lobby = Arena.getConfig().getCustomConfig().contains("lobby") 
				? ChatParser.fromStringToLocation(Arena.getConfig().getCustomConfig().getString("lobby")) 
						: null;
		minplayers = main.getConfig().getInt("minplayers");
		
		// One power is created per key of the powers section; the section must exist, or
		// getConfigurationSection gives null and getKeys fails.
		for(String s : ROFLStomping.getConfig().getCustomConfig().getConfigurationSection("powers").getKeys(false))
			this.powers.add(new ROFLStomping(ROFLStomping.Type.getTypeByName(s)));
		onSecondsToFinish = getMain().getConfig().getIntegerList("onseconds");
	}
	
	/**
	 * READY needs at least one loaded arena; with none the server stays in EDIT.
	 */
	public void setState() {
		if(!getArenas().isEmpty())
			state = ServerState.READY;
		else
			state = ServerState.EDIT;
	}
	
	public ServerState getState() {
		return state;
	}
	
	public Main getMain() {
		return main;
	}
	
	public void start() {
		running = true;
		for(Player p : Bukkit.getOnlinePlayers())
			setScoreboard(p);
		
		new BukkitRunnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				// If the online count drops below the minimum, the countdown is announced as
				// cancelled, reset from config and the task stops.
				if(getUtils().canStart()) {
					if(countdown != 0) {
						for(Player p : Bukkit.getOnlinePlayers())
							p.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("Game begins in").setScore(countdown);
					}
					
					if(countdown == 0) {
						// pick a random arena, avoiding the last one played when there is a choice
						do {
							// Retries until the pick differs from the last arena, unless only one
							// arena exists; with arenas A and B and last A, it draws until it gets
							// B. An empty set makes nextInt(0) throw.
							arena = (Arena) getArenas().toArray()[new Random().nextInt(getArenas().size())];
						}while(arena == null || (arena.toString().equalsIgnoreCase(last) && getArenas().size() != 1));
						arena.fill(getMain());
						arena.start(getMain());
						
						// Reset for the next round, and scoreboards are rebuilt so they show the
						// new arena's values.
						countdown = getMain().getConfig().getInt("countdown");
						for(Player p : Bukkit.getOnlinePlayers())
							setScoreboard(p);
						cancel();
						return;
					}else if (countdown == 60 || countdown == 45 || countdown == 30 || countdown == 15 || countdown <= 10) {
						getMain().getServer().broadcastMessage(ChatParser.toColor(getLangConfig().getCustomConfig()
								.getString("countdown").replace("%time", String.valueOf(countdown))));
					}
					countdown -= 1;
				}else {
					Bukkit.broadcastMessage(ChatParser.toColor(getLangConfig().getCustomConfig().getString("countdowncancelled")));
					countdown = getMain().getConfig().getInt("countdown");
					running = false;
					cancel();
				}
			}
		}.runTaskTimerAsynchronously(getMain(), 1L, 20L);
	}

	/**
	 * Writes an empty placeholder under arenas.<name> and saves; update only reloads arenas that
	 * have a spawn, so one without a spawn disappears on the next update.
	 */
	public void createArena(Arena arena) {
		Arena.getConfig().getCustomConfig().set("arenas." + arena.toString(), "");
		Arena.getConfig().saveCustomConfig();
		
		getArenas().add(arena);
	}
	
	public void update() {
		this.minplayers = main.getConfig().getInt("minplayers");
		this.countdown = getMain().getConfig().getInt("countdown");
		onSecondsToFinish = getMain().getConfig().getIntegerList("onseconds");
		
		// The set is cleared before reloading, so arenas removed from the file also leave memory.
		getArenas().clear();
		if(Arena.getConfig().getCustomConfig().contains("arenas") && Arena.getConfig().getCustomConfig().isConfigurationSection("arenas"))
			for(String s : Arena.getConfig().getCustomConfig().getConfigurationSection("arenas").getKeys(false)) {
				if(Arena.getConfig().getCustomConfig().contains("arenas." + s + ".spawn")) {
					addArena(new Arena(getMain(), s));
				}
			}
		else
			return;
	}
	
	public void addArena(Arena arena) {
		this.getArenas().add(arena);
	}

	public Set<Arena> getArenas() {
		return arenas;
	}

	public void setArena(Arena arena) {
		this.arena = arena;
	}

	public Arena getArena() {
		return arena;
	}
	
	/**
	 * Name lookup ignores case, matching the checks in Main's commands.
	 */
	public Optional<Arena> getArena(String nombre) {
		return this.getArenas().stream().filter(obj -> obj.toString().equalsIgnoreCase(nombre)).findFirst();
	}
	
	public Utils getUtils() {
		// Created lazily on first use; the inner instance shares this Game's fields.
		if(utils == null)
			utils = new Utils();
		
		return utils;
	}
	
	public Location getLobby() {
		if(Arena.getConfig().getCustomConfig().contains("lobby"))
			return ChatParser.fromStringToLocation(Arena.getConfig().getCustomConfig().getString("lobby"));
		return null;
	}
	
	public void setScoreboard(Player p) {
		// A delay of zero runs the board build on the main server thread at the next tick, even
		// when called from the asynchronous countdown.
		Bukkit.getScheduler().scheduleSyncDelayedTask(getMain(), new Runnable() {
			
			@Override
			public void run() {
				Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		    	Objective objective = board.registerNewObjective("test", "dummy");
		    	objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		    	objective.setDisplayName("§cInfection");
		    	// The top line depends on the phase: the countdown with no arena, the biohazard
		    	// cooldown in RUN, otherwise the time left.
		    	if(getArena() == null)
		    		objective.getScore("Game begins in").setScore(countdown == null ? 0 : countdown);
		    	else if(getArena().getState() == GameState.RUN)
		    		objective.getScore("Biohazard in").setScore(getArena().getCooldown());
		    	else
		    		objective.getScore("Time left").setScore(getArena().getTimeLeft());
		    	objective.getScore("Humans").setScore(getArena() == null ? 0 : getArena().getHumans().getPlayers().size());
		    	objective.getScore("Zombies").setScore(getArena() == null ? 0 : getArena().getZombies().getPlayers().size());
		    	// Killstreak is shown only while an arena is active.
		    	objective.getScore("Killstreak").setScore(getArena() == null ? 0 : IPlayer.getIPlayer(p).getKillstreak());
		    	
		    	p.setScoreboard(board);
			}
			
		}, 0L);
		
	}
	
	public class Utils {
		
		public void setLobby(Location loc) {
			lobby = loc;
			// The location is serialised with ChatParser and saved at once, so it survives a
			// reload.
			Arena.getConfig().getCustomConfig().set("lobby", ChatParser.toStringFromLocation(loc, true));
			Arena.getConfig().saveCustomConfig();
		}
		
		public Integer getMinPlayers() {
			return minplayers;
		}
		
		public boolean canStart() {
			// For example, with minplayers 4 and three players online, this returns false and the
			// countdown cancels.
			if(Bukkit.getOnlinePlayers().size() >= minplayers)
				return true;
			return false;
		}
		
		/**
		 * Same threshold check, but against a count supplied by the caller.
		 */
		public boolean canStart(Integer players) {
			if(players >= minplayers)
				return true;
			return false;
		}
		
		public List<Integer> getOnSecondsToFinish(){
			return onSecondsToFinish;
		}
	}
}
