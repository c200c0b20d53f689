package com.dalvibex.infection;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandinServer;

/**
 * The plugin as built (target/classes, with its plugin.yml and bundled files) on the stand-in
 * server, in a fresh folder for each test, driven by console lines.
 */
public abstract class ServerTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected StandinServer server;

	@Before
	public void start() throws Exception {
		restart();
	}

	@After
	public void stop() {
		server.shutdown();
	}

	/**
	 * A new server on the same folder: the lines run before the plugin loads.
	 */
	protected void restart(String... before) throws Exception {
		if(server != null)
			server.shutdown();
		server = new StandinServer(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		run(before);
		server.load(new File("target/classes"));
	}

	/**
	 * What the lines printed; none may end in an error.
	 */
	protected String run(String... lines) {
		output.reset();
		for(String line : lines)
			server.execute(line);
		String printed = new String(output.toByteArray(), StandardCharsets.UTF_8);
		assertFalse(printed, printed.contains("[error]"));
		return printed;
	}

	/**
	 * Alice (an op), Bob and Carol online, the lobby at the spawn and the arena Town at 100 70 100,
	 * reloaded: the countdown of 30 seconds runs.
	 */
	protected String ready() {
		return run("join Alice", "op Alice", "join Bob", "join Carol", "Alice: /deadlyfe setlobbyspawn", "Alice: /deadlyfe createarena Town",
				"tp Alice 100 70 100", "Alice: /deadlyfe setspawn Town", "Alice: /deadlyfe reload");
	}

	/**
	 * The match of ready() with the zombie drawn: the cooldown is over.
	 */
	protected String play() {
		ready();
		return run("tick 925");
	}

	protected Player zombie() {
		return server.getOnlinePlayers().stream().filter(p -> amplifier(p, PotionEffectType.SPEED) >= 0).findFirst().get();
	}

	protected Player human() {
		return server.getOnlinePlayers().stream().filter(p -> amplifier(p, PotionEffectType.SPEED) < 0).findFirst().get();
	}

	/**
	 * The amplifier of the player's effect of that type, or -1 without one.
	 */
	protected static int amplifier(Player player, PotionEffectType type) {
		for(PotionEffect effect : player.getActivePotionEffects())
			if(effect.getType() == type)
				return effect.getAmplifier();
		return -1;
	}

	protected File file(String name) {
		return new File(folder.getRoot(), "plugins/Infection/" + name);
	}

	protected YamlConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(file(name));
	}

	protected void write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), "plugins/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Rewrites a file of the plugin's data folder with one piece of its text replaced.
	 */
	protected void replace(String name, String from, String to) throws IOException {
		write("Infection/" + name, new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8).replace(from, to));
	}
}
