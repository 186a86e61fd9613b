/*
 * Plugin entry point. On enable it registers the admin permission and loads pluginconfig.yml from
 * the data folder, creating the file if it is missing. It then writes the config back and wires
 * /cal and /caladmin to executors that share one Commands instance. The config object is the
 * shared state: AdminCommands writes to it and Commands reads from it. saveFiles persists it on
 * each admin change and on disable, unless loading failed.
 */
package calculator.bukkit;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	
	public File configFile = new File(getDataFolder() + File.separator + "pluginconfig.yml");
	/**
	 * Filled once when the plugin is constructed, then loaded again by loadFiles, which is where a
	 * read failure is caught and flagged.
	 */
	public FileConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);
	/**
	 * Its name must match the string AdminCommands checks with hasPermission.
	 */
	public Permission admin = new Permission("calculatoradmin");
	// Cleared when the file exists but can't be read, so that saving never writes over it
	public boolean configReadable = true;
	
	public void onEnable() {	
			
		PluginManager pm = this.getServer().getPluginManager();	
		pm.addPermission(admin);
		// Loading happens before the executors are registered, so commands always see the loaded
		// config.
		loadFiles();
		saveFiles();
		Commands playerCommands = new Commands(this);
		getCommand("cal").setExecutor(playerCommands);
		// Receives the same Commands instance, only for its colour conversion.
		getCommand("caladmin").setExecutor(new AdminCommands(this, playerCommands));
	}
	
	public void onDisable() {
		saveFiles();
	}
	
	/**
	 * A missing file is created by saving the still-empty config.
	 */
	public void loadFiles() {
		if (this.configFile.exists()) {
			try {
				config.load(configFile);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
				configReadable = false;
			}
		} else {
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Gives getString a "false" fallback when the key is absent, e.g. after a symbol reset.
		config.addDefault("setsymbol.forceserverrules", "false");
	}
	
	public void saveFiles() {
		if (!configReadable) {
			return;
		}
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
