/*
 * Drives the plugin's commands and its enable and disable steps through console lines, each test
 * on a fresh server, then checks chat output and the yml files left in the data folder. Tests
 * build on ServerTestBase: run returns all printed text and fails on any error line, ready sets up
 * three players, a lobby and the arena Town, and file and yml read plugins/Infection. Messages are
 * matched with their exact colour codes, so changing a message's wording or colours breaks these
 * assertions.
 */
package com.dalvibex.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.scoreboard.DisplaySlot;
import org.junit.Test;

public class CommandsTest extends ServerTestBase {
	@Test
	public void enableCopiesTheFilesAndWaitsInEditWithoutAnArena() throws Exception {
		// Enable copies each bundled yml into the data folder before any command runs; a missing
		// copy fails with that file's name as the message.
		for(String name : new String[] {"config", "lang", "powers", "kits", "ranks", "prestiges"})
			assertTrue(name, file(name + ".yml").exists());
		// An arena without a spawn is not loaded: EDIT, so two players start no countdown.
		String printed = run("join Alice", "op Alice", "Alice: /deadlyfe setlobbyspawn", "Alice: /deadlyfe createarena Town",
				"Alice: /deadlyfe reload", "join Bob", "tick 100");
		assertFalse(printed, printed.contains("Enough players"));
		// Bob is still sent to the lobby spawn, which was set where Alice stood on joining, 0.5
		// 64.0 0.5.
		assertTrue(printed, printed.contains("Bob -> world 0.5 64.0 0.5"));
	}

