package calculator.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in as the stand-in server loads it by its plugin.yml, with Steve an operator and Alex
 * a player.
 */
class CalculatorTest {

	/**
	 * JUnit gives each test a new empty folder, so a settings file written by one test never
	 * reaches another.
	 */
	@TempDir
	File folder;
	/**
	 * The server puts the data folder at plugins/<name>/ under folder, so this path holds only
	 * while plugin.yml names the plug-in Calculator.
	 */
	File configFile;
	/**
	 * Every player and the console print to this one stream, so an answer interleaves all senders'
	 * messages in the order they were sent.
	 */
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		configFile = new File(folder, "plugins/Calculator/pluginconfig.yml");
		// target/classes is loaded as if it were the plug-in jar, so the compiled classes and
		// plugin.yml must be built before the tests run; autoflush puts each message in the buffer
		// as soon as it is printed.
		server = new Server(new File("target/classes"), folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		type("op Steve");
	}

	/** Types a line at the server and answers what players were told, without colour codes. */
	String type(String line) {
		// Without this reset, messages from setup lines such as "op Steve" would appear in the
		// next answer.
		output.reset();
		server.execute(line);
		// Removes the section sign and the one code character after it, for example "§aHi" becomes
		// "Hi".
		return output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	@Test
	void symbolIsConfirmedAndKeptAcrossRestart() throws Exception {
		assertTrue(configFile.exists());
		assertEquals("[Steve] You have now updated the addition symbol to: plus\n", type("Steve /caladmin setsymbol add plus"));
		server.stop();
		// Calling start again replaces server and configFile, so the earlier server must be
		// stopped first for its onDisable to run.
		start();
		server.stop();
		assertEquals("setsymbol:\n  add: plus\n", Files.readString(configFile.toPath()));
		// The value is unreadable YAML, an unclosed flow sequence; the next assertion checks that
		// a restart leaves it byte for byte as written.
		Files.writeString(configFile.toPath(), "setsymbol:\n  add: [plus\n");
		start();
		server.stop();
		assertEquals("setsymbol:\n  add: [plus\n", Files.readString(configFile.toPath()));
	}

	@Test
	void forceServerRulesTakesOnlyTrueOrFalse() throws Exception {
		assertEquals("[Steve] /caladmin setsymbol forceserverrules <true/false> (If true - forces the player to use the symbols that you have set\n",
				type("Steve /caladmin setsymbol forceserverrules maybe"));
		server.stop();
		// Checks that the rejected value "maybe" never reached the saved file.
		assertFalse(Files.readString(configFile.toPath()).contains("forceserverrules"));
	}

	@Test
	void resetClearsSymbolsAndForceServerRules() {
		type("Steve /caladmin setsymbol add plus");
		type("Steve /caladmin setsymbol forceserverrules true");
		assertEquals("[Steve] Symbols successfully reset\n", type("Steve /caladmin setsymbol reset"));
		// After reset, "plus" no longer stands for +, so the expression is refused.
		assertEquals("[Alex] That was not a valid calculation. Use /cal help\n", type("Alex /cal 5plus5"));
		type("Steve /caladmin setsymbol add plus");
		assertEquals("[Alex] 5+5 = 10\n", type("Alex /cal 5+5"));
	}

	@Test
	void symbolsStandForTheirOperators() {
		type("Steve /caladmin setsymbol add plus");
		type("Steve /caladmin setsymbol multiply x");
		assertEquals("[Alex] 5+5 = 10\n", type("Alex /cal 5plus5"));
		assertEquals("[Alex] 2*3+1 = 7\n", type("Alex /cal 2x3plus1"));
		assertEquals("[Alex] 5+5 = 10\n", type("Alex /cal 5+5"));
	}

	@Test
	void forcedSymbolsReplaceOnlyTheirOperators() {
		type("Steve /caladmin setsymbol add plus");
		type("Steve /caladmin setsymbol forceserverrules true");
		assertEquals("[Alex] Please use the symbols set by the server to perform your calcuations. /cal for help\n", type("Alex /cal 5+5"));
		assertEquals("[Alex] 5+5 = 10\n", type("Alex /cal 5plus5"));
		// Forcing rules affects only operators that have a symbol; subtraction has none and still
		// takes -.
		assertEquals("[Alex] 6-1 = 5\n", type("Alex /cal 6-1"));
	}

	@Test
	void adminCommandsNeedThePermission() {
		assertTrue(type("Alex /caladmin setsymbol add plus").startsWith("[Alex] You do not have permission to use this command.\n"));
	}

	@Test
	void helpListsTheCommands() {
		String help = type("Alex /cal help");
		assertTrue(help.startsWith("[Alex] Commands avaliable:\n[Alex] /cal <number> + <number> (add)\n"));
		assertEquals(help, type("Alex /cal"));
	}

	@Test
	void expressionsAreCalculated() {
		assertEquals("[Alex] 5+5 = 10\n", type("Alex /cal 5+5"));
		assertEquals("[Alex] 5 + 5 = 10\n", type("Alex /cal 5 + 5"));
		// pi appears as 3.14159265359 and the result is rounded to four places: 2*3.14159265359 =
		// 6.28318530718, shown as 6.2832.
		assertEquals("[Alex] 2*3.14159265359 = 6.2832\n", type("Alex /cal 2*pi"));
		assertEquals("[Alex] That was not a valid calculation. Use /cal help\n", type("Alex /cal abc"));
		assertEquals("[Alex] That was not a valid calculation. Use /cal help\n", type("Alex /cal 1/0"));
	}

	@Test
	void randomTakesTwoWholeNumbers() {
		// A range from 3 to 3 leaves one possible result, which keeps the random test repeatable.
		assertEquals("[Alex] Your random number is: 3\n", type("Alex /cal random 3 to 3"));
		assertEquals("[Alex] That was not a valid calculation\n[Alex] Please use: /cal random <number> to <number>\n", type("Alex /cal random a to 6"));
		assertEquals("[Alex] Please use: /cal random <number> to <number>\n", type("Alex /cal random 1 6"));
	}

	@Test
	void memoryIsKeptForEachPlayer() {
		assertEquals("[Alex] Memory set\n", type("Alex /cal setmem 2.718281"));
		assertEquals("[Alex] 2.7183*2 = 5.4366\n", type("Alex /cal mem*2"));
		assertEquals("[Alex] Memory set\n", type("Alex /cal setmem 4"));
		// 4 is echoed as 4.0, while 2.718281 was echoed as 2.7183; Steve set no memory, so his mem
		// is refused.
		assertEquals("[Alex] 4.0*2 = 8\n", type("Alex /cal mem*2"));
		assertEquals("[Steve] That was not a valid calculation. Use /cal help\n", type("Steve /cal mem*2"));
		assertEquals("[Alex] Please use a number to set memory\n", type("Alex /cal setmem x"));
		assertEquals("[Alex] Please use a number to set memory\n", type("Alex /cal setmem"));
	}

	@Test
	void squareRoot() {
		assertEquals("[Alex] SquareRoot(16) = 4.0\n", type("Alex /cal sqrt 16"));
		assertEquals("[Alex] That was not a valid calculation\n[Alex] Please use: /cal sqrt <number>\n", type("Alex /cal sqrt x"));
		assertEquals("[Alex] That was not a valid calculation\n[Alex] Please use: /cal sqrt <number>\n", type("Alex /cal sqrt"));
		assertEquals("[Alex] That was not a valid calculation\n[Alex] Please use: /cal sqrt <number>\n", type("Alex /cal sqrt -4"));
	}

	@Test
	void power() {
		assertEquals("[Alex] 2^10 = 1024.0\n", type("Alex /cal 2 power 10"));
		// 2^40 = 1099511627776 is refused, while 2^10 = 1024 passes.
		assertEquals("[Alex] Number too big!\n", type("Alex /cal 2 power 40"));
	}
}
