/*
 * Handles the /caladmin command for players holding the calculatoradmin permission. Its setsymbol
 * subcommands write custom operator words and the forceserverrules flag into the plugin's shared
 * config, or clear that section, and save the file at once. Commands reads the same keys when it
 * evaluates a /cal calculation, so a change applies to the next calculation. Replies are
 * colour-translated through the player command handler's convertString.
 */
package calculator.bukkit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminCommands implements CommandExecutor{

	
	/**
	 * Supplies the shared config and saveFiles; each change made here is written to disk straight
	 * away.
	 */
	Main mainPlugin;
	/**
	 * Used only for convertString, so replies translate & colour codes the same way /cal output
	 * does.
	 */
	Commands pCommands;
	public AdminCommands(Main plugin, Commands playerCommands) {
		mainPlugin = plugin;
		pCommands = playerCommands;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (sender instanceof Player) {
				Player playerSender = (Player) sender;

				if (cmd.getName().equalsIgnoreCase("caladmin")) {
					
					if (playerSender.hasPermission("calculatoradmin")) {
						// A bare /caladmin returns true, so the sender gets neither a message nor
						// Bukkit's usage text.
						if (args.length < 1) {
							return true;
						 
						} else if (args[0].equalsIgnoreCase("setsymbol")) {
							// Set symbols: /caladmin setsymbol <multiply|add|subtract|divide|forceserverrules> <value>
							
							if (args.length == 3) {	
								// Needs exactly three arguments: the symbol name and one word as
								// its value. The value is stored as typed, and Commands later
								// replaces every occurrence of it with the matching operator. For
								// example, setting add to "plus" turns "5plus5" into "5+5".
								if (args[1].equalsIgnoreCase("multiply")) {
									mainPlugin.config.set("setsymbol.multiply", args[2]);
									mainPlugin.saveFiles();
									playerSender.sendMessage(pCommands.convertString("&2You have now updated the multiply symbol to: &5" + args[2]));				
								} else if (args[1].equalsIgnoreCase("subtract")) {
									mainPlugin.config.set("setsymbol.subtract", args[2]);
									mainPlugin.saveFiles();
									playerSender.sendMessage(pCommands.convertString("&2You have now updated the subtract symbol to: &5" + args[2]));				
								} else if (args[1].equalsIgnoreCase("add")) {
									mainPlugin.config.set("setsymbol.add", args[2]);
									mainPlugin.saveFiles();
									playerSender.sendMessage(pCommands.convertString("&2You have now updated the addition symbol to: &5" + args[2]));				
								} else if (args[1].equalsIgnoreCase("divide")){
									mainPlugin.config.set("setsymbol.divide", args[2]);
									mainPlugin.saveFiles();
									playerSender.sendMessage(pCommands.convertString("&2You have now updated the division symbol to: &5" + args[2]));				
								} else if (args[1].equalsIgnoreCase("forceserverrules")) {
									// Only true or false, in any case, is accepted and stored as
									// typed. checkForceRules compares the stored value ignoring
									// case, so "TRUE" also enforces the rule.
									if (args[2].equalsIgnoreCase("false") || args[2].equalsIgnoreCase("true")) {
										mainPlugin.config.set("setsymbol.forceserverrules", args[2]);
										mainPlugin.saveFiles();
										if (args[2].equalsIgnoreCase("true")) {
											playerSender.sendMessage(pCommands.convertString("&2You have now forced players to use the symbols you have sent for their calculations"));
										} else {
											playerSender.sendMessage(pCommands.convertString("&2Players can now use your symbols or the default for their calculations"));
										}
									} else {
										playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol forceserverrules <true/false> &7(If true - forces the player to use the symbols that you have set"));
									}		
								} else {
									return false;
								}		
								
							} else {
								// Reset is recognised with any argument count except three. With
								// three arguments, "reset" in args[1] matches no symbol name and
								// returns false above.
								if (args.length > 1 && args[1].equalsIgnoreCase("reset")) {
									// Clearing the whole section also drops forceserverrules. The
									// default added in Main.loadFiles then supplies "false", and
									// Commands neither substitutes nor enforces anything until
									// symbols are set again.
									mainPlugin.config.set("setsymbol", null);
									mainPlugin.config.set("setsymbol.multiply", null);
									mainPlugin.config.set("setsymbol.subtract", null);
									mainPlugin.config.set("setsymbol.add", null);
									mainPlugin.config.set("setsymbol.divide", null);
									mainPlugin.config.set("setsymbol.forceserverrules", null);
									mainPlugin.saveFiles();
									playerSender.sendMessage(pCommands.convertString("&2Symbols successfully reset"));
									return true;
								} else{
									playerSender.sendMessage(pCommands.convertString("&5Commands avaliable:"));
									playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol multiply <symbol or word>"));
									playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol divide <symbol or word>"));
									playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol subtract <symbol or word>"));
									playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol add <symbol or word>"));
									playerSender.sendMessage(pCommands.convertString("&7These commands allow you to set custom symbols or words. eg you can allow users to do 5add5 instead of 5+5"));
									playerSender.sendMessage(pCommands.convertString("&2/caladmin setsymbol reset &7(resets custom set symbols"));
									return true;
								}
							}
							// Reached by every three-argument branch that didn't already return
							// false.
							return true;
						}
					} else {
						playerSender.sendMessage(pCommands.convertString("&4You do not have permission to use this command."));
					}
				}
			} else {
			System.out.println("Only players can use this command!");
		}
		// Returning false lets Bukkit print the command's usage text. This is reached for
		// non-players, senders without the permission, unknown subcommands and, above, unknown
		// symbol names.
		return false;
	}

}
