/*
 * Applies the infection match rules to Bukkit events, reading the shared game and arena through
 * Main.getGame(). Joins place players in the lobby, or mid-match on a team with a kit. Deaths turn
 * humans into zombies and grant experience, kill streaks and random power items. Quits save the
 * player and can end the match. A match ends by firing GameEndEvent and then broadcasting the
 * finish message its listener stored. Damage rules follow the arena state.
 */
package com.dalvibex.infection.listeners;

import com.google.common.collect.Lists;
import com.dalvibex.infection.Main;
import com.dalvibex.infection.core.events.GameEndEvent;
import com.dalvibex.infection.core.match.Arena;
import com.dalvibex.infection.core.match.ROFLStomping;
import com.dalvibex.infection.core.match.enums.GameState;
import com.dalvibex.infection.core.match.enums.ServerState;
import com.dalvibex.infection.core.player.IPlayer;
import com.dalvibex.infection.core.player.Prestige;
import com.dalvibex.infection.core.player.Team;
import com.dalvibex.infection.utils.ChatParser;

import java.util.List;
import java.util.Random;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;

public class PlayerListener implements Listener {
	private Main main;
	/**
	 * Holds zombies hit by TNT; onPlayerKnockbackEvent cancels their next velocity event and
	 * removes one entry.
	 */
	private List<Player> knockbacks = Lists.newArrayList();
	/**
	 * The GroupManager plugin, found by name at construction and used only for chat prefixes.
	 */
	private GroupManager gm;
	public Main getMain(){
		return main;
	}
	public PlayerListener(Main main){
		this.main = main;
		gm = (GroupManager) main.getServer().getPluginManager().getPlugin("GroupManager");
	}
	/**
	 * Returns the user prefix from the permissions handler for the player's world, or null when
	 * there is no handler; onChatEvent turns null into an empty string.
	 */
	public String getPrefix(Player player){
	    AnjoPermissionsHandler handler=gm.getWorldsHolder().getWorldPermissions(player);if(handler == null) return null;
	    return handler.getUserPrefix(player.getName());
	}
	@EventHandler
	public void onChatEvent(AsyncPlayerChatEvent event){
		IPlayer ipl = IPlayer.getIPlayer(event.getPlayer());
		String prefix = getPrefix(event.getPlayer());
		String format;
		// the message goes into a format string, so '%' has to be escaped
		if(ipl.getPrestige() != null && ipl.getPrestige().getLevel() > 0){
			format = getMain().getGame().getLangConfig().getCustomConfig().getString("chatformat.prestige").replace("%prefix", (prefix != null ? prefix : "")).replace("%prestige", ipl.getPrestige().getPrefix()).replace("%rank", ipl.getRank().getPrefix()).replace("%player", event.getPlayer().getName()).replace("%message", event.getMessage().replace("%", "%%"));
		}else{
			format = getMain().getGame().getLangConfig().getCustomConfig().getString("chatformat.normal").replace("%prefix", (prefix != null ? prefix : "")).replace("%rank", ipl.getRank().getPrefix()).replace("%player", event.getPlayer().getName()).replace("%message", event.getMessage().replace("%", "%%"));
		}
		event.setFormat(ChatParser.toColor(format));
	}
	/**
	 * Strips inventory, armor, effects and hunger, then places the player by server and arena
	 * state; a non-null msg only decides whether a join broadcast goes out. In PLAY the player
	 * joins the zombies with a prestige or default kit and Speed II. In any other arena state they
	 * join the humans with their rank kit.
	 */
	public void join(Player p,String msg){
		p.getInventory().clear();
		p.setFoodLevel(20);
		p.getActivePotionEffects().stream().forEach(obj -> p.removePotionEffect(obj.getType()));
		// An empty four-slot array clears helmet, chestplate, leggings and boots at once.
		p.getInventory().setArmorContents(new ItemStack[4]);
		IPlayer ipl = IPlayer.getIPlayer(p);
		// Outside READY the player is only sent to the lobby, if one is set.
		if(main.getGame().getState() == ServerState.READY){
			if(main.getGame().getArena() != null){
				System.out.println("3");
				if(main.getGame().getArena().getState() == GameState.PLAY){
					System.out.println("4");
					ipl.setTeam(main.getGame().getArena().getZombies());
					main.getGame().getArena().getZombies().addPlayer(p);
					if(ipl.getPrestige() != null && ipl.getPrestige().getLevel() > 0){
						ipl.getPrestige().getKit().give(p);
					}else{
						Prestige.getDefault().give(p);
					}
		    	    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,Integer.MAX_VALUE,1));
					if(msg != null){
						Bukkit.broadcastMessage(ChatParser.toColor(getMain().getGame().getLangConfig().getCustomConfig().getString("joiningafter.zombie").replace("%player",p.getName()).replace("%arena",getMain().getGame().getArena().toString())));		
					}
				}else{
					System.out.println("5");
					ipl.setTeam(main.getGame().getArena().getHumans());
					main.getGame().getArena().getHumans().addPlayer(p);
					ipl.getRank().getKit().give(p);
					if(msg != null){
						Bukkit.broadcastMessage(ChatParser.toColor(getMain().getGame().getLangConfig().getCustomConfig().getString("joiningafter.human").replace("%player",p.getName()).replace("%arena",getMain().getGame().getArena().toString())));		
					}
				}
				System.out.println("6");
				p.teleport(main.getGame().getArena().getSpawn());
			}else{
				System.out.println("7");
	    	    if(main.getGame().getLobby() != null){
	    	    	System.out.println("8");
	    	    	if(msg != null){
	        			Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("joinmsg").replace("%player",p.getName())));	
	    	    	}
	    	    	// The target is parsed from the arena config's lobby string, not taken from
	    	    	// getLobby().
	    	    	p.teleport(ChatParser.fromStringToLocation(Arena.getConfig().getCustomConfig().getString("lobby")));

