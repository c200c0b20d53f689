// Stand-in for the GroupManager plugin (no registry serves it): only the members this project calls.
package org.anjocaido.groupmanager;

import java.io.File;

import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads groups.yml of its data folder: "users: {NAME: GROUP}" and "groups: {GROUP: {prefix: TEXT}}";
 * a user not listed is in the group "default".
 */
public class GroupManager extends JavaPlugin {
	private WorldsHolder worldsHolder;

	@Override
	public void onEnable() {
		worldsHolder = new WorldsHolder(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "groups.yml")));
	}

	public WorldsHolder getWorldsHolder() {
		return worldsHolder;
	}
}
