/*
 * Wraps a Bukkit player with a rank, an optional prestige, a survived count and an in-memory kill
 * streak, and keeps one wrapper per player in a static map. The constructor loads rank, prestige
 * and survived from the shared config under "players.<uuid>" and writes them straight back. addExp
 * raises the vanilla XP bar, carries whole units into the level, then asks Rank for a promotion
 * and saves and announces it. The static config and the three XP increments must be assigned, and
 * Rank and Prestige loaded, before the first wrapper is created or experience is given.
 */
package com.dalvibex.infection.core.player;

import com.dalvibex.infection.Main;
import com.dalvibex.infection.core.Game;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.HashMap;
import java.util.Optional;

import org.bukkit.entity.Player;

public class IPlayer {

    /**
     * Keyed by the Player object; an entry stays until removeIPlayer is called for that player.
     */
    private static HashMap<Player, IPlayer> iplayers = new HashMap<>();

    public static Config config;

    /**
     * Bar increment for a KILLH kill, read by addExp only when no explicit amount is passed.
     */
    public static Float addH;

    /**
     * Bar increment for a KILLZ kill, used the same way as addH.
     */
    public static Float addZ;

    /**
     * Bar increment for a SURVIVE award.
     */
    public static Float survive;

    public static Config getConfig() {
        return config;
    }


    /**
     * Each save writes the whole config file, so this writes the file once per cached player.
     */
    public static void saveAll() {
        for (IPlayer ipl : iplayers.values()) {
            ipl.save();
        }
    }

    public static void removeIPlayer(Player player) {
        if (iplayers.containsKey(player)) {
            iplayers.remove(player);
        }
    }

    /**
     * A cache miss builds the wrapper, which reads the config and saves right away.
     */
    public static IPlayer getIPlayer(Player player) {
        if (iplayers.containsKey(player)) {
            return iplayers.get(player);
        } else {
            IPlayer ipl = new IPlayer(player);
            iplayers.put(player, ipl);
            return ipl;
        }
    }

    private Player player;

    private Rank rank;

    private Team team;

    private Prestige prestige;

    private Integer survived;

    private Integer killstreak;

    public Prestige getPrestige() {
        if (prestige != null)
            return prestige;
        return null;
    }

    public void addKillStreak() {
        killstreak++;
    }

    /**
     * True from the third kill on, counted since the last removeKillStreak.
     */
    public boolean isRoflstomping() {
        if (killstreak >= 3)
            return true;
        return false;
    }

    public void removeKillStreak() {
        killstreak = 0;
    }

    public Integer getKillstreak() {
        return killstreak;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Rank getRank() {
        return rank;
    }

    /**
     * The new rank is persisted immediately, together with the other saved fields.
     */
    public void setRank(Rank rank) {
        this.rank = rank;

        save();
    }

    public IPlayer(Player player) {
        this.player = player;

        // The stored level must exist in Prestige's loaded list, because get() is called on the
        // lookup.
        if (getConfig().getCustomConfig().contains("players." + getPlayer().getUniqueId().toString() + ".prestige"))
            prestige = Prestige.getPrestige(getConfig().getCustomConfig().getInt("players." + getPlayer().getUniqueId().toString() + ".prestige")).get();
        else
            prestige = null;
        if (getConfig().getCustomConfig().contains("players." + getPlayer().getUniqueId().toString() + ".rank")) {
            // getRankByName returns the default Rank itself on a name match and an Optional
            // otherwise, so both shapes are handled below.
            Object found = Rank.getRankByName(getConfig().getCustomConfig().getString("players." + getPlayer().getUniqueId().toString() + ".rank"));
            if (found instanceof Optional) {
                rank = ((Optional<Rank>) found).get();
            } else {
                rank = ((Rank) found);
            }
        } else {
            // A player with no stored rank starts on the configured default rank.
            rank = Rank.getDefault();
        }

        if (getConfig().getCustomConfig().contains("players." + getPlayer().getUniqueId().toString() + ".survived"))
            survived = getConfig().getCustomConfig().getInt("players." + getPlayer().getUniqueId().toString() + ".survived");
        else
            survived = 0;

        // Saving here writes entries for a first-time player at once.
        save();

        // The kill streak is never saved, so each new wrapper starts at zero.
        killstreak = 0;
    }

    public void addExp(Main main, ExpType type, Integer exp, Game game) {
        Float bar = getPlayer().getExp();
        if (exp == null) {
            switch (type) {
                case KILLZ:
                    bar += addZ;
                    break;
                case KILLH:
                    bar += addH;
                    break;
                case SURVIVE:
                    bar += survive;
                    break;
            }
        } else {
            // An explicit amount replaces the bar instead of adding to it.
            bar = (float) exp;
        }
        // Only the whole part goes into the level. For example, a bar of 0.8 plus addZ 0.5 gives
        // 1.3, so the level rises by 1 and the bar becomes 0.3.
        if (bar >= 1) {
            // With a type, the whole part is added to the level; with a null type, it replaces the
            // level. For example, exp 5 with no type gives level 5 and an empty bar.
            getPlayer().setLevel(type != null ? getPlayer().getLevel() + bar.intValue() : bar.intValue());
            bar = bar - bar.intValue();
        }
        getPlayer().setExp(bar);

        // Returns a rank only when the level has passed the current rank's threshold and a higher
        // rank exists.
        Rank newRank = Rank.getRankByPlayer(this);
        if (newRank != null) {
            setRank(newRank);

            // The "rank-changed" text comes from the game's language config, with %rank replaced
            // by the new rank's name.
            getPlayer().sendMessage(
                    ChatParser.toColor(game.getLangConfig().getCustomConfig().getString("rank-changed").replace("%rank", newRank.toString()))
            );
        }
    }

    public Integer getSurvived() {
        return survived;
    }

    public void addSurvived() {
        survived++;
    }

    /**
     * A player with no prestige goes to level 1, otherwise to the next level; that level must be
     * configured for get() to succeed.
     */
    public void addPrestige() {
        if (getPrestige() == null) {
            prestige = Prestige.getPrestige(1).get();
        } else {
            Integer level = getPrestige().getLevel();
            prestige = Prestige.getPrestige(++level).get();
        }
        save();
    }

    public Player getPlayer() {
        return player;
    }

    public void save() {
        getConfig().getCustomConfig().set("players." + getPlayer().getUniqueId().toString() + ".survived", survived);
        // Prestige is written only once one is held, so a player without one has no prestige key.
        if (getPrestige() != null)
            getConfig().getCustomConfig().set("players." + getPlayer().getUniqueId().toString() + ".prestige", prestige.getLevel());
        getConfig().getCustomConfig().set("players." + getPlayer().getUniqueId().toString() + ".rank", rank.toString());
        getConfig().saveCustomConfig();
    }

    public static enum ExpType {
        KILLZ, KILLH, SURVIVE
    }

}
