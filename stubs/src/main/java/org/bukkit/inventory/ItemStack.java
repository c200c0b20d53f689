// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private Material type;
	private int amount = 1;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * A copy: changes show on the item only once setItemMeta writes them back.
	 */
	public ItemMeta getItemMeta() {
		return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ItemStack))
			return false;
		ItemStack other = (ItemStack) obj;
		return type == other.type && amount == other.amount && durability == other.durability && Objects.equals(meta, other.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}

	@Override
	public String toString() {
		return type + (durability != 0 ? ":" + durability : "") + " x" + amount + (meta != null ? " " + meta : "");
	}
}
