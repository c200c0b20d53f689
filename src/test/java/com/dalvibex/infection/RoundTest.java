/*
 * Follows a round from lobby to end: the countdown, the arena draw, the cooldown in which kits are
 * handed out before the zombie is drawn, the match clock, and each way a round ends. Timings are
 * in ticks at 20 a second: ready leaves a 30-second countdown, so about 600 ticks start the match
 * and about 320 more end the 15-second cooldown. Sidebars are checked through the printed form of
 * their objective, and teams are told apart by the Speed effect, as in ServerTestBase.
 */
package com.dalvibex.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.Test;

public class RoundTest extends ServerTestBase {
	/**
	 * The objective in the player's sidebar slot, as text, so tests can look for its lines.
	 */
	private String sidebar(String name) {
		return server.player(name).getScoreboard().getObjective(DisplaySlot.SIDEBAR).toString();
	}

	@Test
	public void joinSendsToTheLobbyAndStartsTheCountdown() {
		// A full setup followed by a reload, with Alice alone online, one short of the two players
		// needed.
		run("join Alice", "op Alice", "Alice: /deadlyfe setlobbyspawn", "Alice: /deadlyfe createarena Town", "Alice: /deadlyfe setspawn Town",
				"Alice: /deadlyfe reload", "tick 1");
		String printed = run("tp Alice 9 9 9", "join Bob", "tick 1");
		// Bob's join is announced and he is sent to the lobby at 0.5 64.0 0.5; with two players
		// online the countdown starts and shows in his sidebar.
		assertTrue(printed, printed.contains("[broadcast] §eBob §7joined the lobby.\nBob -> world 0.5 64.0 0.5"));
		assertTrue(printed, printed.contains("[broadcast] §aEnough players are here"));
		assertTrue(sidebar("Bob"), sidebar("Bob").contains("Game begins in"));
	}

	@Test
	public void joinDuringTheMatchPicksTheTeam() {
		ready();
		// 605 ticks put Dave's join in the cooldown, so he becomes a human with the human kit and
		// goes to the arena.
		String printed = run("tick 605", "join Dave");
		assertTrue(printed, printed.contains("Dave gets WOOD_SWORD x1 unbreakable"));
		assertTrue(printed, printed.contains("[broadcast] §eDave §ajoined §eTown §aas a human."));
		assertTrue(printed, printed.contains("Dave -> world 100.0 70.0 100.0"));
		// 320 more ticks pass the zombie draw, so Erin joins as a zombie with Speed amplifier 1.
		printed = run("tick 320", "join Erin");
		assertTrue(printed, printed.contains("Erin gets SKULL_ITEM:2 x1 unbreakable"));
		assertTrue(printed, printed.contains("[broadcast] §eErin §cjoined §eTown §cas a zombie."));
		assertEquals(1, amplifier(server.player("Erin"), PotionEffectType.SPEED));
	}

	@Test
	public void countdownAnnouncesAndStartsTheArena() {
		// The countdown announces chosen seconds such as 30, 15, 10 and 1, not every one, as the
		// missing 29 shows.
		String printed = ready() + run("tick 601");
		for(int time : new int[] {30, 15, 10, 1})
			assertTrue(printed, printed.contains("The game begins in §c" + time + " §eseconds."));
		assertFalse(printed, printed.contains("§c29 §eseconds"));
		assertTrue(printed, printed.contains("[broadcast] §aThe game begins in §eTown§a!"));
	}

	@Test
	public void countdownStopsBelowMinPlayers() {
		ready();
		// Bob and Carol leave 100 ticks in, so Alice alone is below the minimum and the countdown
		// cancels within 20 ticks.
		String printed = run("tick 100", "quit Bob", "quit Carol", "tick 20");
		assertTrue(printed, printed.contains("[broadcast] §cNot enough players; the countdown is cancelled."));
		// One rejoin brings the count back to two and the countdown starts again.
		assertTrue(run("join Bob", "tick 1").contains("Enough players"));
	}

	@Test
	public void theNextRoundAvoidsTheLastArena() {
		ready();
		// A second arena, Farm, at 200 70 200, so the draw has a choice.
		run("tp Alice 200 70 200", "Alice: /deadlyfe createarena Farm", "Alice: /deadlyfe setspawn Farm", "Alice: /deadlyfe reload");
		Pattern arena = Pattern.compile("The game begins in §e(\\w+)§a!");
		// In each of three passes, two matches in a row must start in different arenas, so a draw
		// that could repeat the last arena fails here.
		for(int round = 0; round < 3; round++) {
			Matcher first = arena.matcher(run("tick 605"));
			assertTrue(first.find());
			// Too few players in the cooldown end the round, and a join starts the countdown again.
			run("quit Bob", "quit Carol", "tick 3", "join Bob", "tick 1", "join Carol");
			Matcher next = arena.matcher(run("tick 605"));
			assertTrue(next.find());
			assertNotEquals(first.group(1), next.group(1));
			run("quit Bob", "quit Carol", "tick 3", "join Bob", "tick 1", "join Carol");
		}
	}

