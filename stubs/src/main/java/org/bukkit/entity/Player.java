// Stand-in for the server API's Player: a player typing at the stand-in server's console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final PrintStream out;
	private final UUID uniqueId = UUID.randomUUID();
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An operator holds every permission, as a new permission defaults to operators. */
	public boolean hasPermission(String name) {
		return op;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
