// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {
	Location getLocation();

	EntityType getType();

	UUID getUniqueId();

	boolean teleport(Location location);
}