	@Test
	public void matchGivesKitsThenDrawsTheZombie() {
		ready();
		// Two ticks past 600 the match has begun: each player gets the sword, then the beef, then
		// goes to the arena, in that order.
		String printed = run("tick 602");
		for(String name : new String[] {"Alice", "Bob", "Carol"})
			assertTrue(printed, printed.contains(name + " gets WOOD_SWORD x1 unbreakable\n" + name + " gets COOKED_BEEF x8 unbreakable\n" + name + " -> world 100.0 70.0 100.0"));
		// The cooldown lasts 15 seconds before the biohazard.
		assertTrue(sidebar("Bob"), sidebar("Bob").contains("Biohazard in: 15"));
		printed = run("tick 320");
		// Once the cooldown ends, the 180-second match clock is announced along with the 10-second
		// biohazard warning.
		assertTrue(printed, printed.contains("[broadcast] §eThe game ends in §c180 §eseconds."));
		assertTrue(printed, printed.contains("[broadcast] §eThe biohazard spreads in §c10 §eseconds."));
		Player zombie = zombie();
		assertTrue(printed, printed.contains("[broadcast] §4" + zombie.getName() + "   §care infected! Survive!"));
		// The drawn zombie gets Speed amplifier 1, the skull in slot 0 and a leather chestplate in
		// armour slot 2.
		assertEquals(1, amplifier(zombie, PotionEffectType.SPEED));
		assertEquals("SKULL_ITEM:2 x1 unbreakable", zombie.getInventory().getContents()[0].toString());
		assertEquals("LEATHER_CHESTPLATE x1 unbreakable", zombie.getInventory().getArmorContents()[2].toString());
		assertTrue(sidebar("Bob"), sidebar("Bob").contains("Time left: 180"));
		// 1200 ticks, 60 seconds on, the clock announces 120 left.
		assertTrue(run("tick 1200").contains("[broadcast] §eThe humans must survive §c120 §emore seconds."));
	}

	@Test
	public void survivingTheClockRewardsTheHumansAndStartsAgain() {
		play();
		Player zombie = zombie(), human = human();
		// The two players not drawn, in join order and joined by ", " as the winners line prints
		// them.
		String humans = Arrays.asList("Alice", "Bob", "Carol").stream().filter(name -> !name.equals(zombie.getName())).reduce((a, b) -> a + ", " + b).get();
		// 3600 ticks run out the 180-second clock.
		String printed = run("tick 3600");
		assertTrue(printed, printed.contains("[broadcast] §aThe humans survived: §e[" + humans + "]"));
		assertTrue(printed, printed.contains(zombie.getName() + " -> world 0.5 64.0 0.5"));
		// The zombie's skull is gone after the reset.
		assertNull(zombie.getInventory().getContents()[0]);
		assertTrue(printed, printed.contains("[broadcast] §eThe game begins in §c30 §eseconds."));
		assertEquals(0, zombie.getLevel());
		// Survival gives each human two levels; the zombie gets none.
		assertEquals(2, human.getLevel());
		// Shutdown saves the data, which counts the survival for the human only.
		server.shutdown();
		assertEquals(1, yml("data.yml").getInt("players." + human.getUniqueId() + ".survived"));
		assertEquals(0, yml("data.yml").getInt("players." + zombie.getUniqueId() + ".survived"));
	}

	@Test
	public void tooFewPlayersInTheCooldownEndTheRoundForGood() {
		ready();
		// Two quits in the cooldown leave Alice alone: the second leaver, Bob, is named, Alice
		// goes to the lobby, and neither a countdown nor a waiting message follows.
		String printed = run("tick 605", "quit Carol", "quit Bob", "tick 40");
		assertTrue(printed, printed.contains("[broadcast] §cBob §7left; not enough players to play."));
		assertTrue(printed, printed.contains("Alice -> world 0.5 64.0 0.5"));
		assertFalse(printed, printed.contains("Waiting") || printed.contains("Game begins"));
	}

	@Test
	public void theLastZombieLeavingLetsTheHumansSurvive() {
		play();
		// With the only zombie gone, the humans win.
		assertTrue(run("quit " + zombie().getName(), "tick 2").contains("[broadcast] §aThe humans survived"));
	}

	@Test
	public void theLastHumansLeavingLetTheZombiesWin() {
		play();
		String first = human().getName();
		// The data file is deleted so that the rank read afterwards must have been saved when the
		// first human quit.
		assertTrue(file("data.yml").delete());
		run("quit " + first);
		assertEquals("Survivor", yml("data.yml").getString("players." + java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + first).getBytes()) + ".rank"));
		String last = human().getName();
		// The last human leaving gives the zombies the win, and with one player left the plugin
		// waits for more.
		String printed = run("quit " + last, "tick 2");
		assertTrue(printed, printed.contains("[broadcast] §c" + last + " §7left, the last human; the zombies win."));
		assertTrue(printed, printed.contains("[broadcast] §7Waiting for more players..."));
	}
}
