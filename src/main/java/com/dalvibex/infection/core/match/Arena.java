/*
 * Runs one infection match on an arena: it holds the two teams and the spawn and drives the match
 * with repeating server tasks. fill loads spawn, cooldown and time from config and must run before
 * start, since cooldown and time stay null until then and the tick task unboxes them. start puts
 * everyone on the human team and counts the cooldown down once a second. At zero it picks random
 * zombies and swaps to a second task that counts gametime down and fires GameEndEvent when it
 * reaches zero. finish cancels whichever task is current and resets the counters for the next
 * round.
 */
package com.dalvibex.infection.core.match;

import com.google.common.collect.Lists;
import com.dalvibex.infection.Main;
import com.dalvibex.infection.core.events.GameEndEvent;
import com.dalvibex.infection.core.match.enums.GameState;
import com.dalvibex.infection.core.player.IPlayer;
import com.dalvibex.infection.core.player.Prestige;
import com.dalvibex.infection.core.player.Team;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;

public class Arena { // pseudo team manager

    private Location spawn;
    /**
     * Seconds left before zombies are chosen; the first task counts it down and stops at zero.
     */
    private Integer cooldown;
    public Team human;
    public Team zombie;
    /**
     * Counted down by the first task alongside cooldown; a SURVIVE end fires if it reads zero
     * while that task still runs.
     */
    private Integer time;
    /**
     * Seconds of fighting left; only the second task counts it down, and getTimeLeft reports it.
     */
    private Integer gametime;
    /**
     * Holds the first task and then the second once zombies are chosen, so finish and getRunnable
     * see the one most recently scheduled.
     */
    private BukkitRunnable runnable;
    private GameState state;

    String nombre;
    /**
     * Shared by all arenas; each spawn is stored under arenas.<name>.spawn, keyed by toString.
     */
    public static Config config;

    public Location getSpawn() {
        return this.spawn;
    }

    public BukkitRunnable getRunnable() {
        return runnable;
    }

    public void setSpawn(Location loc) {
        this.spawn = loc;
        // Saved straight after setting, so callers need no separate save step.
        getConfig().getCustomConfig().set("arenas."+this.toString()+".spawn", ChatParser.toStringFromLocation(spawn,true));
        getConfig().saveCustomConfig();
    }

    public Arena getArena() {
        return this;
    }
    public Arena(Main main, String nombre) {
        this.nombre=nombre;
        this.human = new Team(Team.Type.HUMAN);
        this.zombie = new Team(Team.Type.ZOMBIE);
        this.gametime=main.getConfig().getInt("gametime");
    }

    public GameState getState() { return state; }

    /**
     * True once a spawn has been stored for this arena name, which fill needs in order to load
     * one.
     */
    public boolean sePuedeUsar() { // spawn
        return (getConfig().getCustomConfig().contains("arenas."+this.toString()+".spawn"));
    }


    public void fill(Main main) {
        this.spawn=ChatParser.fromStringToLocation(getConfig().getCustomConfig().getString("arenas."+this.toString()+".spawn"));
        this.cooldown=main.getConfig().getInt("cooldown");
        this.time=main.getConfig().getInt("gametime");
        this.gametime=main.getConfig().getInt("gametime");
    }

    /**
     * Draws minimumzombies distinct players by removing each pick from a copy of the online list,
     * so nobody is chosen twice. At least that many players must be online; with fewer, nextInt
     * gets a zero bound and throws. Example: with five online and a minimum of 2, it draws from
     * five, then from the remaining four.
     */
    public List<Player> getRandomZombies(Main main) {
        List<Player> zombies = Lists.newArrayList();
        List<Player> humans = new ArrayList<>(Bukkit.getOnlinePlayers());
        Random random = new Random();
        Integer minimum = main.getConfig().getInt("minimumzombies");
        for (int i = 0; i < minimum; i++) {
            Player selected = humans.get(random.nextInt(humans.size()));
            humans.remove(selected);
            zombies.add(selected);
        }
        return zombies;
    }

    public Integer getCooldown() {
        return cooldown;
    }
    public Integer getTimeLeft(){
        return this.gametime;
    }

