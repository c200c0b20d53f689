// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, PRIMED_TNT, SNOWBALL, EGG, ZOMBIE
}
