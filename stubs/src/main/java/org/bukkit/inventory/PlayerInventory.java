// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
	ItemStack[] getContents();

	ItemStack[] getArmorContents();

	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	void clear();

	void setArmorContents(ItemStack[] items);

	void setHelmet(ItemStack helmet);

	void setChestplate(ItemStack chestplate);

	void setLeggings(ItemStack leggings);

	void setBoots(ItemStack boots);
}
