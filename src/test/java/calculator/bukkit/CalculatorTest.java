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

	@TempDir
	File folder;
	File configFile;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		configFile = new File(folder, "plugins/Calculator/pluginconfig.yml");
		server = new Server(new File("target/classes"), folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		type("op Steve");
	}

	/** Types a line at the server and answers what players were told, without colour codes. */
	String type(String line) {
		output.reset();
		server.execute(line);
		return output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	@Test
	void symbolIsConfirmedAndKeptAcrossRestart() throws Exception {
		assertTrue(configFile.exists());
		assertEquals("[Steve] You have now updated the addition symbol to: plus\n", type("Steve /caladmin setsymbol add plus"));
		server.stop();
		start();
		server.stop();
		assertEquals("setsymbol:\n  add: plus\n", Files.readString(configFile.toPath()));
	}

	@Test
	void forceServerRulesTakesOnlyTrueOrFalse() throws Exception {
		assertEquals("[Steve] /caladmin setsymbol forceserverrules <true/false> (If true - forces the player to use the symbols that you have set\n",
				type("Steve /caladmin setsymbol forceserverrules maybe"));
		server.stop();
		assertFalse(Files.readString(configFile.toPath()).contains("forceserverrules"));
	}

	@Test
	void resetClearsSymbolsAndForceServerRules() {
		type("Steve /caladmin setsymbol add plus");
		type("Steve /caladmin setsymbol forceserverrules true");
		assertEquals("[Steve] Symbols successfully reset\n", type("Steve /caladmin setsymbol reset"));
		assertEquals("[Alex] That was not a valid calculation. Use /cal help\n", type("Alex /cal 5plus5"));
		type("Steve /caladmin setsymbol add plus");
		assertEquals("[Alex] 5+5 = 10.0\n", type("Alex /cal 5+5"));
	}

	@Test
	void adminCommandsNeedThePermission() {
		assertTrue(type("Alex /caladmin setsymbol add plus").startsWith("[Alex] You do not have permission to use this command.\n"));
	}
}
