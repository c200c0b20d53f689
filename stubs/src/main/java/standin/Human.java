// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * An online player; what the player is sent is printed as "[NAME] text".
 */
public class Human extends Entities.Living implements Player {
	private final StandinServer server;
	private final String name;
	final Inventory inventory = new Inventory();
	int level, lastLevel, food = 20;
	float exp;
	private Scoreboard scoreboard;

	Human(StandinServer server, String name, Location location) {
		super(EntityType.PLAYER, location);
		this.server = server;
		this.name = name;
		this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.scoreboard = server.getScoreboardManager().getMainScoreboard();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	/**
	 * No permission is granted to anybody, so each belongs to ops only.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return server.ops.contains(name.toLowerCase());
	}

	@Override
	public boolean teleport(Location location) {
		server.out.println(name + " -> " + StandinServer.at(location));
		return super.teleport(location);
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	@Override
	public void setFoodLevel(int value) {
		food = value;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * This does nothing here, while Bukkit resends the whole inventory to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/**
	 * 36 slots, and the armour as boots, leggings, chestplate, helmet; clear() leaves the armour.
	 */
	class Inventory implements PlayerInventory {
		final ItemStack[] contents = new ItemStack[36], armour = new ItemStack[4];

		@Override
		public ItemStack[] getContents() {
			return contents.clone();
		}

		@Override
		public ItemStack[] getArmorContents() {
			return armour.clone();
		}

		@Override
		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<>();
			// Each item takes its own empty slot here, with no merging into matching stacks and no
			// splitting by maximum stack size as in Bukkit.
			for (int i = 0; i < items.length; i++) {
				int slot = Arrays.asList(contents).indexOf(null);
				if (slot < 0) {
					left.put(i, items[i]);
				} else {
					contents[slot] = items[i];
					server.out.println(name + " gets " + items[i]);
				}
			}
			return left;
		}

		@Override
		public void clear() {
			Arrays.fill(contents, null);
		}

		@Override
		public void setArmorContents(ItemStack[] items) {
			System.arraycopy(items, 0, armour, 0, 4);
		}

		private void wear(int slot, ItemStack item) {
			armour[slot] = item;
			if (item != null)
				server.out.println(name + " wears " + item);
		}

		@Override
		public void setHelmet(ItemStack helmet) {
			wear(3, helmet);
		}

		@Override
		public void setChestplate(ItemStack chestplate) {
			wear(2, chestplate);
		}

		@Override
		public void setLeggings(ItemStack leggings) {
			wear(1, leggings);
		}

		@Override
		public void setBoots(ItemStack boots) {
			wear(0, boots);
		}
	}
}
