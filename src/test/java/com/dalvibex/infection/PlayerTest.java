/*
 * Checks player progress and chat: ranks earned by level, chat prefixes from GroupManager, rank
 * and prestige, player data kept across a restart, prestige kits, and the ChatParser helpers.
 * Tests use write and restart to seed plugin files before the plugin loads.
 */
package com.dalvibex.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvibex.infection.utils.ChatParser;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Test;

public class PlayerTest extends ServerTestBase {
	@Test
	public void levelsRankUpOneStepPastTheExpLevel() {
		// Level 10 gives no rank; level 11 gives Soldier.
		assertFalse(run("join Alice", "op Alice", "level Alice 10", "tick 1").contains("rank"));
		assertTrue(run("level Alice 11", "tick 1").contains("[Alice] §aYour rank is now §eSoldier§a."));
		// After a reload the rank climbs on from Soldier.
		assertTrue(run("Alice: /deadlyfe reload", "tick 2", "level Alice 200", "tick 1").contains("[Alice] §aYour rank is now §eVeteran§a."));
		// The new rank is saved under the player's UUID.
		assertEquals("Veteran", yml("data.yml").getString("players." + server.player("Alice").getUniqueId() + ".rank"));
	}

	@Test
	public void chatShowsTheGroupRankAndPrestigePrefixes() throws Exception {
		// GroupManager reads this file when it enables, so the restart must follow the write.
		write("GroupManager/groups.yml", "users:\n  Alice: admin\ngroups:\n  admin:\n    prefix: '&c[Admin] '\n");
		restart();
		String printed = run("join Alice", "Alice: 100% sure");
		// The line runs prestige, group prefix, rank, name, then the message as typed, with its %
		// kept.
		assertTrue(printed, printed.contains("[chat] §c[Admin] §7[Survivor] §7Alice§8: §f100% sure"));
		run("level Alice 130", "tick 1", "Alice: /prestige");
		// After prestige 1 a prestige tag leads the line, ahead of the group prefix.
		assertTrue(run("Alice: hi").contains("[chat] §7[§eI§7] §c[Admin] §7[Survivor] §7Alice§8: §fhi"));
	}

	@Test
	public void playerDataComesBackOnTheNextStart() throws Exception {
		// Alice ends at prestige 1 and, at level 30 after it, with the rank Soldier.
		run("join Alice", "level Alice 130", "tick 1", "Alice: /prestige", "tick 1", "level Alice 30", "tick 1");
		// Alice rejoins before the plugin loads, so her saved data must be read back on enable.
		restart("join Alice");
		assertTrue(run("Alice: hi").contains("[chat] §7[§eI§7] §a[Soldier] §7Alice§8: §fhi"));
	}

	@Test
	public void prestigeKitsTakeDataValuesAndFillTheArmourSlots() throws Exception {
		// Offline-mode UUIDs are made from the name this way, so the seeded data belongs to the
		// Dave who joins.
		UUID dave = UUID.nameUUIDFromBytes("OfflinePlayer:Dave".getBytes("UTF-8"));
		write("Infection/data.yml", "players:\n  " + dave + ":\n    prestige: 2\n    rank: Survivor\n");
		restart();
		play();
		// Dave joins after the zombie is drawn, so he enters as a zombie with the kit of prestige
		// 2.
		run("join Dave");
		Player player = server.player("Dave");
		assertEquals("[SKULL_ITEM:2 x1 unbreakable, WOOL:14 x1 unbreakable]", Arrays.toString(Arrays.copyOf(player.getInventory().getContents(), 2)));
		// Armour runs boots, leggings, chestplate, helmet, so the helmet slot stays empty.
		assertEquals("[LEATHER_BOOTS x1 unbreakable, LEATHER_LEGGINGS x1 unbreakable, LEATHER_CHESTPLATE x1 unbreakable, null]",
				Arrays.toString(player.getInventory().getArmorContents()));
	}

	@Test
	public void chatParserColoursAndWritesLocations() {
		// Only 0-9, a-f, k-o and r in either case are turned; &z stays as typed.
		assertEquals("§aGreen §lbold &z §R", ChatParser.toColor("&aGreen &lbold &z &R"));
		Location location = new Location(Bukkit.getWorld("world"), 1.5, 64, -2.25, 90, 10);
		Location plain = ChatParser.fromStringToLocation(ChatParser.toStringFromLocation(location, false));
		Location turned = ChatParser.fromStringToLocation(ChatParser.toStringFromLocation(location, true));
		// Without rotation the yaw and pitch come back as 0.
		assertEquals(location.toString().replace("90.0 10.0", "0.0 0.0"), plain.toString());
		assertEquals(location.toString(), turned.toString());
		// 40 letters of 6 pixels, 7 in bold, around the middle at 154 pixels, with spaces of 4.
		String text = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
		// Plain: 40×6 = 240 pixels, padding from 154−120 = 34 down by 4 gives 9 spaces; bold: 280
		// pixels, padding from 14 gives 4.
		assertEquals(9, ChatParser.sendCenteredMessage("&c" + text).indexOf('§'));
		assertEquals(4, ChatParser.sendCenteredMessage("&l" + text).indexOf('§'));
	}
}
