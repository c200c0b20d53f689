// Stand-in for the GroupManager plugin (no registry serves it): only the members this project calls.
package org.anjocaido.groupmanager.dataholder.worlds;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * One set of groups for every world.
 */
public class WorldsHolder {
	private final AnjoPermissionsHandler handler;

	public WorldsHolder(YamlConfiguration groups) {
		handler = new AnjoPermissionsHandler(groups);
	}

	public AnjoPermissionsHandler getWorldPermissions(Player player) {
		return handler;
	}
}
