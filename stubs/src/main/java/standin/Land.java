// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * The one world: a flat spawn and the blocks that were placed, all else air.
 */
class Land implements World {
	private final StandinServer server;
	private final Map<String, Material> blocks = new HashMap<>();
	final Location spawn = new Location(this, 0.5, 64, 0.5);

	Land(StandinServer server) {
		this.server = server;
	}

	@Override
	public String getName() {
		return "world";
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new Block() {
			@Override
			public Material getType() {
				return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
			}

			@Override
			public void setType(Material type) {
				blocks.put(x + "," + y + "," + z, type);
			}

			@Override
			public Location getLocation() {
				return new Location(Land.this, x, y, z);
			}

			@Override
			public String toString() {
				return getType() + " at " + x + " " + y + " " + z;
			}
		};
	}

	/**
	 * Players within twice the power are hurt, less the farther they stand.
	 */
	@Override
	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		Location center = new Location(this, x, y, z);
		server.out.println("explosion at " + StandinServer.at(center) + " power " + power + " fire " + setFire + " breaks blocks " + breakBlocks);
		if (breakBlocks)
			server.blocksAround(center, power).forEach(block -> block.setType(Material.AIR));
		for (Human player : server.getOnlinePlayers()) {
			double impact = 1 - player.getLocation().distance(center) / (2 * power);
			if (impact > 0)
				server.damage(player, new EntityDamageEvent(player,
						DamageCause.BLOCK_EXPLOSION, (int) ((impact * impact + impact) / 2 * 8 * 2 * power + 1)), null);
		}
		return true;
	}
}
