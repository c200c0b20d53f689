// Stand-in for the GroupManager plugin (no registry serves it): only the members this project calls.
package org.anjocaido.groupmanager.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class AnjoPermissionsHandler {
	private final YamlConfiguration groups;

	public AnjoPermissionsHandler(YamlConfiguration groups) {
		this.groups = groups;
	}

	/**
	 * The prefix of the user's group, or an empty text.
	 */
	public String getUserPrefix(String user) {
		String group = groups.contains("users." + user) ? groups.getString("users." + user) : "default";
		String prefix = groups.getString("groups." + group + ".prefix");
		return prefix == null ? "" : prefix;
	}
}
