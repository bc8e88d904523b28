/*
 * Runs DeleteCI and MainClass each as a separate JVM against a temporary data file and an input
 * file, then checks the rewritten data file, the log written beside the input file, or the console
 * output. The helper program writes both files and builds the command line, and run starts it with
 * an empty standard input and collects its merged output. Only the last test keeps standard input
 * as a pipe, so it can answer the keyboard prompt itself.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs each program as its own JVM on a data file for the Service Desk stand-in and an input file.
class ProgramsTest
{
	/**
	 * One user line that matches "admin"/"secret", items 1 to 4 and relation types 100 and 200.
	 * Tests append relation and child lines to it.
	 */
	static final String DATA = "user admin secret\nci 1\nci 2\nci 3\nci 4\ntype 100\ntype 200\n";

	@TempDir
	Path dir;

	/**
	 * The child uses the test JVM's own java binary and class path, so the program classes and the
	 * stub API are found. Arguments go in the order data file, user, password, input file.
	 */
	ProcessBuilder program(String program, String password, String data, String input) throws Exception
	{
		Files.writeString(dir.resolve("sd.txt"), data);
		Files.writeString(dir.resolve("in.txt"), input);
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program, dir.resolve("sd.txt").toString(),
				"admin", password, dir.resolve("in.txt").toString()).redirectErrorStream(true);
	}

	String run(String program, String password, String data, String input) throws Exception
	{
		// Files.createFile throws if the file already exists, so run works only once per test;
		// each test gets a fresh TempDir.
		File none = Files.createFile(dir.resolve("stdin")).toFile();
		Process p = program(program, password, data, input).redirectInput(none).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	List<String> data() throws Exception
	{
		return Files.readAllLines(dir.resolve("sd.txt"));
	}

	@Test
	void deleteCiDeletesListedItemsWithTheirLinks() throws Exception
	{
		// Items 1 and 3 are deleted, along with every line that names them (relation 100 1 2,
		// relation 200 2 3, child 3 4). Item 9 is not found. Reading 1, 3, 9 and -1 makes four
		// iterations, two of which log "Found CI".
		run("DeleteCI", "secret", DATA + "relation 100 1 2\nrelation 200 2 3\nrelation 100 2 4\nchild 3 4\nchild 2 4\n",
				"1 3\n9 -1\n");
		assertEquals(List.of("user admin secret", "ci 2", "ci 4", "type 100", "type 200", "relation 100 2 4",
				"child 2 4"), data());
		String log = Files.readString(dir.resolve("in.txt.log"));
		for (int i = 1; i <= 4; i++)
			assertTrue(log.contains("Iteration " + i + "\r\n"), log);
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences.
		assertEquals(2, log.split("Found CI", -1).length - 1, log);
		assertTrue(log.contains("Processing finished"), log);
	}

	@Test
	void mainClassAddsAndRemovesLinksSkipsUnknownItemsAndStopsAtABadOid() throws Exception
	{
		// The expected file shows: one of the duplicated "relation 100 1 2" lines removed,
		// relation 200 1 3 added, child 1 3 removed, children 2 4 and 3 4 added, and lines naming
		// item 9 skipped. The line with oid "x" ends the run, so "4 1 -1 1" leaves no child 4 1.
		String out = run("MainClass", "secret", DATA + "relation 100 1 2\nrelation 100 1 2\nchild 1 3\n",
				"1 3 200 1\n1 2 100 0\n2 4 -1 1\n1 3 -1 0\n9 1 100 1\n2 9 -1 1\n3 4 -1 1\n1 2 x 1\n4 1 -1 1\n-1\n");
		assertEquals(List.of("user admin secret", "ci 1", "ci 2", "ci 3", "ci 4", "type 100", "type 200",
				"relation 100 1 2", "relation 200 1 3", "child 2 4", "child 3 4"), data());
		assertTrue(out.contains("Error on formost catch"), out);
	}

	@Test
	void deleteCiLogsAFailedConnection() throws Exception
	{
		// The stub rejects the password, so the data file must stay unchanged while the log
		// records both the start and the failure.
		run("DeleteCI", "wrong", DATA, "1 -1\n");
		// strip drops DATA's trailing newline to match the joined lines.
		assertEquals(DATA.strip(), String.join("\n", data()));
		String log = Files.readString(dir.resolve("in.txt.log"));
		assertTrue(log.contains("Relation Export Started: ") && log.contains("Connection failed: "), log);
	}

	@Test
	void badNumberInFileWaitsForEnterOnTheKeyboard() throws Exception
	{
		// Standard input is not redirected here, so it stays a pipe that the test writes to. The
		// "x" in the input file is the bad number.
		Process p = program("DeleteCI", "secret", DATA, "1 x -1\n").start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String seen = "", line;
		while ((line = out.readLine()) != null && !line.startsWith("Press enter"))
			seen += line + "\n";
		assertTrue(seen.contains("***Failure in readInt message.") && line != null, seen);
		// The pause shows the child is really waiting on the keyboard, not about to exit.
		Thread.sleep(500);
		assertTrue(p.isAlive());
		p.getOutputStream().write('\n');
		p.getOutputStream().close();
		assertTrue(out.readLine().startsWith("Program terminating"));
		// The prompt is answered and the program then exits with status 1.
		assertEquals(1, p.waitFor());
	}
}
