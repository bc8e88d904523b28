/*
 * Unit tests for TextReader. In file mode they read mixed numbers, words, single characters and
 * the rest of a line in order, and check that a character above 127 survives the reader's
 * look-ahead. In keyboard mode they swap in System.in and System.out to check that a bad integer
 * brings a reprompt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Surefire runs this JVM with -Dfile.encoding=UTF-8, so FileReader reads the files as written here.
class TextReaderTest
{
	@TempDir
	Path dir;

	/**
	 * Each call overwrites in.txt in the test's temporary folder.
	 */
	TextReader file(String text) throws Exception
	{
		Path path = dir.resolve("in.txt");
		Files.writeString(path, text);
		return new TextReader(path.toString());
	}

	@Test
	void fileModeReadsItemsInOrder() throws Exception
	{
		TextReader in = file("12 3.5 word\nxy rest of line\n");
		assertEquals(12, in.readInt());
		assertEquals(3.5, in.readDouble());
		assertEquals("word", in.readWord());
		// Right after "word", peek gives 'x' rather than the line break. read then returns that
		// same 'x', so peek does not consume it.
		assertEquals('x', in.peek());
		assertEquals('x', in.read());
		assertTrue(in.ready());
		assertEquals("y rest of line", in.readLine());
		// After readLine takes the last line, nothing is left to read.
		assertFalse(in.ready());
	}

	@Test
	void pushedBackCharacterAbove127ComesBackUnchanged() throws Exception
	{
		// ñ is U+00F1 (241), above the 7-bit range, and must come back intact inside the second
		// word.
		TextReader in = file("a ñu\n");
		assertEquals("a", in.readWord());
		assertEquals("ñu", in.readWord());
	}

	@Test
	void keyboardModeRepromptsOnBadInteger()
	{
		// Both streams are restored in finally, so later tests get the real console even if an
		// assertion fails.
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			// "x1" gives no number, not even 1; only the second line, 42, is accepted.
			System.setIn(new ByteArrayInputStream("x1\n42\n".getBytes()));
			System.setOut(new PrintStream(out, true));
			assertEquals(42, new TextReader().readInt());
		}
		finally
		{
			System.setIn(stdin);
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Invalid integer. Try again or enter QUIT to terminate program"));
	}
}
