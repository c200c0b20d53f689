// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit;

/**
 * Only the materials that the bundled yml files name, with their 1.8.8 ids.
 */
public enum Material {
	AIR(0), STONE(1), WOOL(35), TNT(46), REDSTONE_TORCH_ON(76), BOW(261), ARROW(262), IRON_SWORD(267), WOOD_SWORD(268),
	STONE_SWORD(272), LEATHER_HELMET(298), LEATHER_CHESTPLATE(299), LEATHER_LEGGINGS(300), LEATHER_BOOTS(301),
	IRON_HELMET(306), IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309), DIAMOND_SWORD(276), GOLDEN_APPLE(322),
	SNOW_BALL(332), EGG(344), COOKED_BEEF(364), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	@Deprecated
	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}

	public static Material matchMaterial(String name) {
		for (Material material : values())
			if (material.name().equalsIgnoreCase(name) || String.valueOf(material.id).equals(name))
				return material;
		return null;
	}
}
