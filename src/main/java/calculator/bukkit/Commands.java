/*
 * Handles the /cal command for players. Every argument first has "pi" and the player's stored
 * memory value substituted as text. The first argument then picks a branch: help, random, setmem,
 * sqrt or power. Anything else is joined into one expression, which has the admin-set words mapped
 * to operators, is checked against a character whitelist and is evaluated by the JavaScript script
 * engine. The memory map is the only state shared between calls and is kept per player UUID.
 * Results whose string form uses E notation are refused, and fractional results are rounded to
 * four places.
 */
package calculator.bukkit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{

	Main mainPlugin;


	public Commands(Main plugin) {
		mainPlugin = plugin;

	}

	/**
	 * Values are the string form of an already rounded double, e.g. "2.5", so substitution at the
	 * top of onCommand is plain text replacement into the arguments.
	 */
	public Map<UUID,String> memory = new HashMap<UUID,String>();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player) {
			Player playerSender = (Player) sender;
			
			// Plain substring replacement on every argument before dispatch, "pi" first and then
			// "mem", which leaves the keyword setmem alone. For example, "2*pi" becomes "2*3.14159265359".
			for (int i = 0; i < args.length; i++) {
				args[i] = args[i].replace("pi", "3.14159265359");
				// Only the setmem keyword itself is protected; its number argument is still
				// substituted, and a player with no entry keeps "mem" as literal text.
				if (memory.containsKey(playerSender.getUniqueId()) && !(i == 0 && args[i].equalsIgnoreCase("setmem"))) {
					args[i] = args[i].replace("mem", memory.get(playerSender.getUniqueId()));
				}
			}
			
			if (cmd.getName().equalsIgnoreCase("cal")) {
				// Checking the length first keeps args[0] from being read on an empty argument
				// list.
				if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
						playerSender.sendMessage(convertString("&5Commands avaliable:"));
						playerSender.sendMessage(convertString("&2/cal <number> &5+&2 <number> &7(add)"));
						playerSender.sendMessage(convertString("&2/cal <number> &5-&2 <number> &7(subtract)"));
						playerSender.sendMessage(convertString("&2/cal <number> &5*&2 <number> &7(multiply)"));
						playerSender.sendMessage(convertString("&2/cal <number> &5/&2 <number> &7(divide)"));
						playerSender.sendMessage(convertString("&2/cal <number> &5power&2 <number>"));
						playerSender.sendMessage(convertString("&2/cal &5random &2<number> &5to &2<number> &7(Chooses a random number between these ranges)"));
						playerSender.sendMessage(convertString("&2/cal &5sqrt &2<number> &7(Calculates the square root of a number)"));
						playerSender.sendMessage(convertString("&2/cal &5setmem &2<number> &7(Sets memory - memory can be used by using keyword 'mem'"));
						return true;
				} else if (args[0].equalsIgnoreCase("random")) {
					// Exact form: random <int> to <int>. Both bounds must parse as int, so
					// decimals and values beyond the int range are rejected by the two parse
					// checks.
					if (args.length == 4) {

						try {
							Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							playerSender.sendMessage(convertString("&4That was not a valid calculation"));
							playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
							return true;
						}

						try {
							Integer.parseInt(args[3]);
						} catch (NumberFormatException e) {
							playerSender.sendMessage(convertString("&4That was not a valid calculation"));
							playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
							return true;
						}


						if (!args[2].equalsIgnoreCase("to")) {
							playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
							return true;
						}
						int min = Integer.valueOf(args[1]);
						int max = Integer.valueOf(args[3]);
						// Bounds may come in either order. For example, "random 10 to 3" calls
						// randInt(10, 3), which returns a value from 3 to 10 inclusive.
						int answer = randInt(min,max);
						playerSender.sendMessage(convertString("&2Your random number is: &5" + String.valueOf(answer)));
						return true;
					} else {
						playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
					}

				} else if (args[0].equalsIgnoreCase("setmem")) {
					try {
						Double.parseDouble(args[1]);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						playerSender.sendMessage(convertString("&4Please use a number to set memory"));
						return true;
					}
					
					Double num = Double.valueOf(args[1]);
					// Double.toString switches to E notation at magnitudes of 10^7 and above and
					// below 10^-3. So both 12345678 (1.2345678E7) and 0.0005 (5.0E-4) get this
					// reply.
					if (String.valueOf(num).contains("E")) {
						playerSender.sendMessage(convertString("&4Number too big!"));
						return true;
					}
					// Rounded before storing, e.g. 2.123456 is kept as "2.1235".
					num = round(num, 4);
					memory.put(playerSender.getUniqueId(), String.valueOf(num));
					playerSender.sendMessage(convertString("&2Memory set"));
					return true;
				} else if (args[0].equalsIgnoreCase("sqrt")){
					try {
						Double.parseDouble(args[1]);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						playerSender.sendMessage(convertString("&4That was not a valid calculation"));
						playerSender.sendMessage(convertString("&4Please use: &2/cal &5sqrt &2<number>"));
							return true;
						}
					Double answer = Math.sqrt(Double.valueOf(args[1]));
					// A negative input such as -4 gives NaN and is reported as invalid rather than
					// shown.
					if (answer.isNaN()) {
						playerSender.sendMessage(convertString("&4That was not a valid calculation"));
						playerSender.sendMessage(convertString("&4Please use: &2/cal &5sqrt &2<number>"));
						return true;
					}
					if (String.valueOf(answer).contains("E")) {
						playerSender.sendMessage(convertString("&4Number too big!"));
						return true;
					}
					answer = round(answer,4);
					playerSender.sendMessage(convertString("&5SquareRoot("+args[1]+") = &2" + answer));
					return true;
							
				} else if (args.length == 3 && args[1].equalsIgnoreCase("power")) {
						try {
							Integer.parseInt(args[0]);
						} catch (NumberFormatException e) {
							playerSender.sendMessage(convertString("&4That was not a valid calculation"));
							playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
							return true;
						}
						
						try {
							Integer.parseInt(args[2]);
						} catch (NumberFormatException e) {
							playerSender.sendMessage(convertString("&4That was not a valid calculation"));
							playerSender.sendMessage(convertString("&4Please use: &2/cal &5random &2<number> &5to &2<number>"));
							return true;
						}
						
						Double base = Double.valueOf(args[0]);
						Double ex = Double.valueOf(args[2]);
						// For example, "2 power 10" gives 1024.0 and is shown as "2^10 = 1024.0".
						// A negative exponent such as "2 power -1" gives 0.5.
						Double answer = Math.pow(base, ex);
						
						if (String.valueOf(answer).contains("E")) {
							playerSender.sendMessage(convertString("&4Number too big!"));
							return true;
						}
						
						playerSender.sendMessage(convertString("&5"+base.intValue() + "^" + ex.intValue() + " = &2" + String.valueOf(answer)));
						return true;
						
					
					
				} else {
					// A new manager and engine are created on each evaluation, so no script state
					// carries over between calls.
					ScriptEngineManager mgr = new ScriptEngineManager();
					ScriptEngine engine = mgr.getEngineByName("JavaScript");
					
					// The arguments are evaluated together, so "/cal 5+5" and "/cal 5 + 5" both work.
					String calculation = String.join(" ", args);
					double answer;
					
					// Symbols set with /caladmin setsymbol become their operators
					String[][] symbols = {{"multiply", "*"}, {"add", "+"}, {"subtract", "-"}, {"divide", "/"}};
					for (String[] symbol : symbols) {
						String set = mainPlugin.config.getString("setsymbol." + symbol[0]);
						if (set != null) {
							// Each check runs before that word is replaced and looks only for its
							// own operator. Operators produced by earlier replacements therefore
							// don't trip it, and enforcement applies only to operators that have a
							// word set.
							if (!checkForceRules(calculation, symbol[1], playerSender)) {
								return true;
							}
							calculation = calculation.replace(set, symbol[1]);
						}
					}
					
					// Only plain arithmetic is handed to the script engine
					if (!calculation.matches("[0-9+\\-*/%().eE ]+")) {
						playerSender.sendMessage(convertString("&4That was not a valid calculation. Use /cal help"));
						return true;
					}
					
					try {
						// eval returns an Object, and its string form is parsed back to a double.
						// For example, "5+5" may come back as 10 or 10.0, and either parses.
						answer = Double.valueOf(String.valueOf(engine.eval(calculation)));
					} catch (ScriptException e) {
						playerSender.sendMessage(convertString("&4That was not a valid calculation. Use /cal help"));
						return true;
					}
					// Dividing by zero gives Infinity or NaN, which can't be rounded or shown
					if (!Double.isFinite(answer)) {
						playerSender.sendMessage(convertString("&4That was not a valid calculation. Use /cal help"));
						return true;
					}
					// Whole numbers skip rounding.
					if (answer % 1 == 0) {			
						if (String.valueOf(answer).contains("E")) {
							playerSender.sendMessage(convertString("&4Number too big!"));
							return true;
						}
						// With E notation ruled out, the only ".0" is the trailing one, so "10.0"
						// is shown as "10".
						String newAnswer = String.valueOf(answer).replace(".0", "");					
						playerSender.sendMessage(convertString("&5"+calculation +" =&2 " + newAnswer));
					}else {
						if (String.valueOf(answer).contains("E")) {
							playerSender.sendMessage(convertString("&4Number too big!"));
							return true;
						}
						// For example, 10/3 gives 3.3333333333333335 and is shown as 3.3333.
						double newAnswer = round(answer, 4);
						playerSender.sendMessage(convertString("&5"+calculation +" =&2 " + String.valueOf(newAnswer)));	
					}
				}

				// Every /cal branch returns true, including the random usage reply, so Bukkit
				// never adds its usage text for /cal.
				return true;	

			}			
		}else {
			System.out.println("Only players can use this command!");
			return true;
		}
		// Reached only when this executor handles a command not named cal.
		return false;
		
	}
	
	/**
	 * Returns false after telling the player to use the server's words, which makes onCommand
	 * stop. The getString call relies on the default added in Main.loadFiles when the key is
	 * absent.
	 */
	public boolean checkForceRules(String calculation, String operator, Player playerSender) {
		if (mainPlugin.config.getString("setsymbol.forceserverrules").equalsIgnoreCase("true")) {
			if (calculation.contains(operator)) {	
				playerSender.sendMessage("Please use the symbols set by the server to perform your calcuations. /cal for help");
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Turns & codes into Bukkit colour codes, e.g. "&2" becomes dark green; AdminCommands uses it
	 * too.
	 */
	public String convertString(String str){
		return ChatColor.translateAlternateColorCodes('&', str);
	}
	
	/**
	 * A negative place count throws. BigDecimal takes the exact binary value of the double, then
	 * HALF_UP rounding applies. For example, round(3.14159, 4) gives 3.1416.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = new BigDecimal(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
	
	/**
	 * Inclusive on both ends, given in either order: nextInt yields 0 to the distance between
	 * them, then the lower one shifts it.
	 */
	public static int randInt(int min, int max) {

	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt(Math.abs(max - min) + 1) + Math.min(min, max);

	    return randomNum;
	}
		

	
}
