/*
 * Plugin entry point that wires configuration files, listeners and the shared Game object
 * together, then serves the deadlyfe, alive and prestige commands. On enable it assigns a Config
 * to static fields on several classes before building the Game, because the Game constructor reads
 * the Arena and ROFLStomping configs. It then loads arenas, kits, prestiges and ranks and replays
 * join handling for players already online. The reload subcommand repeats much of this start-up
 * order at runtime and replaces the Game instance, so callers should fetch it through getGame
 * rather than keep a reference.
 */
package com.dalvibex.infection;

import com.dalvibex.infection.core.Game;
import com.dalvibex.infection.core.match.Arena;
import com.dalvibex.infection.core.match.Kit;
import com.dalvibex.infection.core.match.ROFLStomping;
import com.dalvibex.infection.core.player.IPlayer;
import com.dalvibex.infection.core.player.Prestige;
import com.dalvibex.infection.core.player.Rank;
import com.dalvibex.infection.listeners.GameListener;
import com.dalvibex.infection.listeners.PlayerListener;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Kept so onEnable can call its join method directly for players who are already online.
	 */
	private PlayerListener playerListener;
	/**
	 * Replaced by the reload subcommand, so other code should read it through getGame each time.
	 */
	private Game game;
	
	@Override
	public void onEnable() {
		// Merges the bundled default values into the loaded config so keys missing from an older
		// file still resolve.
		getConfig().options().copyDefaults(true);
		
		saveDefaultConfig();
		playerListener = new PlayerListener(this);
		getServer().getPluginManager().registerEvents(playerListener, this);
		getServer().getPluginManager().registerEvents(new GameListener(), this);
		
		// Must be assigned before the Game is built, since the Game constructor reads the powers
		// section from this config.
		ROFLStomping.config = new Config(this, "powers");
		
		// Also required before new Game, whose constructor reads the lobby entry from this config.
		Arena.config = new Config(this, "arena");
		
		game = new Game(this);
		IPlayer.config = new Config(this, "data");
		Kit.config = new Config(this, "kits");
		Rank.config = new Config(this, "ranks");
		Prestige.config = new Config(this, "prestiges");
		
		// update loads the countdown and the arenas that have a spawn; setState must follow it
		// because it checks whether that arena set is empty.
		getGame().update();
		getGame().setState();
		Kit.update();
		Prestige.update();
		Rank.update();
		
		// The experience rewards are stored as strings and parsed here; a missing key yields null,
		// and Float.parseFloat throws NullPointerException, which aborts the rest of onEnable.
		IPlayer.addH = Float.parseFloat(getConfig().getString("experience.whenkillhuman"));
		IPlayer.addZ = Float.parseFloat(getConfig().getString("experience.whenkillzombie"));
		IPlayer.survive = Float.parseFloat(getConfig().getString("experience.whensurvive"));
		// Passing null for the event treats every online player as freshly joined, which covers
		// players who were on the server when the plugin was enabled.
		Bukkit.getOnlinePlayers().forEach(obj -> playerListener.join(obj, null));
	}
	
	@Override
	public void onDisable() {
		saveConfig();
		// Persists every player's data after the main config is written.
		IPlayer.saveAll();
	}
	
	public Game getGame() {
		return game;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The method returns true on every path, so Bukkit never prints the command's usage text,
		// even for unknown subcommands or console senders of alive and prestige.
		if(cmd.getName().equalsIgnoreCase("deadlyfe")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				
				// With no arguments the help lines are colour-parsed and sent one message per
				// line.
				if(args.length == 0) {
					if(player.hasPermission("dl.help")) {
						for(String s : ChatParser.toColorArray(getGame().getLangConfig().getCustomConfig().getStringList("help")))
							player.sendMessage(s);
					}else
						player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
				}else if(args.length == 1) {
					if(args[0].equalsIgnoreCase("setlobbyspawn")) {
						if(player.hasPermission("dl.setlobbyspawn")) {
							// Stores the lobby in the arena config through Game.Utils, which also
							// saves the file immediately.
							getGame().getUtils().setLobby(player.getLocation());
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("lobbyspawnset")));
						}else
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
					}else if(args[0].equalsIgnoreCase("arenalist")) {
						if(player.hasPermission("dl.arenalist")) {
							player.sendMessage(ChatParser.sendCenteredMessage("&9&m------------------ &6Arenas &9&m------------------"));
							for(Arena arena : getGame().getArenas())
								player.sendMessage(ChatParser.sendCenteredMessage("&7● &e" + arena.toString()));
						}else
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
					}else if(args[0].equalsIgnoreCase("reload")) {
						// Order matters: the running arena is finished first, then every scheduled
						// task of this plugin (including the countdown) is cancelled, then the
						// configs and static caches are reloaded before a new Game reads them.
						if(player.hasPermission("dl.reload")) {
							if(getGame().getArena() != null) {
								getGame().getArena().finish(this);
								getGame().setArena(null);
							}
							
							getServer().getScheduler().cancelTasks(this);
							reloadConfig();
							ROFLStomping.getConfig().reloadConfig();
							getGame().getLangConfig().reloadConfig();
							Arena.getConfig().reloadConfig();
							Rank.getConfig().reloadConfig();
							Kit.getConfig().reloadConfig();
							Prestige.getConfig().reloadConfig();
							Kit.update();
							Prestige.update();
							Rank.update();
							
							// The new Game rebuilds its arenas and state from the freshly reloaded
							// files; the old instance and its running flag are discarded.
							game = new Game(this);
							game.update();
							game.setState();
							// A synthetic PlayerJoinEvent passes through every registered
							// listener, unlike onEnable, which calls only PlayerListener.join.
							Bukkit.getOnlinePlayers().forEach(obj -> {
								Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(obj, null));
							});
							
						}else
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
					}
				}else if(args.length == 2) {
					if(args[0].equalsIgnoreCase("createarena")) {
						if(player.hasPermission("dl.createarena")) {
							// The name check ignores case, so "Lobby" is refused when "lobby"
							// already exists.
							if(!getGame().getArenas().stream().filter(obj -> obj.toString().equalsIgnoreCase(args[1])).findFirst().isPresent()) {
								Arena arena = new Arena(this, args[1]);
								getGame().createArena(arena);
								player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("arenacreated").replace("%arena", arena.toString())));
							}else
								player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("cantcreatearena").replace("%arena", args[1])));
						}else
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
					}else if(args[0].equalsIgnoreCase("setspawn")) {
						if(player.hasPermission("dl.setspawn")) {
							// Looks the arena up case-insensitively; the spawn is taken from the
							// player's current location.
							Optional<Arena> value = getGame().getArenas().stream().
									filter(obj -> obj.toString().equalsIgnoreCase(args[1])).findFirst();
							if(value.isPresent()) {
								Arena arena = value.get();
								arena.setSpawn(player.getLocation());
								player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("spawnset").replace("%arena", arena.toString())));
							}else
								player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("arenanotexist")));
						}else
							player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("notpermission")));
					}
				}
			}else
				sender.sendMessage(ChatParser.toColor("&cYou must be a player for perform this action"));
		}else if(cmd.getName().equalsIgnoreCase("alive")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				// During a match only the human team is listed; with no match every online player
				// counts as alive.
				if(getGame().getArena() != null) {
					player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.firstline")));
					for(String s : getGame().getArena().getHumans().getPlayers())
						player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.msg").replace("%player", s)));
					player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.lastline")));
				}else {
					player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.firstline")));
					for(Player p : Bukkit.getOnlinePlayers())
						player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.msg").replace("%player", p.getName())));
					player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("alive.lastline")));
				}
			}
		}else if(cmd.getName().equalsIgnoreCase("prestige")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				// Prestiging costs 125 levels, so a player at level 140 drops to 15 and keeps the
				// remainder.
				if(player.getLevel() >= 125) {
					IPlayer ipl = IPlayer.getIPlayer(player);
					// Allowed when the player has no prestige yet, has a level of zero or less, or
					// is not on the last prestige; only the last prestige blocks it.
					if(ipl.getPrestige() == null || ipl.getPrestige().getLevel() <= 0 || !ipl.getPrestige().isLast()) {
						ipl.addPrestige();
						player.setLevel(player.getLevel() - 125);
						// The rank is reset to the default as part of each prestige.
						ipl.setRank(Rank.getDefault());
						player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("prestigeup")
							.replace("%prestige", String.valueOf(IPlayer.getIPlayer(player).getPrestige().getLevel()))));
						Bukkit.broadcastMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("prestiges")
								.replace("%prestige", String.valueOf(ipl.getPrestige().getLevel()))
								.replace("%player", player.getName())));
					}else
						player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("nomoreprestiges")));
				}else
					player.sendMessage(ChatParser.toColor(getGame().getLangConfig().getCustomConfig().getString("needmoreexperience")));
			}
		}
		return true;
	}
}
