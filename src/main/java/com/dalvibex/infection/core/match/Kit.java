/*
 * Keeps a static registry of kits, named by the keys under kits in the shared config, and hands
 * their items to players. update rebuilds the registry with empty kits. Each kit reads its items
 * lazily through init on its first give. give then clears the player's inventory, puts armor
 * pieces in their slots and adds everything else.
 */
package com.dalvibex.infection.core.match;

import com.google.common.collect.Lists;
import com.dalvibex.infection.utils.Config;

import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Kit {
    public static List<Kit> kits = Lists.newArrayList();
    public static Config config;

    private String name;

    /**
     * Matches names ignoring case and returns the first hit, or an empty Optional when none match.
     */
    public static Optional<Kit> getKit(String name) {
        return kits.stream().filter(obj -> obj.toString().equalsIgnoreCase(name)).findFirst();
    }

    public static void delete() {
        kits.clear();
    }

    public static Config getConfig() {
        return config;
    }

    public static void update() {
        // Clears first, so a reload drops kits removed from the config; the new kits hold no items
        // until first given.
        kits.clear();

        for (String s : getConfig().getCustomConfig().getConfigurationSection("kits").getKeys(false)) {
            kits.add(new Kit(s));
        }
    }

    private List<ItemStack> items = Lists.newArrayList();

    public Kit(String name) {
        this.name=name;
    }

    public void init() {
        // Appends to items rather than replacing them, which is why give calls it only while items
        // is empty.
        for (String s : getConfig().getCustomConfig().getConfigurationSection("kits."+this.toString()+".items").getKeys(false)) {

            String defined = "kits."+this.toString()+".items."+s;
            ItemStack item;
            // An item is a numeric material id, or a string of the form id or id:data; for
            // example, 5:2 gives material 5 with durability 2.
            if (getConfig().getCustomConfig().isInt(defined+".item")) {
                item = new ItemStack(Material.getMaterial(getConfig().getCustomConfig().getInt(defined + ".item")));
            } else {
                String info = getConfig().getCustomConfig().getString(defined + ".item");
                if (info.contains(":")) {
                    String[] parts = info.split(":");
                    item = new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])));
                    item.setDurability(Short.parseShort(parts[1]));
                } else {
                    item = new ItemStack(Material.getMaterial(Integer.parseInt(info)));
                }
            }
            ItemMeta meta = item.getItemMeta();
            // Every kit item is made unbreakable.
            meta.spigot().setUnbreakable(true);
            item.setItemMeta(meta);


            if (getConfig().getCustomConfig().contains("kits."+this.toString()+".items."+s+".amount")) {
                item.setAmount(getConfig().getCustomConfig().getInt("kits."+this.toString()+".items."+s+".amount"));
            }
            items.add(item);
        }
    }
    public void give(Player p) {
        // A kit whose config lists no items re-reads the config on every give.
        if (getItems().isEmpty())
            this.init();
        PlayerInventory inv = p.getInventory();
        inv.clear();
        for (ItemStack item : getItems()) {
            // Armor goes to its slot when the material name contains LEGGINGS, CHESTPLATE, HELMET
            // or BOOTS; a later piece of the same kind overwrites an earlier one.
            if (item.getType().name().contains("LEGGINGS")) { // yo sé que esto es poco bonito pero wap wap
                inv.setLeggings(item);
            }else if (item.getType().name().contains("CHESTPLATE")) {
                inv.setChestplate(item);
            } else if (item.getType().name().contains("HELMET")) {
                inv.setHelmet(item);
            } else if (item.getType().name().contains("BOOTS")) {
                inv.setBoots(item);
            } else {
                inv.addItem(item);
            }
        }
        // Sends the changed inventory to the client.
        p.updateInventory();

    }



    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return name;
    }
}
