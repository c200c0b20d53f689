// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reading and writing hand on to SnakeYAML; nested maps become sections.
 */
public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				config.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		config.load(reader);
		return config;
	}

	private void load(Reader reader) {
		// Malformed YAML escapes loadConfiguration as SnakeYAML's runtime exception, and a top
		// level that is not a map is ignored, whereas Bukkit logs such errors and returns an empty
		// configuration.
		Object data = new Yaml().load(reader);
		if (data instanceof Map)
			fill(this, (Map<?, ?>) data);
	}

	private static void fill(MemorySection section, Map<?, ?> data) {
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				MemorySection child = new MemorySection();
				fill(child, (Map<?, ?>) value);
				value = child;
			}
			section.set(String.valueOf(entry.getKey()), value);
		}
	}

	@Override
	public String saveToString() {
		Map<String, Object> data = toMap(this);
		if (options().copyDefaults() && defaults != null)
			data = merge(toMap(defaults), data);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return data.isEmpty() ? "" : new Yaml(options).dump(data);
	}

	private static Map<String, Object> toMap(MemorySection section) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			data.put(key, value instanceof MemorySection ? toMap((MemorySection) value) : value);
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
		for (Map.Entry<String, Object> entry : over.entrySet()) {
			Object old = base.get(entry.getKey());
			base.put(entry.getKey(), old instanceof Map && entry.getValue() instanceof Map
					? merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue()) : entry.getValue());
		}
		return base;
	}
}
