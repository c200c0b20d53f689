package com.dalvibex.infection.utils;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ChatParser {
	/**
	 * Half the width of the chat box in pixels.
	 */
	private static final int CENTER_PX = 154;
	
	/**
	 * Turns the '&' colour and format codes into the '§' codes that the client shows.
	 */
	public static String toColor(String text) {
		return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
	}
	
	public static List<String> toColorArray(List<String> lines) {
		List<String> colored = Lists.newArrayList();
		for(String line : lines)
			colored.add(toColor(line));
		return colored;
	}
	
	/**
	 * The coloured text behind as many spaces as put its middle in the middle of the chat box.
	 * Each character is as wide as in the default font, plus one pixel between characters, and
	 * one more while bold.
	 */
	public static String sendCenteredMessage(String message) {
		String text = toColor(message);
		int width = 0;
		boolean code = false, bold = false;
		for(char c : text.toCharArray()) {
			if(c == '\u00a7') {
				code = true;
			}else if(code) {
				code = false;
				bold = Character.toLowerCase(c) == 'l' || (bold && "kmno".indexOf(Character.toLowerCase(c)) >= 0);
			}else
				width += getWidth(c) + (bold ? 2 : 1);
		}
		StringBuilder centered = new StringBuilder();
		// A space is 3 pixels wide, 4 with the pixel after it.
		for(int pad = CENTER_PX - width / 2; pad > 0; pad -= 4)
			centered.append(' ');
		return centered.append(text).toString();
	}
	
	private static int getWidth(char c) {
		if("i!,.:;|".indexOf(c) >= 0)
			return 1;
		if("l'`".indexOf(c) >= 0)
			return 2;
		if("It[] ".indexOf(c) >= 0)
			return 3;
		if("fk<>(){}\"*".indexOf(c) >= 0)
			return 4;
		return "@~".indexOf(c) >= 0 ? 6 : 5;
	}
	
	/**
	 * "world;x;y;z", with ";yaw;pitch" after it when rotation is true.
	 */
	public static String toStringFromLocation(Location loc, boolean rotation) {
		return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ()
				+ (rotation ? ";" + loc.getYaw() + ";" + loc.getPitch() : "");
	}
	
	public static Location fromStringToLocation(String text) {
		String[] parts = text.split(";");
		double x = Double.parseDouble(parts[1]), y = Double.parseDouble(parts[2]), z = Double.parseDouble(parts[3]);
		if(parts.length > 5)
			return new Location(Bukkit.getWorld(parts[0]), x, y, z, Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
		return new Location(Bukkit.getWorld(parts[0]), x, y, z);
	}
	
	/**
	 * Each line is "TYPE:SECONDS:AMPLIFIER", for example "SLOW:10:1" for ten seconds of Slowness II.
	 */
	public static List<PotionEffect> getPotionEffectsByStringList(List<String> lines) {
		List<PotionEffect> effects = Lists.newArrayList();
		for(String line : lines) {
			String[] parts = line.split(":");
			effects.add(new PotionEffect(PotionEffectType.getByName(parts[0]), Integer.parseInt(parts[1]) * 20, Integer.parseInt(parts[2])));
		}
		return effects;
	}
}
