// Stand-in for the server API's JavaPlugin: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

	// Set before the main class's own fields, which may already ask for the data folder.
	private final Server server = Server.starting;

	public File getDataFolder() {
		return server.getPluginFolder();
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
