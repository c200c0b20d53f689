/*
 * Loads prestige tiers from the "prestiges" section, each keyed by its level number with a kit, a
 * prefix and an optional last flag. update() clears and rebuilds the static list, and each
 * constructor reads its own entry from the config, so config and kits must be ready first. Lookups
 * by level return an Optional, which is empty for an unconfigured level.
 */
package com.dalvibex.infection.core.player;

import com.google.common.collect.Lists;
import com.dalvibex.infection.core.match.Kit;
import com.dalvibex.infection.utils.Config;

import java.util.List;
import java.util.Optional;

public class Prestige {

    /**
     * Kit taken from the entry flagged default in update().
     */
    public static Kit defaultKit;

    public static Kit getDefault() {
        return defaultKit;
    }

    private static List<Prestige> prestiges = Lists.newArrayList();

    public static Optional<Prestige> getPrestige(Integer level) {
        // Compares int values, since == on two Integer objects compares references.
        return prestiges.stream().filter(obj -> obj.getLevel().intValue() == level.intValue()).findFirst();
    }

    public static Config config;

    public static Config getConfig() {
        return config;
    }

    /**
     * Rebuilds the list from the "prestiges" section. Every key must parse as an integer, except
     * the entry marked default, whose kit goes into defaultKit instead of the list.
     */
    public static void update() {
        prestiges.clear();

        if (getConfig().getCustomConfig().contains("prestiges") && getConfig().getCustomConfig().isConfigurationSection("prestiges")) {
            for (String s : getConfig().getCustomConfig().getConfigurationSection("prestiges").getKeys(false)) {
                if (getConfig().getCustomConfig().getBoolean("prestiges." + s + ".default")) {
                    // The named kit must exist, since get() is called on its lookup.
                    defaultKit = Kit.getKit(getConfig().getCustomConfig().getString("prestiges." + s + ".kit")).get();
                    continue;
                }
                prestiges.add(new Prestige(Integer.parseInt(s)));
            }
        }
    }

    private Integer level;

    private Kit kit;

    private String prefix;

    /**
     * Stays null when the entry has no "last" key; isLast then returns false.
     */
    private Boolean last = null;

    public Prestige(Integer level) {
        this.level = level;
        // As in update(), the configured kit must exist or get() fails.
        kit = Kit.getKit(getConfig().getCustomConfig().getString("prestiges." + getLevel() + ".kit")).get();
        prefix = getConfig().getCustomConfig().getString("prestiges." + getLevel() + ".prefix");
        if (getConfig().getCustomConfig().contains("prestiges." + getLevel() + ".last"))
            last = getConfig().getCustomConfig().getBoolean("prestiges." + getLevel() + ".last");
    }

    public boolean isLast() {
        if (last != null && last)
            return true;
        return false;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getLevel() {
        return level;
    }

    public Kit getKit() {
        return kit;
    }

}
