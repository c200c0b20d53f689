// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
	Material getType();

	void setType(Material type);

	Location getLocation();
}
