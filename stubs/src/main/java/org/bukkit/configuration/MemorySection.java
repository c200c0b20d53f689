// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by dotted path, in the order they were set; a path missing here is looked up in the
 * defaults.
 */
public class MemorySection implements ConfigurationSection {
	/**
	 * Child sections made by set or by loading carry no defaults, so lookups through them see only
	 * their own values, whereas Bukkit's child sections fall back to the root's defaults.
	 */
	protected final Map<String, Object> map = new LinkedHashMap<>();
	protected MemorySection defaults;

	/**
	 * The defaults' keys are left out even with copyDefaults on, whereas Bukkit adds them then.
	 */
	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof MemorySection)
				for (String key : ((MemorySection) entry.getValue()).getKeys(true))
					keys.add(entry.getKey() + "." + key);
		}
		return keys;
	}

	public Object get(String path) {
		Object value = this;
		for (String key : path.split("\\."))
			value = value instanceof MemorySection ? ((MemorySection) value).map.get(key) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/**
	 * A plain value met on the way is replaced by a section; a null value removes the path.
	 */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		MemorySection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = section.map.get(keys[i]);
			if (!(next instanceof MemorySection)) {
				next = new MemorySection();
				section.map.put(keys[i], next);
			}
			section = (MemorySection) next;
		}
		if (value == null)
			section.map.remove(keys[keys.length - 1]);
		else
			section.map.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List)
			for (Object item : (List<?>) value)
				if (item instanceof String || item instanceof Number || item instanceof Boolean)
					list.add(item.toString());
		return list;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List)
			for (Object item : (List<?>) value) {
				if (item instanceof Number)
					list.add(((Number) item).intValue());
				else if (item instanceof String && ((String) item).trim().matches("-?\\d+"))
					list.add(Integer.valueOf(((String) item).trim()));
			}
		return list;
	}
}
