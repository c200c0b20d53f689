/*
 * Checks combat during a match: infection by kills, killstreak rewards, damage rules, and the
 * power items snowball, egg, redstone torch and TNT. Tests reach the fighting phase through ready
 * plus ticks, or play, then find the sides with zombie() and human(), which tell them apart by a
 * Speed effect. Console lines such as kill, hit, fall, tnt and snowball act on players, and the
 * printed lines and each player's state are checked.
 */
package com.dalvibex.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.Test;

public class FightTest extends ServerTestBase {
	/**
	 * Lists the non-empty inventory slots in order, each as the server prints an item, for prefix
	 * and pattern checks.
	 */
	private static String items(Player player) {
		return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).map(Object::toString).collect(Collectors.joining(", "));
	}

	@Test
	public void killingAHumanInfectsAndTheLastDeathEndsTheRound() {
		ready();
		// Dave joins two ticks into the countdown, so four players start; 923 more ticks, 925 in
		// all as in play, end the cooldown with one zombie and three humans.
		run("tick 2", "join Dave", "tick 923");
		Player zombie = zombie();
		String z = zombie.getName();
		String victim = human().getName();
		String printed = run("kill " + victim + " " + z);
		assertTrue(printed, printed.contains("[broadcast] §c" + victim + " §7was infected by §c" + z + "§7."));
		// The infected victim now holds first the SKULL_ITEM:2 that drawn zombies carry.
		assertTrue(items(server.player(victim)), items(server.player(victim)).startsWith("SKULL_ITEM:2"));
		assertEquals(0.5f, zombie.getExp(), 0);
		// The killer's sidebar counts the current streak.
		assertEquals(1, zombie.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("Killstreak").getScore());
		run("tick 1");
		run("kill " + human().getName() + " " + z, "tick 1");
		// Two kills of 0.5 fill the bar: one level.
		assertEquals(1, zombie.getLevel());
		assertEquals(0f, zombie.getExp(), 0);
		printed = run("kill " + human().getName() + " " + z, "tick 2");
		// The third kill leaves no human, so the round ends and the first victim goes back to the
		// lobby spawn.
		assertTrue(printed, printed.contains("[broadcast] §cEvery human is infected; the zombies win."));
		assertTrue(printed, printed.contains(victim + " -> world 0.5 64.0 0.5"));
		// The third kill in a row gives a power item.
		assertTrue(printed, printed.matches("(?s).*" + z + " gets \\w+(:1)? x\\d \".*"));
	}

	@Test
	public void killingZombiesGivesExperienceAndAtThreeAPower() {
		play();
		String z = zombie().getName(), h = human().getName();
		// Three kills in a row by one zombie trigger the streak broadcast, which names the last
		// victim.
		run("kill " + h + " " + z, "kill " + h + " " + z);
		String printed = run("kill " + h + " " + z);
		assertTrue(printed, printed.contains("[broadcast] §6" + z + " §eis roflstomping with §63 §ekills; §6" + h + " §eis down."));
		// A zombie's third kill gives two Toxic eggs.
		assertTrue(printed, printed.contains(z + " gets EGG x2 \"§eToxic egg\""));
		run("tick 1");
		// The first victim is now a zombie, so human() is asked again for a player still human.
		h = human().getName();
		// Now a human kills the zombie three times; the zombie respawns on its side and the streak
		// is the human's.
		run("kill " + z + " " + h, "kill " + z + " " + h);
		printed = run("kill " + z + " " + h);
		assertTrue(printed, printed.contains("§eis roflstomping with §63 §ekills"));
		// Three zombie kills leave the human's bar at 0.75.
		assertEquals(0.75f, server.player(h).getExp(), 0);
		String item = items(server.player(h));
		// A human's third kill gives one of the human powers, never the zombies' egg.
		assertTrue(item, item.matches(".*(SNOW_BALL x3|REDSTONE_TORCH_ON x1|GOLDEN_APPLE:1 x1) \".*") && !item.contains("EGG"));
	}

	@Test
	public void zombiesRespawnAtTheArenaWithSpeed() {
		play();
		Player zombie = zombie();
		// A killed zombie respawns at the spawn of Town, 100 70 100.
		assertTrue(run("kill " + zombie.getName()).contains(zombie.getName() + " -> world 100.0 70.0 100.0"));
		run("tick 1");
		// Speed amplifier 2 on respawn is one above the amplifier 1 given when the zombie is
		// drawn.
		assertEquals(2, amplifier(zombie, PotionEffectType.SPEED));
	}

	@Test
	public void damageIsOffInTheCooldownAndFallsBarelyHurtZombies() {
		ready();
		// Bob, still human in the cooldown right after the countdown, takes no fall damage.
		assertTrue(run("tick 605", "fall Bob 4").contains("Bob takes no damage"));
		run("tick 320");
		// A fall of 4 does only 0.5 to a zombie, the full 4.0 to a human, and the full 4.0 to a
		// zombie mob, which the rule leaves alone.
		assertTrue(run("fall " + zombie().getName() + " 4").contains("takes 0.5 damage"));
		assertTrue(run("fall " + human().getName() + " 4").contains("takes 4.0 damage"));
		assertTrue(run("mob fall 4").contains("a zombie mob takes 4.0 damage"));
		// Bob's food stays at the maximum of 20 after the hunger line.
		assertTrue(run("hunger Bob").contains("Bob food 20"));
	}

	@Test
	public void fightsOnlyBetweenTeamsAndTntOnlyHurtsZombies() {
		ready();
		// In the cooldown no hit lands at all.
		assertTrue(run("tick 605", "hit Alice Bob").contains("Alice takes no damage"));
		run("tick 320");
		String z = zombie().getName(), h = human().getName();
		// A hit between a zombie and a human lands; once the human is infected the same pair are
		// teammates and the hit does nothing.
		assertTrue(run("hit " + h + " " + z).contains(h + " takes 5.0 damage"));
		run("kill " + h + " " + z, "tick 1");
		assertTrue(run("hit " + h + " " + z).contains(h + " takes no damage"));
		String printed = run("tnt " + z, "hit " + z + " " + human().getName());
		// TNT hurts the zombie 6.0, from 20 to 14 health, without knockback, while the later
		// player hit does knock it back.
		assertTrue(printed, printed.contains(z + " takes 6.0 damage, health 14.0\n" + z + " is not knocked back"));
		assertTrue(printed, printed.contains(z + " is knocked back"));
		// TNT spares humans and zombie mobs alike.
		assertTrue(run("tnt " + human().getName()).contains("takes no damage"));
		assertTrue(run("mob tnt").contains("a zombie mob takes no damage"));
	}

	@Test
	public void snowballsSlowTheZombiesWhereTheyLand() {
		play();
		Player zombie = zombie();
		String h = human().getName();
		// The zombie stands at the arena spawn 100 70 100: its own snowball there, and a human's
		// landing 6 blocks away, slow nothing.
		run("snowball " + zombie.getName() + " 100 70 100", "snowball " + h + " 106 70 100");
		assertEquals(-1, amplifier(zombie, PotionEffectType.SLOW));
		// At 4 blocks the human's snowball gives the zombie Slowness amplifier 1 and leaves the
		// thrower unslowed.
		run("snowball " + h + " 104 70 100");
		assertEquals(1, amplifier(zombie, PotionEffectType.SLOW));
		assertEquals(-1, amplifier(server.player(h), PotionEffectType.SLOW));
	}

	@Test
	public void eggsMakeEveryHumanSick() {
		play();
		// The zombie's egg lands far from everyone, at 0 0 0, yet gives the checked human Nausea
		// and the zombie none.
		run("egg " + zombie().getName() + " 0 0 0");
		assertEquals(-1, amplifier(zombie(), PotionEffectType.CONFUSION));
		assertEquals(0, amplifier(human(), PotionEffectType.CONFUSION));
	}

	@Test
	public void torchesExplodeLaterAndCantBeBroken() {
		play();
		String printed = run("place " + human().getName() + " REDSTONE_TORCH_ON 150 70 150");
		assertTrue(printed, printed.contains("[broadcast] §cA biohazard bomb was planted!"));
		// Placing the torch broadcasts the bomb and leaves no block at that spot.
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(150, 70, 150).getType());
		assertFalse(run("tick 59").contains("explosion"));
		printed = run("tick 60");
		// Nothing explodes within 59 ticks; the next 60 bring three explosions of power 2.0 that
		// neither burn nor break blocks.
		assertEquals(printed, 3, printed.split("power 2.0 fire false breaks blocks false").length - 1);
		printed = run("place " + zombie().getName() + " REDSTONE_TORCH_ON 1 64 1", "break Alice 1 64 1");
		// A torch placed by the zombie at 1 64 1 cannot be broken by Alice.
		assertTrue(printed, printed.contains("Alice can't break REDSTONE_TORCH_ON at 1 64 1"));
	}

	@Test
	public void tntBreaksNoBlocksAndSpawnsInvisible() {
		// Outside any match, an explosion beside placed stone breaks no blocks, and spawned primed
		// TNT carries Invisibility.
		String printed = run("join Alice", "place Alice STONE 5 64 5", "explode 5 65 5", "spawntnt 0 64 0");
		assertTrue(printed, printed.contains("breaking 0 blocks"));
		assertEquals(Material.STONE, Bukkit.getWorld("world").getBlockAt(5, 64, 5).getType());
		assertTrue(printed, printed.contains("primed TNT spawns with effects [INVISIBILITY"));
	}
}
