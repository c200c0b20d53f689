// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

class Items implements ItemFactory {
	@Override
	public ItemMeta getItemMeta(Material material) {
		return material == Material.AIR ? null : new Meta();
	}

	/**
	 * Only the display name, lore and unbreakable flag are held, copied and compared here; Bukkit
	 * item meta also carries enchantments and item flags.
	 */
	static class Meta implements ItemMeta {
		private String displayName;
		private List<String> lore;
		private Spigot spigot = new Spigot();

		@Override
		public void setDisplayName(String name) {
			displayName = name;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore == null ? null : new ArrayList<>(lore);
		}

		@Override
		public Spigot spigot() {
			return spigot;
		}

		@Override
		public Meta clone() {
			Meta copy = new Meta();
			copy.displayName = displayName;
			copy.setLore(lore);
			copy.spigot.setUnbreakable(spigot.isUnbreakable());
			return copy;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Meta && Objects.equals(displayName, ((Meta) obj).displayName)
					&& Objects.equals(lore, ((Meta) obj).lore) && spigot.isUnbreakable() == ((Meta) obj).spigot.isUnbreakable();
		}

		@Override
		public int hashCode() {
			return Objects.hash(displayName, lore, spigot.isUnbreakable());
		}

		@Override
		public String toString() {
			return ((displayName != null ? " \"" + displayName + "\"" : "") + (lore != null ? " " + lore : "")
					+ (spigot.isUnbreakable() ? " unbreakable" : "")).trim();
		}
	}
}
