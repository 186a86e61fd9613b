// Stand-in for the server API's ChatColor: only the colour code translation that plug-ins call.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

	private ChatColor() {
	}

	/**
	 * altChar followed by a colour or format code (0-9, a-f, k-o, r, either case) becomes the
	 * section sign and that code; any other altChar stays.
	 */
	public static String translateAlternateColorCodes(char altChar, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "([0-9a-fk-orA-FK-OR])", "\u00A7$1");
	}
}