		        	// The running flag keeps a later join from calling start() again while a game
		        	// is underway.
		        	if(getMain().getGame().getUtils().canStart() && !getMain().getGame().running){
		    			getMain().getGame().start();
		    			Bukkit.getScheduler().runTaskLater(getMain(), () -> {Bukkit.broadcastMessage(ChatParser.toColor(getMain().getGame().getLangConfig().getCustomConfig().getString("playersreached")));}, 1);
		    		}
	    	    }else{
	    	    	System.out.println("9");
	    	    }
		    }
		}else{
			if(main.getGame().getLobby() != null){
				System.out.println("10");
	    	    p.teleport(main.getGame().getLobby());
			}
		}
		// Every join path ends here, so every player gets the game scoreboard.
		getMain().getGame().setScoreboard(p);	
	}
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event){
		join(event.getPlayer(),event.getJoinMessage());
	}
	@EventHandler
	public void onPlayerKnockbackEvent(PlayerVelocityEvent event){
		// List.remove drops one entry per cancelled event, so two TNT hits in a row cancel the
		// next two velocity events.
		if(knockbacks.contains(event.getPlayer())){
			event.setCancelled(true);
			knockbacks.remove(event.getPlayer());
		}
	}
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent event){
		// Hunger never changes, inside or outside a match.
		event.setCancelled(true);
	}
	@EventHandler
	public void onDamageEvent(EntityDamageEvent event){
		// RUN cancels all damage. In PLAY, fall and falling-block damage to zombies becomes 0.5
		// instead. In other states, or with no arena, damage is left alone.
		if(getMain().getGame().getArena() != null && getMain().getGame().getArena().getState() == GameState.RUN){
			event.setCancelled(true);
		}else{
	    	 if(main.getGame().getArena() != null && getMain().getGame().getArena().getState() == GameState.PLAY){
	    		 if(event.getEntity() instanceof Player && (event.getCause() == EntityDamageEvent.DamageCause.FALL || event.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK)){
	    			 IPlayer iplayer = IPlayer.getIPlayer((Player) event.getEntity());
	    			 if(iplayer.getTeam().getType() == Team.Type.ZOMBIE){
	    				 event.setDamage(0.5);
	    			 }
	    		 }
	    	 }
		}
	}
	@EventHandler
	public void onPvPEvent(EntityDamageByEntityEvent event){
		// Damage is cancelled by default and reopened case by case. TNT hurts zombie players in
		// any state. Player-on-player hits count only in PLAY and only across teams. Any other
		// damager and victim pair counts in PLAY.
		event.setCancelled(true);
		if(event.getDamager() instanceof TNTPrimed){
			IPlayer damaged = event.getEntity() instanceof Player ? IPlayer.getIPlayer((Player)event.getEntity()) : null;
			if(damaged != null && damaged.getTeam().getType() == Team.Type.ZOMBIE){
				event.setCancelled(false);
				knockbacks.add((Player)event.getEntity());
			}
		}else{
			if(event.getEntity() instanceof Player && event.getDamager() instanceof Player){
			   IPlayer damaged = IPlayer.getIPlayer((Player)event.getEntity()),damager = IPlayer.getIPlayer((Player)event.getDamager());
			   if(getMain().getGame().getArena() != null && getMain().getGame().getArena().getState() == GameState.PLAY){
				   if(!damaged.getTeam().equals(damager.getTeam())){
					   event.setCancelled(false);		
				   }
			   }
			}else{
				if(getMain().getGame().getArena() != null && getMain().getGame().getArena().getState() == GameState.PLAY){
					event.setCancelled(false);
				}
			}
		}
	}
	@EventHandler
	public void onProjectileHitEvent(ProjectileHitEvent event){
		// This works only during PLAY and for player shooters. A human's snowball gives the
		// snowball power's potions to each zombie within its radius of the impact. An egg, from
		// any team, gives the egg power's potions to every human on the team list.
		if(getMain().getGame().getArena() != null && getMain().getGame().getArena().getState() == GameState.PLAY){
			if(event.getEntity().getShooter() instanceof Player){
				if(event.getEntity() instanceof Snowball){
					IPlayer ipl = IPlayer.getIPlayer((Player) event.getEntity().getShooter());
					if(ipl.getTeam().getType() == Team.Type.HUMAN){
						List<Player> forEnchant = Lists.newArrayList();
						ROFLStomping power = getMain().getGame().getPowers().stream().filter(obj -> obj.getType().toString().equalsIgnoreCase("snowball")).findFirst().get();
						for(Player p : Bukkit.getOnlinePlayers()){
							IPlayer iopl = IPlayer.getIPlayer(p);
							if(iopl.getTeam().getType() == Team.Type.ZOMBIE){
								// With radius 5, a zombie 4.9 blocks from the impact is affected
								// and one at 5.1 is not.
								if(p.getLocation().distance(event.getEntity().getLocation()) <= power.getRadius()){
									forEnchant.add(p);
								}
							}
						}
						forEnchant.forEach(obj -> obj.addPotionEffects(power.getPotions()));
					}
				}else if(event.getEntity() instanceof Egg){
					List<PotionEffect> potions = getMain().getGame().getPowers().stream().filter(obj -> obj.getType().toString().equalsIgnoreCase("egg")).findFirst().get().getPotions();
					for(String s : getMain().getGame().getArena().getHumans().getPlayers()){
						Player p = Bukkit.getPlayer(s);
						if(p != null) {
							p.addPotionEffects(potions);
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onLevelChangeEvent(PlayerLevelChangeEvent event){
		// Every level change is passed to addExp with no ExpType and the new level.
		IPlayer.getIPlayer(event.getPlayer()).addExp(getMain(), null, event.getNewLevel(), getMain().getGame());
	}
	@EventHandler
	public void onBlockPlaceEvent(BlockPlaceEvent event){
		// A human placing a redstone torch while an arena exists triggers the torch power. Its
		// message is broadcast and the torch is removed. After getDelay() seconds (delay 3 gives
		// 60 ticks), a repeating task makes getAmount() explosions, one every getTimer() ticks.
		if(event.getBlock().getType() == Material.REDSTONE_TORCH_ON){
			IPlayer ipl = IPlayer.getIPlayer(event.getPlayer());
			if(getMain().getGame().getArena() != null && ipl.getTeam().getType() == Team.Type.HUMAN){
				ROFLStomping power = getMain().getGame().getPowers().stream().filter(obj -> obj.getType() == ROFLStomping.Type.Torch).findFirst().get();
				Bukkit.broadcastMessage(ChatParser.toColor(power.getMessage()));
				event.getBlock().setType(Material.AIR);
				getMain().getServer().getScheduler().scheduleSyncDelayedTask(getMain(), new BukkitRunnable(){
					   	public void run() {
					   		new BukkitRunnable(){
					   			Integer contador = 0;
					   			@Override
								public void run() {
									// cancel() does not end this run, so it returns; with amount 3
									// there are 3 explosions (counts 0 to 2).
									if(contador == power.getAmount().intValue()){
										this.cancel();
										return;
									}
									Location toLaunch = event.getBlock().getLocation().clone();
									Random rnd = new Random();
								    double a = rnd.nextDouble() * 2 * Math.PI;  // random angle
								    double dist = rnd.nextDouble() * power.getRadius();
								    // The horizontal offset is dist at a random angle, and the
								    // rise is also dist, so points lie on a cone above the torch.
								    // For example, dist 2 at angle 0 gives x+0, y+2, z+2.
								    Location wanted = toLaunch.add(dist * Math.sin(a), dist, dist * Math.cos(a));
					   				// The two false flags mean no fire and no block damage.
					   				wanted.getWorld().createExplosion(wanted.getX(), wanted.getY(), wanted.getZ(),power.getPower(),false,false);
					   				contador++;
								}          			
					   		}.runTaskTimer(getMain(), 0, power.getTimer());
					   }
	            }, power.getDelay() * 20);
			}
		}
	}
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event){
		if(event.getEntity() instanceof TNTPrimed){
			// Clearing the block list keeps TNT from breaking terrain while it still deals damage.
			event.blockList().clear();
		}
	}
	@EventHandler
	public void onCreatureSpawnEvent(CreatureSpawnEvent event){
		if(event.getEntityType() == EntityType.PRIMED_TNT){
			event.getEntity().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 2));
		}
	}
	@EventHandler
	public void onBlockBreakEvent(BlockBreakEvent event){
		if(getMain().getGame().getArena() != null && event.getBlock().getType() == Material.REDSTONE_TORCH_ON){
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event){
		// Players keep inventory and levels, and the vanilla death message is dropped. A dying
		// human becomes a zombie with a prestige or default kit and is moved between the team
		// lists. Infecting a human grants KILLH; killing a zombie grants KILLZ.
		IPlayer ipl = IPlayer.getIPlayer(event.getEntity());
		event.setDeathMessage(null);
		event.setKeepInventory(true);
		event.setKeepLevel(true);
		if(getMain().getGame().getArena() != null){
			ipl.removeKillStreak();
			if(ipl.getTeam().getType() == Team.Type.HUMAN){
				ipl.setTeam(getMain().getGame().getArena().getZombies());
				if(ipl.getPrestige() != null){
					ipl.getPrestige().getKit().give(event.getEntity());
				}else
					Prestige.getDefault().give(event.getEntity());
				getMain().getGame().getArena().getZombies().addPlayer(event.getEntity());
				getMain().getGame().getArena().getHumans().removePlayer(event.getEntity());
				ipl.setTeam(getMain().getGame().getArena().getZombies());
				// callEvent runs GameListener synchronously, so the game's arena is already null
				// when it returns; nothing below reads the arena.
				if(getMain().getGame().getArena().getHumans().getPlayers().isEmpty()){
					GameEndEvent endevent = new GameEndEvent(getMain(),getMain().getGame().getArena(),GameEndEvent.FinishType.KILL,null);
					getMain().getServer().getPluginManager().callEvent(endevent);
					Bukkit.getScheduler().runTaskLater(getMain(), () -> {
				    	 // Waiting a tick puts the finish message after this death's infection
				    	 // message.
				    	 Bukkit.broadcastMessage(endevent.getFinishMessage());
				     }, 1);
				}				
				if(event.getEntity().getKiller() != null){
					IPlayer killer = IPlayer.getIPlayer(event.getEntity().getKiller());
					killer.addExp(getMain(), IPlayer.ExpType.KILLH, null, getMain().getGame());
					killer.addKillStreak();
					// The new streak is written to the killer's sidebar under the Killstreak
					// entry.
					event.getEntity().getKiller().getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("Killstreak").setScore(killer.getKillstreak());
					if(killer.isRoflstomping()){
						// Any power can be drawn here, Egg included.
						ROFLStomping power = getMain().getGame().getPowers().get(new Random().nextInt(getMain().getGame().getPowers().size()));
						killer.getPlayer().getInventory().addItem(power.getItem());
						killer.getPlayer().updateInventory(); 						
					}			
				}
				event.setDeathMessage(ChatParser.toColor(getMain().getGame().getLangConfig().getCustomConfig().getString("infected").replace("%player", event.getEntity().getName()).replace("%killer", (event.getEntity().getKiller() != null ? event.getEntity().getKiller().getName() : ""))));
			}else if(event.getEntity().getKiller() != null){
				IPlayer killer = IPlayer.getIPlayer(event.getEntity().getKiller());
				killer.addExp(getMain(), IPlayer.ExpType.KILLZ, null,getMain().getGame());
				killer.addKillStreak();
				if(killer.isRoflstomping()){
					ROFLStomping power = null;
					// A death message is set only when isRoflstomping() is true; otherwise none
					// shows, because it was nulled above.
					event.setDeathMessage(ChatParser.toColor(getMain().getGame().getLangConfig().getCustomConfig().getString("roflstomping").replace("%death", event.getEntity().getName()).replace("%player", killer.getPlayer().getName()).replace("%kills", String.valueOf(killer.getKillstreak()))));
					if(killer.getTeam().getType() != Team.Type.ZOMBIE){
						// Killers who are not zombies redraw until a non-Egg power comes up;
						// zombie killers get the Egg power.
						while(power == null || power.getType() == ROFLStomping.Type.Egg){
							power = getMain().getGame().getPowers().get(new Random().nextInt(getMain().getGame().getPowers().size()));
						}
					}else{
						power = getMain().getGame().getPowers().stream().filter(obj -> obj.getType() == ROFLStomping.Type.Egg).findFirst().get();
					}
					killer.getPlayer().getInventory().addItem(power.getItem());
					killer.getPlayer().updateInventory(); 
				}
			}
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerRespawnEvent(PlayerRespawnEvent event){
		// HIGHEST priority lets this respawn location win over lower-priority handlers. A human is
		// switched to the zombies. Anyone else gets Speed III one tick later.
		IPlayer ipl = IPlayer.getIPlayer(event.getPlayer());
		if(getMain().getGame().getArena() != null){
			if(ipl.getTeam().getType() == Team.Type.HUMAN){
				ipl.setTeam(getMain().getGame().getArena().getZombies());
			}else{
				Bukkit.getScheduler().scheduleSyncDelayedTask(getMain(),  () -> event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED,Integer.MAX_VALUE,2)), 1);
			}
			event.setRespawnLocation(getMain().getGame().getArena().getSpawn());
		}
	}
	@EventHandler
	public void onQuitEvent(PlayerQuitEvent event){
		// The player's data is saved first, and the cached IPlayer is dropped at the end on every
		// path. In PLAY, the last human leaving fires QUIT and the last zombie leaving fires
		// SURVIVE. Each finish message is broadcast right after callEvent returns.
		IPlayer ipl = IPlayer.getIPlayer(event.getPlayer());
		ipl.save();
		if(getMain().getGame().getState() == ServerState.READY && getMain().getGame().getArena() != null){
			Arena arena = getMain().getGame().getArena();
			if(arena.getState() == GameState.PLAY){
				if(ipl.getTeam().getType() == Team.Type.HUMAN){
					arena.getHumans().removePlayer(event.getPlayer());
					// The quitter still counts in getOnlinePlayers(), so a size of 1 means nobody
					// else is online.
					if(arena.getHumans().getPlayers().isEmpty() || Bukkit.getOnlinePlayers().size() == 1){					
						event.setQuitMessage(null);
						GameEndEvent endevent = new GameEndEvent(getMain(),arena,GameEndEvent.FinishType.QUIT,event.getPlayer());
						getMain().getServer().getPluginManager().callEvent(endevent);
						Bukkit.broadcastMessage(endevent.getFinishMessage());
					} 
				}else if(ipl.getTeam().getType() == Team.Type.ZOMBIE){
					arena.getZombies().removePlayer(event.getPlayer());
					if(arena.getZombies().getPlayers().isEmpty()){
						event.setQuitMessage(null);
						GameEndEvent endevent = new GameEndEvent(getMain(),arena,GameEndEvent.FinishType.SURVIVE,null);
						getMain().getServer().getPluginManager().callEvent(endevent);
						Bukkit.broadcastMessage(endevent.getFinishMessage());
					}
				}
			}else if(arena.getState() == GameState.RUN){
				// The quitter still counts online, hence the minus one: with 4 online this checks
				// canStart(3), and failing it fires CANTSTART.
				if(!getMain().getGame().getUtils().canStart(Bukkit.getOnlinePlayers().size() - 1)){
					event.setQuitMessage(null);
					GameEndEvent endevent = new GameEndEvent(getMain(),arena,GameEndEvent.FinishType.CANTSTART,event.getPlayer());
					getMain().getServer().getPluginManager().callEvent(endevent);
					Bukkit.broadcastMessage(endevent.getFinishMessage());
	            }
			}
		}
		IPlayer.removeIPlayer(event.getPlayer());
	}
}
