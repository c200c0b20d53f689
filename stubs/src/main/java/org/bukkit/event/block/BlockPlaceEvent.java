// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final Player player;

	public BlockPlaceEvent(Block placedBlock, Player thePlayer) {
		super(placedBlock);
		this.player = thePlayer;
	}

	public Player getPlayer() {
		return player;
	}
}
