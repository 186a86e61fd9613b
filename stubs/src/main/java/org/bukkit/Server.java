// Stand-in for the server that loads a plug-in: a console program, not the real server. Given the
// plug-in jar, it reads plugin.yml from it, enables the plug-in with plugins/<name>/ as its data
// folder, then carries out the lines typed on standard input:
//   op <player>                    that player becomes an operator
//   <player> /<command> [args]     that player types the command; "[<player>] <message>" is printed
//                                  for each message the player is sent
//   <command> [args]               the console types the command
//   stop, or the end of input      disables the plug-in and exits
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/** The server whose plug-in is being created, read by JavaPlugin before the main class's fields. */
	public static Server starting;

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PrintStream out;
	private final CommandSender console;
	private final File pluginFolder;
	private final JavaPlugin plugin;

	/** Loads the plug-in from a jar, or a folder laid out as one, and enables it; folder holds plugins/. */
	@SuppressWarnings("unchecked")
	public Server(File pluginJar, File folder, PrintStream out) throws Exception {
		this.out = out;
		console = out::println;
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, properties) ->
				commands.put(name, new PluginCommand(name, String.valueOf(properties.get("usage")))));
		pluginFolder = new File(folder, "plugins" + File.separator + description.get("name"));
		starting = this;
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while (line != null && server.execute(line)) {
			line = in.readLine();
		}
		server.stop();
	}

	/** Carries out one typed line; answers false for "stop". */
	public boolean execute(String line) {
		String[] words = line.split(" ");
		if (line.equals("stop")) {
			return false;
		} else if (words.length == 2 && words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(player(words[0]), line.substring(words[0].length() + 2));
		} else {
			dispatch(console, line);
		}
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, newName -> new Player(newName, out));
	}

	public void stop() {
		plugin.onDisable();
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while performing this command");
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public File getPluginFolder() {
		return pluginFolder;
	}
}
