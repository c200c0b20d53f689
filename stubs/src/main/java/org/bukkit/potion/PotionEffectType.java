// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

/**
 * Each type enters the name lookup as it is created, so getByName finds it with no server running,
 * unlike Bukkit, where the server registers the types at startup.
 */
public class PotionEffectType {
	private static final Map<String, PotionEffectType> byName = new HashMap<>();

	public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
	public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
	public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
	public static final PotionEffectType CONFUSION = new PotionEffectType("CONFUSION");
	public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType("DAMAGE_RESISTANCE");
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
	public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
	public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");

	private final String name;

	protected PotionEffectType(String name) {
		this.name = name;
		byName.put(name, this);
	}

	public String getName() {
		return name;
	}

	public static PotionEffectType getByName(String name) {
		return byName.get(name.toUpperCase());
	}

	@Override
	public String toString() {
		return name;
	}
}
