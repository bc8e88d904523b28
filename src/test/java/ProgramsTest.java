import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs each program as its own JVM on a data file for the Service Desk stand-in and an input file.
class ProgramsTest
{
	static final String DATA = "user admin secret\nci 1\nci 2\nci 3\nci 4\ntype 100\ntype 200\n";

	@TempDir
	Path dir;

	String run(String program, String data, String input) throws Exception
	{
		Files.writeString(dir.resolve("sd.txt"), data);
		Files.writeString(dir.resolve("in.txt"), input);
		File none = Files.createFile(dir.resolve("stdin")).toFile();
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program, dir.resolve("sd.txt").toString(),
				"admin", "secret", dir.resolve("in.txt").toString())
				.redirectInput(none).redirectErrorStream(true).start();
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
		run("DeleteCI", DATA + "relation 100 1 2\nrelation 200 2 3\nrelation 100 2 4\nchild 3 4\nchild 2 4\n",
				"1 3\n9 -1\n");
		assertEquals(List.of("user admin secret", "ci 2", "ci 4", "type 100", "type 200", "relation 100 2 4",
				"child 2 4"), data());
		String log = Files.readString(dir.resolve("in.txt.log"));
		for (int i = 1; i <= 4; i++)
			assertTrue(log.contains("Iteration " + i + "\r\n"), log);
		assertEquals(2, log.split("Found CI", -1).length - 1, log);
		assertTrue(log.contains("Processing finished"), log);
	}

	@Test
	void mainClassAddsAndRemovesLinksUntilAnUnknownItem() throws Exception
	{
		String out = run("MainClass", DATA + "relation 100 1 2\nrelation 100 1 2\nchild 1 3\n",
				"1 3 200 1\n1 2 100 0\n2 4 -1 1\n1 3 -1 0\n9 1 100 1\n3 4 -1 1\n-1\n");
		assertEquals(List.of("user admin secret", "ci 1", "ci 2", "ci 3", "ci 4", "type 100", "type 200",
				"relation 100 1 2", "relation 200 1 3", "child 2 4"), data());
		assertTrue(out.contains("Error on formost catch"), out);
	}
}
