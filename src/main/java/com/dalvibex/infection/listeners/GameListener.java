/*
 * Handles the plugin's GameEndEvent by storing a language-config finish message, chosen by finish
 * type, on the event; the code that fires the event broadcasts it afterward. It rewards surviving
 * humans, resets every online player and sends them to the lobby on a later tick, then finishes
 * and clears the arena. Unless the type is CANTSTART, it tries a new start two ticks later.
 */
package com.dalvibex.infection.listeners;

import com.dalvibex.infection.core.events.GameEndEvent;
import com.dalvibex.infection.core.player.IPlayer;
import com.dalvibex.infection.utils.ChatParser;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;

public class GameListener implements Listener {
	@EventHandler
	public void onGameEndEvent(GameEndEvent event){
		// QUIT and the final branch call getWhoQuit().getName(), so those types need the quitting
		// player; SURVIVE and KILL are fired with null.
		if(event.getFinishType() == GameEndEvent.FinishType.QUIT){
			event.setFinishMessage(ChatParser.toColor(event.getMain().getGame().getLangConfig().getCustomConfig().getString("finish.quit").replace("%player", event.getWhoQuit().getName())));
		}else if(event.getFinishType() == GameEndEvent.FinishType.SURVIVE){
			event.setFinishMessage(ChatParser.toColor(event.getMain().getGame().getLangConfig().getCustomConfig().getString("finish.survived").replace("%players", event.getArena().getHumans().getPlayers().toString())));
			// Each human still in the arena is rewarded before finish clears the teams.
			for(String s : event.getArena().getHumans().getPlayers()){
				Player p = Bukkit.getPlayer(s);
				if(p != null){
					IPlayer ipl = IPlayer.getIPlayer(p);
					ipl.addSurvived();
					ipl.addExp(event.getMain(), IPlayer.ExpType.SURVIVE, null, event.getMain().getGame());
				}
			}
		}else if(event.getFinishType() == GameEndEvent.FinishType.KILL){
			event.setFinishMessage(ChatParser.toColor(event.getMain().getGame().getLangConfig().getCustomConfig().getString("finish.zombieswin")));
		}else{ 
			event.setFinishMessage(ChatParser.toColor(event.getMain().getGame().getLangConfig().getCustomConfig().getString("finish.needplayers").replace("%quit", event.getWhoQuit().getName())));
		}
		// Delay 0 still defers the reset to a later tick, so it runs after finish() and
		// setArena(null) below.
		Bukkit.getScheduler().scheduleSyncDelayedTask(event.getMain(), () -> {
			for(Player p : Bukkit.getOnlinePlayers()){
				IPlayer ipl = IPlayer.getIPlayer(p);
				ipl.removeKillStreak();
				ipl.setTeam(null);
				p.setHealth(20);
				p.removePotionEffect(PotionEffectType.SPEED);
				p.getInventory().clear();
				p.getInventory().setHelmet(null);
				p.getInventory().setBoots(null);
				p.getInventory().setChestplate(null);
				p.getInventory().setLeggings(null);
				p.teleport(event.getMain().getGame().getLobby());
			}
		},0);
		event.getArena().finish(event.getMain());
		// This must come before setArena(null), which would leave getArena() null.
		event.getMain().getGame().last = event.getMain().getGame().getArena().toString();
		event.getMain().getGame().setArena(null);
		if(event.getFinishType() != GameEndEvent.FinishType.CANTSTART){
			// Two ticks lets the delay-0 reset run first, so start() finds players already in the
			// lobby with no team.
			Bukkit.getScheduler().runTaskLater(event.getMain(), new Runnable() {
				public void run(){
					if(event.getMain().getGame().getUtils().canStart()){
						event.getMain().getGame().start();
					}else{
						Bukkit.broadcastMessage(ChatParser.toColor(event.getMain().getGame().getLangConfig().getCustomConfig().getString("waitingforplayers")));
					}
				}
			}, 2);
		}
	}
}
