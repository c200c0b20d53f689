package com.dalvibex.infection.utils;

import com.dalvibex.infection.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A yml file of the data folder; a missing file is first copied from the one bundled in the jar,
 * if there is one.
 */
public class Config {
	private File file;
	private FileConfiguration config;
	
	public Config(Main main, String name) {
		file = new File(main.getDataFolder(), name + ".yml");
		if(!file.exists() && main.getResource(name + ".yml") != null)
			main.saveResource(name + ".yml", false);
		reloadConfig();
	}
	
	public FileConfiguration getCustomConfig() {
		return config;
	}
	
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	public void saveCustomConfig() {
		try {
			config.save(file);
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
}
