/*
 * Loads ranks from the "ranks" section, each with an "exp-level" threshold, a color-parsed prefix
 * and a kit. update() rebuilds the static list sorted by ascending threshold, keeping the default
 * rank apart. getRankByPlayer promotes by taking the next entry in that order once the player's
 * level passes the current rank's threshold.
 */
package com.dalvibex.infection.core.player;

import com.google.common.collect.Lists;
import com.dalvibex.infection.core.match.Kit;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.Collections;
import java.util.List;

public class Rank implements Comparable<Rank> {

    public static Config config;

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config config) {
        Rank.config = config;
    }

    private static Rank defaultRank = null;

    /**
     * The first entry marked default becomes defaultRank and stays out of the list.
     */
    public static void update() {
        ranks.clear();
        defaultRank = null;

        if (getConfig().getCustomConfig().contains("ranks") && getConfig().getCustomConfig().isConfigurationSection("ranks")) {
            for (String s : getConfig().getCustomConfig().getConfigurationSection("ranks").getKeys(false)) {
                // The rank is built before the default check, so the default entry also needs a
                // valid kit.
                Rank rank = new Rank(s);

                if (defaultRank == null && getConfig().getCustomConfig().contains("ranks." + s + ".default") && getConfig().getCustomConfig().getBoolean("ranks." + s + ".default")) {
                    defaultRank = rank;
                    continue;
                }

                ranks.add(rank);
            }
        }
        // Sorting by compareTo puts the lowest threshold first, which promotion relies on.
        Collections.sort(ranks);
    }

    public static Rank getDefault() {
        return defaultRank;
    }

    private static List<Rank> ranks = Lists.newArrayList();

    private String name;

    private String prefix;

    private Kit kit;

    private Integer maxExp;

    /**
     * Returns the default Rank directly on a name match, otherwise an Optional from the list;
     * defaultRank must be set.
     */
    public static Object getRankByName(String name) {
        if (getDefault().toString().equalsIgnoreCase(name))
            return getDefault();
        return ranks.stream().filter(obj -> obj.toString().equalsIgnoreCase(name)).findFirst();
    }

    public static Rank getRankByPlayer(IPlayer player) {
        // Passes only when the level is strictly above maxExp; a level equal to it is not
        // promoted.
        if (player.getPlayer().getLevel() > player.getRank().getMaxExp()) {
            // indexOf matches by name through equals. A player on the default rank gets -1, so the
            // increment selects the first listed rank. For example, level 11 over a threshold of
            // 10 on list rank 0 returns rank 1.
            int index = ranks.indexOf(player.getRank());
            index++;
            // No promotion past the last rank.
            return index >= ranks.size() ? null : ranks.get(index);
        }
        return null;
    }

    public Rank(String name) {
        this.name = name;
        // A missing "exp-level" reads as 0.
        maxExp = getConfig().getCustomConfig().getInt("ranks." + toString() + ".exp-level");
        prefix = ChatParser.toColor(getConfig().getCustomConfig().getString("ranks." + toString() + ".prefix"));
        kit = Kit.getKit(getConfig().getCustomConfig().getString("ranks." + toString() + ".kit")).get();
    }

    public Integer getMaxExp() {
        return maxExp;
    }

    public String getPrefix() {
        return prefix;
    }

    public Kit getKit() {
        return kit;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Rank rank) {
        // Subtracting thresholds orders ascending; 10 against 25 gives -15, so 10 sorts first.
        return getMaxExp() - rank.getMaxExp();
    }

    @Override
    public boolean equals(Object object) {
        // Two ranks are equal when their names are equal, so a rank survives a reload.
        return object instanceof Rank && object.toString().equals(toString());
    }

}
