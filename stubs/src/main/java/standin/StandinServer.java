// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Loads plugin jars through their plugin.yml (GroupManager's stand-in first), with data folders
 * under plugins/NAME of its folder, and takes one console line at a time; see README.md for the
 * verbs. The clock moves only on "tick", so a run repeats exactly.
 */
public class StandinServer implements Server {
	final File folder;
	final PrintStream out;
	final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	final Set<String> ops = new HashSet<>();
	private final Map<String, JavaPlugin> commands = new LinkedHashMap<>();
	private final Map<String, Human> online = new LinkedHashMap<>();
	private final Scheduler scheduler = new Scheduler(this);
	private final Events events = new Events(this);
	private final Boards boards = new Boards();
	private final Items items = new Items();
	final Land world = new Land(this);
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	public StandinServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		enable(new GroupManager(), "GroupManager");
	}

	/**
	 * Arguments: the plugin jars; console lines come from standard input until "stop" or its end.
	 */
	public static void main(String[] args) throws Exception {
		StandinServer server = new StandinServer(new File("."), System.out);
		for (String jar : args)
			server.load(new File(jar));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.execute(line);
		server.shutdown();
	}

	/**
	 * A jar or a folder of classes with plugin.yml at its root. The plugin's own classes are loaded
	 * before the server's, so each server starts them afresh.
	 */
	public void load(File file) throws Exception {
		URL url = file.toURI().toURL();
		YamlConfiguration description;
		try (URLClassLoader reader = new URLClassLoader(new URL[] {url}, null); InputStream in = reader.getResourceAsStream("plugin.yml")) {
			if (in == null)
				throw new IllegalArgumentException(file + " holds no plugin.yml");
			description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		String name = description.getString("name");
		// Only depend entries are checked, and they must already be loaded in argument order;
		// Bukkit instead sorts the jars so that dependencies and soft dependencies load first.
		for (String dependency : description.getStringList("depend"))
			if (!plugins.containsKey(dependency))
				throw new IllegalStateException(name + " needs " + dependency + ", which is not loaded");
		ClassLoader loader = new URLClassLoader(new URL[] {url}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(className)) {
					Class<?> found = findLoadedClass(className);
					try {
						return found != null ? found : findClass(className);
					} catch (ClassNotFoundException e) {
						return super.loadClass(className, resolve);
					}
				}
			}
		};
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
		ConfigurationSection section = description.getConfigurationSection("commands");
		if (section != null)
			for (String command : section.getKeys(false))
				commands.put(command.toLowerCase(), plugin);
		enable(plugin, name);
	}

	private void enable(JavaPlugin plugin, String name) {
		plugin.init(this, name, new File(folder, "plugins/" + name));
		plugins.put(name, plugin);
		out.println("Enabling " + name);
		try {
			// onLoad is never called here; Bukkit calls it on each plugin before enabling any.
			plugin.onEnable();
		} catch (Throwable e) {
			error("Error occurred while enabling " + name, e);
		}
	}

	public void shutdown() {
		List<JavaPlugin> list = new ArrayList<>(plugins.values());
		Collections.reverse(list);
		for (JavaPlugin plugin : list) {
			out.println("Disabling " + plugin.getName());
			// Tasks are cancelled before onDisable here, whereas Bukkit cancels them after it, so
			// tasks a plugin schedules while disabling stay listed.
			scheduler.cancelTasks(plugin);
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				error("Error occurred while disabling " + plugin.getName(), e);
			}
			events.unregister(plugin);
		}
	}

	void error(String what, Throwable e) {
		out.println("[error] " + what + ": " + e);
		e.printStackTrace(out);
	}

	static String at(Location location) {
		return String.format(Locale.ROOT, "%s %.1f %.1f %.1f", location.getWorld() == null ? "null" : location.getWorld().getName(),
				location.getX(), location.getY(), location.getZ());
	}

	/**
	 * One console line: "NAME: /cmd args", "NAME: chat text", "/cmd args" from the console, or a verb.
	 */
	public void execute(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#"))
			return;
		out.println("> " + line);
		try {
			int colon = line.indexOf(": ");
			if (line.startsWith("/"))
				command(console, line);
			else if (colon > 0 && !line.substring(0, colon).contains(" "))
				act(player(line.substring(0, colon)), line.substring(colon + 2));
			else
				verb(line.split(" +"));
		} catch (RuntimeException e) {
			out.println("[console] " + e.getMessage());
		}
	}

	private void act(Human player, String text) {
		if (text.startsWith("/")) {
			command(player, text);
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		// The chat event runs on the console thread here, while Bukkit fires player chat from an
		// asynchronous chat thread.
		events.callEvent(event);
		if (!event.isCancelled())
			out.println("[chat] " + String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.substring(1).trim().split(" +");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		// The command's permission from plugin.yml is not checked here, unlike Bukkit, which
		// refuses a sender who lacks it before onCommand runs.
		try {
			// A server sends the usage, by default "/" and the label, when the executor returns false.
			if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()) {
			}, words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage("/" + words[0]);
		} catch (Throwable e) {
			error("Unhandled exception executing command '" + line + "' in plugin " + plugin.getName(), e);
		}
	}

	private void verb(String[] words) {
		switch (words[0]) {
		case "join":
			join(words[1]);
			break;
		case "quit":
			quit(player(words[1]));
			break;
		case "op":
			ops.add(words[1].toLowerCase());
			out.println("Opped " + words[1]);
			break;
		case "tick":
			tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
			break;
		case "kill":
			die(player(words[1]), words.length > 2 ? player(words[2]) : null);
			break;
		case "hit":
			Human attacker = player(words[2]);
			damage(player(words[1]), new EntityDamageByEntityEvent(attacker, player(words[1]), DamageCause.ENTITY_ATTACK, number(words, 3, 5)), attacker);
			break;
		case "fall":
			damage(player(words[1]), new EntityDamageEvent(player(words[1]), DamageCause.FALL, number(words, 2, 4)), null);
			break;
		case "tnt":
			Human target = player(words[1]);
			damage(target, new EntityDamageByEntityEvent(new Entities.Tnt(target.getLocation()), target, DamageCause.ENTITY_EXPLOSION, number(words, 2, 6)), null);
			break;
		case "snowball":
		case "egg":
			Location hit = location(words, 2);
			Human shooter = player(words[1]);
			events.callEvent(new ProjectileHitEvent(words[0].equals("egg") ? new Entities.ThrownEgg(shooter, hit) : new Entities.ThrownSnowball(shooter, hit)));
			out.println(words[0] + " of " + shooter.getName() + " lands at " + at(hit));
			break;
		case "place":
			place(player(words[1]), Material.matchMaterial(words[2]), location(words, 3));
			break;
		case "break":
			Block block = block(location(words, 2));
			String was = block.toString();
			BlockBreakEvent broken = new BlockBreakEvent(block, player(words[1]));
			events.callEvent(broken);
			if (!broken.isCancelled())
				block.setType(Material.AIR);
			out.println(words[1] + (broken.isCancelled() ? " can't break " : " breaks ") + was);
			break;
		case "level":
			player(words[1]).setLevel(Integer.parseInt(words[2]));
			break;
		case "tp":
			player(words[1]).teleport(location(words, 2));
			break;
		case "hunger":
			Human hungry = player(words[1]);
			FoodLevelChangeEvent food = new FoodLevelChangeEvent(hungry, hungry.food - 1);
			events.callEvent(food);
			if (!food.isCancelled())
				hungry.food = food.getFoodLevel();
			out.println(hungry.getName() + " food " + hungry.food);
			break;
		case "explode":
			Location center = location(words, 1);
			EntityExplodeEvent explosion = new EntityExplodeEvent(new Entities.Tnt(center), blocksAround(center, 4));
			events.callEvent(explosion);
			if (!explosion.isCancelled())
				explosion.blockList().forEach(broke -> broke.setType(Material.AIR));
			out.println("TNT explodes at " + at(center) + ", breaking " + (explosion.isCancelled() ? 0 : explosion.blockList().size()) + " blocks");
			break;
		case "mob":
			Entities.Living mob = new Entities.Living(EntityType.ZOMBIE, world.spawn);
			EntityDamageEvent hurt = words[1].equals("tnt") ? new EntityDamageByEntityEvent(new Entities.Tnt(world.spawn), mob, DamageCause.ENTITY_EXPLOSION, number(words, 2, 6))
					: new EntityDamageEvent(mob, DamageCause.FALL, number(words, 2, 4));
			events.callEvent(hurt);
			out.println("a zombie mob takes " + (hurt.isCancelled() ? "no" : hurt.getDamage()) + " damage");
			break;
		case "spawntnt":
			Entities.Living tnt = new Entities.Living(EntityType.PRIMED_TNT, location(words, 1));
			events.callEvent(new CreatureSpawnEvent(tnt));
			out.println("primed TNT spawns with effects " + tnt.getActivePotionEffects());
			break;
		case "look":
			look(player(words[1]));
			break;
		default:
			throw new IllegalArgumentException("Unknown verb: " + words[0]);
		}
	}

	private static double number(String[] words, int index, double otherwise) {
		return words.length > index ? Double.parseDouble(words[index]) : otherwise;
	}

	private Location location(String[] words, int index) {
		return new Location(world, Double.parseDouble(words[index]), Double.parseDouble(words[index + 1]), Double.parseDouble(words[index + 2]));
	}

	private Block block(Location location) {
		return world.getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/**
	 * The blocks that are not air within the radius.
	 */
	List<Block> blocksAround(Location center, double radius) {
		List<Block> found = new ArrayList<>();
		int r = (int) Math.ceil(radius);
		for (int x = -r; x <= r; x++)
			for (int y = -r; y <= r; y++)
				for (int z = -r; z <= r; z++) {
					Block block = block(center.clone().add(x, y, z));
					if (block.getType() != Material.AIR && block.getLocation().distance(center) <= radius)
						found.add(block);
				}
		return found;
	}

	public Human player(String name) {
		Human player = online.get(name);
		if (player == null)
			throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void join(String name) {
		if (online.containsKey(name))
			throw new IllegalArgumentException(name + " is online already");
		Human player = new Human(this, name, world.spawn);
		online.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
		events.callEvent(event);
		if (event.getJoinMessage() != null)
			broadcastMessage(event.getJoinMessage());
	}

	private void quit(Human player) {
		PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
		events.callEvent(event);
		online.remove(player.getName());
		if (event.getQuitMessage() != null)
			broadcastMessage(event.getQuitMessage());
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			for (Human player : getOnlinePlayers()) {
				if (player.level != player.lastLevel) {
					player.lastLevel = player.level;
					events.callEvent(new PlayerLevelChangeEvent(player, player.level));
				}
			}
		}
	}

	/**
	 * Damage that is not cancelled lowers health; knockback from an entity fires a velocity event;
	 * no health left is death.
	 */
	void damage(Human player, EntityDamageEvent event, Human attacker) {
		events.callEvent(event);
		if (event.isCancelled()) {
			out.println(player.getName() + " takes no damage");
			return;
		}
		// The full damage comes off health here, with no armour, potion or invulnerability-tick
		// reduction as in Minecraft.
		player.health -= event.getDamage();
		out.println(player.getName() + " takes " + event.getDamage() + " damage, health " + player.health);
		if (player.health <= 0) {
			die(player, attacker);
		} else if (event instanceof EntityDamageByEntityEvent) {
			PlayerVelocityEvent velocity = new PlayerVelocityEvent(player);
			events.callEvent(velocity);
			out.println(player.getName() + (velocity.isCancelled() ? " is not knocked back" : " is knocked back"));
		}
	}

	/**
	 * Death, then at once the respawn: health, food and effects reset, and a teleport to the
	 * respawn location.
	 */
	private void die(Human player, Human killer) {
		player.killer = killer;
		player.health = 0;
		PlayerDeathEvent death = new PlayerDeathEvent(player, player.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
		events.callEvent(death);
		// The items are only cleared here, where Bukkit drops the event's drop list on the ground.
		if (!death.getKeepInventory()) {
			player.inventory.clear();
			player.inventory.setArmorContents(new ItemStack[4]);
		}
		// Level and exp go to 0 here, ignoring the new level and exp that the event carries and
		// Bukkit applies.
		if (!death.getKeepLevel()) {
			player.level = 0;
			player.exp = 0;
		}
		if (death.getDeathMessage() != null)
			broadcastMessage(death.getDeathMessage());
		player.killer = null;
		player.health = 20;
		player.food = 20;
		player.effects.clear();
		// The respawn location always starts at the world spawn here; Bukkit offers the player's
		// bed spawn when one is set.
		PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, world.spawn.clone());
		events.callEvent(respawn);
		player.teleport(respawn.getRespawnLocation());
	}

	private void place(Human player, Material type, Location location) {
		Block block = block(location);
		Material old = block.getType();
		block.setType(type);
		BlockPlaceEvent event = new BlockPlaceEvent(block, player);
		events.callEvent(event);
		if (event.isCancelled())
			block.setType(old);
		out.println(player.getName() + (event.isCancelled() ? " can't place " : " places ") + type + " at " + at(location));
	}

	private void look(Human player) {
		out.println(player.getName() + " at " + at(player.location) + ", health " + player.health + ", food " + player.food
				+ ", level " + player.level + ", exp " + player.exp);
		out.println("  inventory " + Arrays.stream(player.inventory.contents).filter(Objects::nonNull).collect(Collectors.toList()));
		out.println("  armour (boots to helmet) " + Arrays.toString(player.inventory.armour));
		out.println("  effects " + player.effects.values());
		out.println("  sidebar " + player.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	@Override
	public List<Human> getOnlinePlayers() {
		return Collections.unmodifiableList(new ArrayList<>(online.values()));
	}

	@Override
	public Player getPlayer(String name) {
		// Only an exact name, ignoring case, matches here; Bukkit's getPlayer also accepts the
		// start of a name and picks the closest match.
		for (Human player : online.values())
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	@Override
	public World getWorld(String name) {
		// The name must match exactly here, while Bukkit looks worlds up without regard to case.
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public int broadcastMessage(String message) {
		// The count is every online player here, while Bukkit counts only the recipients that hold
		// the broadcast permission.
		out.println("[broadcast] " + message);
		return online.size();
	}

	@Override
	public PluginManager getPluginManager() {
		return events;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return boards;
	}

	@Override
	public ItemFactory getItemFactory() {
		return items;
	}
}