    public void start(Main main) {
        this.state=GameState.RUN;
        List<Integer> onTime = main.getConfig().getIntegerList("onseconds");
        Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("gamestart").replace("%arena",this.toString())));
        // A delay of 0 runs this on the next server tick. Each player gets their rank's kit, joins
        // the human team both in IPlayer and in the Team, and is sent to the spawn.
        Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                IPlayer ipl = IPlayer.getIPlayer(p);
                ipl.getRank().getKit().give(p);
                ipl.setTeam(this.getHumans());
                this.getHumans().addPlayer(p);
                p.teleport(this.getSpawn());
            }
        }, 0L);
        this.runnable = new BukkitRunnable() {
            public void run() {
                // The finish message is whatever a listener set on the event.
                if (time==0) {
                    GameEndEvent endevent = new GameEndEvent(main,getArena(),GameEndEvent.FinishType.SURVIVE,null);
                    main.getServer().getPluginManager().callEvent(endevent);
                    Bukkit.broadcastMessage(endevent.getFinishMessage());
                }
            if (onTime.contains(time)) {
                Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("gameendsin").replace("%time",String.valueOf(time))));
            }
            // The sidebar shows the countdown only while it is above zero; on the zero tick the
            // fight scoreboard is set instead.
            if (cooldown != 0)
            for (Player p : Bukkit.getOnlinePlayers())
            p.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("Biohazard in").setScore(cooldown);

                // At zero the match switches to the fight phase. Otherwise the countdown is
                // announced at 60, 30 and 15 seconds and every second from 10 down: with cooldown
                // 12 nothing is sent, with 10 it is.
                if (cooldown==0) {
                    // The picked players become zombies. Each gets their prestige kit if their
                    // prestige level is above zero, otherwise the default one, plus endless Speed
                    // II.
                    List<Player> zombies = getRandomZombies(main);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        IPlayer ipl = IPlayer.getIPlayer(p);
                        if (zombies.contains(p)) {
                            getHumans().removePlayer(p);
                            getZombies().addPlayer(p);
                            ipl.setTeam(zombie);
                            if (ipl.getPrestige()!=null&&ipl.getPrestige().getLevel()>0) {
                                ipl.getPrestige().getKit().give(p);
                            } else {
                                Prestige.getDefault().give(p);
                            }
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,Integer.MAX_VALUE ,1));
                        }
                    }
                    for (Player p : Bukkit.getOnlinePlayers())
                        main.getGame().setScoreboard(p);
                    state=GameState.PLAY;
                    // Higher placeholders are blanked when there are fewer zombies. With two
                    // zombies, %z3 becomes empty, %z2 the second name and %z1 the first; get(0)
                    // needs at least one zombie.
                    Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("fightstart")
                            .replace("%z3",zombies.size()>2? zombies.get(2).getName():"")
                            .replace("%z2",zombies.size()>1? zombies.get(1).getName():"")
                            .replace("%z1",zombies.get(0).getName())
                    ));
                    // The fight task replaces runnable before the countdown task cancels itself,
                    // so from here on finish cancels the fight task.
                    runnable = new BukkitRunnable() {
                        public void run() {
                            if (gametime!=0) {
                                for (Player p : Bukkit.getOnlinePlayers())
                                    p.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("Time left").setScore(gametime);
                            }
                            // gametime is still decremented after cancel on this last tick, so it
                            // ends at -1 until finish or fill resets it.
                            if (gametime==0) {
                                GameEndEvent gevent = new GameEndEvent(main, getArena(), GameEndEvent.FinishType.SURVIVE,null);
                                main.getServer().getPluginManager().callEvent(gevent);
                                Bukkit.broadcastMessage(gevent.getFinishMessage());
                                cancel();
                            }else {
                                if (main.getGame().getUtils().getOnSecondsToFinish().contains(gametime)) {
                                    Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("gamefinishin").replace("%time", String.valueOf(gametime))));
                                }
                            }gametime--;
                        }
                    };
                    // With no initial delay, the first fight tick runs right away with the full
                    // gametime, then once every 20 ticks.
                    runnable.runTaskTimer(main, 0L, 20L);
                    cancel();
                } else if (cooldown==60||cooldown==30||cooldown==15||cooldown<=10) {
                    Bukkit.broadcastMessage(ChatParser.toColor(main.getGame().getLangConfig().getCustomConfig().getString("cooldown")
                            .replace("%time",String.valueOf(cooldown))));
                }
                // cooldown stops at zero, while time keeps falling every tick.
                if (cooldown>0) cooldown-=1;
                time-=1;

            }
        };
        // Starts after 20 ticks and repeats every 20 ticks, about once per second.
        runnable.runTaskTimer(main,20L,20L);
    }


    public void finish(Main main) {
        // Cancels by task id whichever of the two tasks runnable currently holds; start must have
        // run, since runnable is set there.
        Bukkit.getScheduler().cancelTask(runnable.getTaskId());
        getZombies().getPlayers().clear();
        getHumans().getPlayers().clear();
        // The counters go back to their config values, so a later start counts down from full
        // again.
        this.cooldown=main.getConfig().getInt("cooldown");
        this.time=main.getConfig().getInt("gametime");
        this.gametime=main.getConfig().getInt("gametime");
        main.getGame().running=false;
    }
    public static Config getConfig() {
        return config;
    }

    public Team getZombies() {
        return zombie;
    }

    public Team getHumans() { return human; }

    /**
     * Two arenas are equal when their names match, case-sensitively.
     */
    @Override
    public boolean equals(Object object) {
        if (object==null)return false;
        if (!(object instanceof Arena)) return false;
        return object.toString().equals(this.toString());
    }

    @Override
    public String toString() {
    return nombre;
    }
}
