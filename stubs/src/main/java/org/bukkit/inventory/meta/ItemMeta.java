// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
	void setDisplayName(String name);

	void setLore(List<String> lore);

	ItemMeta clone();

	Spigot spigot();

	class Spigot {
		private boolean unbreakable;

		public void setUnbreakable(boolean unbreakable) {
			this.unbreakable = unbreakable;
		}

		public boolean isUnbreakable() {
			return unbreakable;
		}
	}
}
