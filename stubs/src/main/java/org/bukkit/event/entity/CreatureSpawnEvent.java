// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
	public CreatureSpawnEvent(LivingEntity spawnee) {
		super(spawnee);
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}
}
