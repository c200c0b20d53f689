// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private final List<Block> blocks;

	public EntityExplodeEvent(Entity what, List<Block> blocks) {
		super(what);
		this.blocks = blocks;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
