// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * The entities of the one world: players, primed TNT and thrown snowballs and eggs.
 */
final class Entities {
	private Entities() {
	}

	static class Thing implements Entity {
		private final EntityType type;
		UUID uniqueId = UUID.randomUUID();
		Location location;

		Thing(EntityType type, Location location) {
			this.type = type;
			this.location = location.clone();
		}

		@Override
		public Location getLocation() {
			return location.clone();
		}

		@Override
		public EntityType getType() {
			return type;
		}

		@Override
		public UUID getUniqueId() {
			return uniqueId;
		}

		@Override
		public boolean teleport(Location location) {
			this.location = location.clone();
			return true;
		}
	}

	static class Living extends Thing implements LivingEntity {
		final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
		double health = 20;
		Player killer;

		Living(EntityType type, Location location) {
			super(type, location);
		}

		/**
		 * An effect replaces the one of its type.
		 */
		@Override
		public boolean addPotionEffect(PotionEffect effect) {
			// This always replaces the active effect of the same type and returns true, unlike
			// Bukkit, whose one-argument addPotionEffect keeps the active effect and returns
			// false.
			effects.put(effect.getType(), effect);
			return true;
		}

		@Override
		public boolean addPotionEffects(Collection<PotionEffect> effects) {
			effects.forEach(this::addPotionEffect);
			return true;
		}

		@Override
		public void removePotionEffect(PotionEffectType type) {
			effects.remove(type);
		}

		@Override
		public Collection<PotionEffect> getActivePotionEffects() {
			return new ArrayList<>(effects.values());
		}

		@Override
		public void setHealth(double health) {
			// Any value is stored here, unlike Bukkit, which throws IllegalArgumentException for
			// health below 0 or above the maximum health.
			this.health = health;
		}

		@Override
		public Player getKiller() {
			return killer;
		}
	}

	static class Tnt extends Thing implements TNTPrimed {
		Tnt(Location location) {
			super(EntityType.PRIMED_TNT, location);
		}
	}

	static class Thrown extends Thing implements Projectile {
		private final ProjectileSource shooter;

		Thrown(EntityType type, ProjectileSource shooter, Location location) {
			super(type, location);
			this.shooter = shooter;
		}

		@Override
		public ProjectileSource getShooter() {
			return shooter;
		}
	}

	static class ThrownSnowball extends Thrown implements Snowball {
		ThrownSnowball(ProjectileSource shooter, Location location) {
			super(EntityType.SNOWBALL, shooter, location);
		}
	}

	static class ThrownEgg extends Thrown implements Egg {
		ThrownEgg(ProjectileSource shooter, Location location) {
			super(EntityType.EGG, shooter, location);
		}
	}
}
