// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);
}
