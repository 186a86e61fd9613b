// Stand-in for the server API's InvalidConfigurationException: a settings file that is not a YAML map.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
