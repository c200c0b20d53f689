/*
 * Describes one zombie power read from powers.<type> in the shared config: the item that triggers
 * it and the numbers that tune it. The constructor builds the item, with optional amount, name and
 * lore, then loads only the fields its type uses. Snowball reads radius and potions; torch reads
 * delay, amount, message, radius, power and timer; egg reads potions; apple reads nothing more.
 * Fields a type does not read stay null. isInteracting tells whether a given stack is this power's
 * item.
 */
package com.dalvibex.infection.core.match;

import com.google.common.collect.Lists;
import com.dalvibex.infection.utils.ChatParser;
import com.dalvibex.infection.utils.Config;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

public class ROFLStomping {

    public static Config config;

    private Type type;
    private ItemStack item;
    /**
     * Read only for snowball and torch.
     */
    private Integer radius;
    private Integer amount;
    private Integer delay;
    private Integer timer;
    private String message;
    private Float power;

    public static Config getConfig() {
        return config;
    }

    public Float getPower() {
        return power;
    }

    public Integer getDelay() {
        return delay;
    }

    public Integer getTimer() {
        return timer;
    }

    public String getMessage() {
        return message;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getRadius() {
        return radius;
    }

    /**
     * toString gives the lowercase config key and getTypeByName turns it back, returning null for
     * any other name; switching on a null name throws NullPointerException.
     */
    public enum Type {
        Snowball,Torch,Apple,Egg;
        @Override
        public String toString() {
            switch (this) {
                case Snowball: { return "snowball"; }
                case Torch: { return "torch"; }
                case Apple: { return "apple"; }
                case Egg: { return "egg"; }
            }
            return "";
        }
        public static Type getTypeByName(String name) {
            switch (name) {
                case "snowball": {  return Snowball; }
                case "torch":  { return Torch; }
                case "apple":   { return    Apple; }
                case "egg":  { return Egg;
                }
            }
            return null;
        }
    }

    /**
     * Stays empty for torch and apple, which never load potions.
     */
    private List<PotionEffect> potions = Lists.newArrayList();

    public ItemStack getItem() {
        return item;
    }

    public Type getType() {
        return type;
    }
    @Override
    public String toString() {
        // The lowercase type name doubles as the config key, so every lookup in the constructor
        // depends on it.
        return getType().toString();
    }
    public List<PotionEffect> getPotions() {
        return potions;
    }


    public ROFLStomping(Type type) {
        this.type = type;

        // Uses the same item formats as kits: a numeric id, or a string of the form id or id:data.
        // A string part that is not a number makes parseInt throw.
        if (getConfig().getCustomConfig().isString("powers."+this.toString()+".item.item")) {

            String info = getConfig().getCustomConfig().getString("powers." + this.toString() + ".item.item");
            if (info.contains(":")) {
                String[] parts = info.split(":");
                this.item = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])));
                item.setDurability(Short.parseShort(parts[1]));
            } else {
                this.item = new ItemStack(Material.getMaterial(Integer.parseInt(info)));
            }
        } else {
            this.item = new ItemStack(Material.getMaterial(getConfig().getCustomConfig().getInt("powers." + this.toString() + ".item.item")));
        }
        // The meta is taken before the name and lore are set and written back once, after both.
        ItemMeta meta = item.getItemMeta();
        if (getConfig().getCustomConfig().contains("powers."+this.toString()+".item.amount")) {
            item.setAmount(getConfig().getCustomConfig().getInt("powers."+this.toString()+".item.amount"));
        }
        if (getConfig().getCustomConfig().contains("powers."+this.toString()+".item.name")) {
            meta.setDisplayName(ChatParser.toColor(getConfig().getCustomConfig().getString("powers."+this.toString()+".item.name")));
        }
        if (getConfig().getCustomConfig().contains("powers."+this.toString()+".item.lore")) {
            meta.setLore(ChatParser.toColorArray(getConfig().getCustomConfig().getStringList("powers."+this.toString()+".item.lore")));
        }
        item.setItemMeta(meta);
        if (type==Type.Snowball) {
            this.radius = getConfig().getCustomConfig().getInt("powers."+this.toString()+".radius");
            this.potions = ChatParser.getPotionEffectsByStringList(getConfig().getCustomConfig().getStringList("powers."+this.toString()+".potions"));
        }
        if (type==Type.Torch) {
            this.delay = getConfig().getCustomConfig().getInt("powers."+this.toString()+".delay");
            this.amount = getConfig().getCustomConfig().getInt("powers."+this.toString()+".amount");
            this.message = getConfig().getCustomConfig().getString("powers."+this.toString()+".message");
            this.radius = getConfig().getCustomConfig().getInt("powers."+this.toString()+".radius");
            // Parsed with Float.parseFloat, so the value must be a plain decimal such as 2.5; a
            // missing key makes this line throw.
            this.power = Float.parseFloat(getConfig().getCustomConfig().getString("powers."+this.toString()+".power"));
            this.timer = getConfig().getCustomConfig().getInt("powers."+this.toString()+".timer");
        }
        if (type==Type.Egg) {
            this.potions = ChatParser.getPotionEffectsByStringList(getConfig().getCustomConfig().getStringList("powers."+this.toString()+".potions"));
        }
    }

    /**
     * Uses ItemStack.equals, which compares amount as well as type, durability and meta, so a
     * stack of a different size does not match.
     */
    public boolean isInteracting(ItemStack item) {
        return item.equals(this.getItem());
    }

}