	@Test
	public void enableJoinsThePlayersAlreadyOnline() throws Exception {
		// Dave joins before the plugin loads, so only the enable step can give him a sidebar.
		restart("join Dave");
		run("tick 1");
		assertNotNull(server.player("Dave").getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	@Test
	public void disableSavesTheConfigAndEveryPlayer() throws Exception {
		run("join Alice");
		// Deleting both files first proves that shutdown writes them anew; the && also fails the
		// test if either delete fails.
		assertTrue(file("config.yml").delete() && file("data.yml").delete());
		server.shutdown();
		assertEquals(2, yml("config.yml").getInt("minplayers"));
		// Alice, online at shutdown, is saved under her UUID with the rank Survivor although she
		// never gained a level.
		assertEquals("Survivor", yml("data.yml").getString("players." + server.player("Alice").getUniqueId() + ".rank"));
	}

	@Test
	public void helpNeedsItsPermission() {
		// Alice is an op and Bob is not, so the same bare command shows help to one and a
		// permission error to the other.
		String printed = run("join Alice", "op Alice", "join Bob", "Alice: /deadlyfe", "Bob: /deadlyfe");
		assertTrue(printed, printed.contains("[Alice] §e/deadlyfe createarena <name>"));
		assertTrue(printed, printed.contains("[Bob] §cYou do not have permission"));
		// Setup commands check the permission as well, not only the help.
		assertTrue(run("Bob: /deadlyfe createarena Town").contains("[Bob] §cYou do not have permission"));
		// A handled command gets no usage line.
		assertFalse(printed, printed.contains("] /deadlyfe\n"));
	}

	@Test
	public void setupCommandsStoreTheLobbyAndArenas() {
		String printed = run("join Alice", "op Alice", "tp Alice 10 65 -3", "Alice: /deadlyfe setlobbyspawn");
		// The lobby is stored in ChatParser's form with rotation, world;x;y;z;yaw;pitch, so the
		// player's yaw and pitch of 0.0 come along.
		assertEquals("world;10.0;65.0;-3.0;0.0;0.0", yml("arena.yml").getString("lobby"));
		printed += run("Alice: /deadlyfe createarena Town");
		assertTrue(yml("arena.yml").contains("arenas.Town"));
		// Arena names match without regard to case: TOWN is refused as existing and setspawn town
		// reaches Town, while Nowhere is unknown.
		printed += run("Alice: /deadlyfe createarena TOWN", "Alice: /deadlyfe setspawn Nowhere", "tp Alice 100 70 100", "Alice: /deadlyfe setspawn town");
		assertTrue(printed, printed.contains("[Alice] §aThe lobby spawn is set."));
		assertTrue(printed, printed.contains("[Alice] §aArena §eTown §acreated"));
		assertTrue(printed, printed.contains("[Alice] §cThe arena §eTOWN §calready exists."));
		assertTrue(printed, printed.contains("[Alice] §cThat arena does not exist."));
		assertTrue(printed, printed.contains("[Alice] §aThe spawn of §eTown §ais set."));
		assertEquals("world;100.0;70.0;100.0;0.0;0.0", yml("arena.yml").getString("arenas.Town.spawn"));
		// Only Town is stored, so the refused TOWN left no second section.
		assertEquals(1, yml("arena.yml").getConfigurationSection("arenas").getKeys(false).size());
	}

	@Test
	public void arenaListCentresEachArena() {
		String printed = run("join Alice", "op Alice", "Alice: /deadlyfe createarena Town", "Alice: /deadlyfe arenalist");
		// The pattern's first space follows the [Alice] tag, so the header itself gets six spaces
		// of padding.
		assertTrue(printed, printed.matches("(?s).*\\[Alice\\]  {6}§9§m-+ §6Arenas.*"));
		// Traced through sendCenteredMessage: '● Town' is 6+4+4×6 = 34 pixels with gaps, so
		// padding starts at 154−17 = 137 and falls by 4 down to 1, giving 35 spaces.
		assertTrue(printed, printed.matches("(?s).*\\[Alice\\]  {35}§7● §eTown\n.*"));
	}

	@Test
	public void reloadEndsTheMatchAndRereadsTheConfig() throws Exception {
		ready();
		// 605 ticks pass the 30-second countdown at 20 ticks a second, so the match is running
		// when the reload comes.
		run("tick 605");
		// Both files are edited on disk while the server runs; only the reload can bring in the
		// countdown of 10 and the kit zombie2.
		replace("config.yml", "countdown: 30", "countdown: 10");
		replace("prestiges.yml", "kit: zombie\n", "kit: zombie2\n");
		String printed = run("Alice: /deadlyfe reload", "tick 1");
		// The reload sends Bob back to the lobby, so the running match ended.
		assertTrue(printed, printed.contains("Bob -> world 0.5 64.0 0.5"));
		assertTrue(printed, printed.contains("The game begins in §c10 §eseconds."));
		// 150 ticks is 7.5 seconds, inside the new 10-second countdown, so no biohazard line
		// appears yet.
		assertFalse(run("tick 150").contains("biohazard"));
		// The drawn zombie wears the default prestige's kit as reloaded.
		run("tick 400");
		// Armour index 0 is the boots slot.
		assertEquals("LEATHER_BOOTS x1 unbreakable", String.valueOf(zombie().getInventory().getArmorContents()[0]));
	}

	@Test
	public void theConsoleIsNoPlayer() {
		// A line without a "Name:" prefix is sent by the console, which the command turns away
		// with this message.
		assertTrue(run("/deadlyfe").contains("[console] §cYou must be a player for perform this action"));
	}

	@Test
	public void aliveListsTheHumansOfTheMatchOrEveryoneOnline() {
		// Before any match every online player is listed, here in join order.
		assertTrue(run("join Alice", "join Bob", "Alice: /alive").contains("[Alice] §7- §aAlice\n[Alice] §7- §aBob\n"));
		play();
		String printed = run("Alice: /alive");
		// In play the drawn zombie drops out of the list while a human stays; the trailing newline
		// stops one name matching inside a longer one.
		assertFalse(printed, printed.contains("§a" + zombie().getName() + "\n"));
		assertTrue(printed, printed.contains("§a" + human().getName() + "\n"));
	}

	@Test
	public void prestigeCostsLevelsUpToTheLast() {
		// The first /prestige at level 0 is refused; at level 130 it succeeds.
		String printed = run("join Alice", "Alice: /prestige", "level Alice 130", "tick 1", "Alice: /prestige", "tick 1");
		assertTrue(printed, printed.contains("[Alice] §cYou need level 125 to prestige."));
		assertTrue(printed, printed.contains("[Alice] §6You are now prestige §e1§6!"));
		assertTrue(printed, printed.contains("[broadcast] §eAlice §6reached prestige §e1§6!"));
		// Prestige costs 125 levels: 130 − 125 leaves 5.
		assertEquals(5, server.player("Alice").getLevel());
		assertEquals("Survivor", yml("data.yml").getString("players." + server.player("Alice").getUniqueId() + ".rank"));
		// Two more rounds of 125 levels reach prestige 2, and the next attempt is refused, so
		// prestige 2 is the last one reachable.
		printed = run("level Alice 125", "tick 1", "Alice: /prestige", "level Alice 125", "tick 1", "Alice: /prestige");
		assertTrue(printed, printed.contains("prestige §e2§6!"));
		assertTrue(printed, printed.contains("[Alice] §cYou are at the last prestige."));
	}
}
