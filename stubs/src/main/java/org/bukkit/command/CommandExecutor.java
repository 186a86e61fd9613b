// Stand-in for the server API's CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {

	/** Answers false when the command was misused, so that the sender is shown its usage. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
