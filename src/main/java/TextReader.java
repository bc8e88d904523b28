/*
 * Reads tokens and lines through a PushbackReader over standard input or a named file. readInt and
 * readDouble build on readWord, which skips leading whitespace, collects non-whitespace
 * characters, then consumes trailing spaces up to a line break and pushes back the first character
 * it does not consume. On a bad number, keyboard mode prints a hint and retries. File mode instead
 * calls error, which prints, pauses and ends the program. Most I/O failures end the process with
 * System.exit(1) rather than reaching the caller.
 */
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;

/**
 *  Class for reading user input from the keyboard or from a file.
 **/

class TextReader
{
    private PushbackReader in;       // Input file.
    /**
     * Decides whether bad numeric input is retried or ends the program, and whether error pauses
     * before exiting.
     */
    private boolean rePrompting;	// True when terminal input.

  /**
    *  Construct TextReader for input from the keyboard.
    *  rePrompting is enabled for keyboard input.
    **/

    public TextReader()
    {
        in = new PushbackReader(new InputStreamReader(System.in));
        rePrompting = true;       // Keyboard is terminal.
    }

  /**
    *   Construct TextReader for input from a file and disable
    *   rePrompting. The program terminates if the file can't be opened.
    *
    *   @param fileName Name of input file.
    **/
    public TextReader(String fileName)
    {
        // The loop body runs once: success returns and failure exits the process, so no caller
        // gets a reader without a stream.
        while (true)
          try
          {
            in = new PushbackReader(new FileReader(fileName));
            rePrompting = false;
            return;
          }
          catch(Exception e)
          {
            System.out.println("Can't open input file '" + fileName + "'");
            System.exit(1);
          }
    }

  /**
    *   Writes the failure message and terminates the program.
    *   When reading from a file the program waits for enter first.
    *
    *   @param message error message.
    **/
    private void error(String message)
    {
        System.out.println("\n***Failure in " + message + " " + "message.");
        /* If rePrompting is false then pause before terminating so the
           user has a chance to read the message. */
        if (!rePrompting)
        {
          System.out.println("Press enter to terminate program . . . ");
          // The Enter comes from the keyboard, as in this mode in is the input file.
          new TextReader().readLine();
        }
        System.out.println("Program terminating . . . ");
        System.exit(1);
    }

  /**
    *   Reads and returns a line of characters terminated with a
    *   return character from the input file.
    *   readline does not return until a return is found or end of file
    *   is reached.
    *   Error message is written and program is stopped if an input/output
    *   error occurs.
    *
    *   Return is discarded and is not placed in the returned string.
    *   If end of file is reached before a return character then value
    *   of readLine is a possibly empty string.
    *   When the end of line is found '\n' is discarded.
    *
    *   @return value of line read from input file.
    **/
    public String readLine()
    {
        String s = "";
        try
        {
            while (true)
            {
                /* Read strings until  "\n" or end of file is found. */
                int ch = in.read();
                /* Discard return characters. */
                if(ch == '\r')
                  continue;
                else
                  if((ch == -1) || (ch == '\n'))
                    return s;
                 else
                    s = s + (char)ch;
            }
        }
        catch (Exception e)
        {
            error("readLine");
        }
        return s;
    }

  /**
    *   Reads and returns a char from the input file.
    *
    *   Input file position is advanced.
    *   Error message is written and program is stopped if an input/output
    *   error occurs.
    *
    *   @return value of character at current position in the input file.
    **/
    public char readChar()
    {return read();}

  /**
    *   Reads and returns the next character from
    *   input file. Next call to read returns the character after the
    *   character returned by this call.
    *
    *   Calling read may result in changing what is read by
    *   calls to other read methods.
    *
    *   @return value character read at current position in input file.
    **/
    public char read()
    {
        char c = ' ';
        try
        {
          // A \r is replaced by the character after it, so \r\n reads as a single \n.
          c = (char)in.read();
          if (c == '\r')
             c = (char)in.read();
        }
        catch (Exception e)
        {
          System.out.println("Failure in call on read method, " +
                             "program terminated.");
          System.exit(1);
        }
        return c;
    }

  /**
    *  Unread the character 'c'.
    *  This character will be read before any characters that have not been
    *  read.
    *
    *  @param c character to unread.
    **/
    public void unread(char c)
    {
        // The PushbackReader is built with the default one-character pushback buffer, so a second
        // unread before a read throws and ends the program through error.
        try  {in.unread(c);}
        catch (Exception e)
        {error("unread");}
    }

  /**
    *   Return next character without advancing file position.
    *   If end of file was encountered at current file position
    *   return -1 as a char; otherwise return the next character
    *   without advancing the file position.
    *
    *   @return next character in the input file without advancing
    *            the file position.
    **/
    public char peek()
    {
        int value = 0;
        try
        {
          // Reading and then pushing back uses the single pushback slot. At end of file nothing is
          // pushed back, and -1 is returned cast to char.
          value = in.read();
          if (value != -1)
            unread((char)value);
        }
        catch (Exception e)
        {
          error("peek");
        }
        return (char)value;
    }

  /**
    *   Reads the next word from input file.
    *
    *   All white space characters that precede the word are discarded.
    *   If end of file is reached while reading past white space returns
    *   the empty string.
    *
    *   @return string value of the next word in the input file.
    **/
    public String readWord()
    {
        String s = "";
        try
        {
            /* Read and discard white space. */
            int ch;
            // Leading whitespace includes line breaks, so the word may come from a later line.
            do { ch = in.read(); }
            while ((ch != -1) && Character.isWhitespace((char)ch));

            // Read word and return read word.
            while ((ch != -1) && (!Character.isWhitespace((char)ch)))
            {
               s = s + (char)ch;
               ch = in.read();
            }

            /* Advance file position to next character after current word. */
            while ((ch != -1) && (ch != '\n') && (ch != '\r')
                  && Character.isWhitespace((char)ch))
                  ch = in.read();

            // If not at end of file or line move file back one position.
            if( (ch != -1) && (ch != '\n') && (ch != '\r'))
               unread((char)ch);
            return s;
        }
        catch (Exception e)
        {error("readWord");}
        return s;
    }

  /**
    *  Read the next token and return it as an integer.
    *
    *  Error message is written and program is stopped if an
    *  input/output error occurs, or the next token is not an integer.
    *
    *  @return value of the next word in the input file as an integer.
    **/
    public int readInt()
    {
        int value = 0;
        String s = "";
        while (true)
          try
          {
            s = readWord();
            // A word of "quit" in any letter case ends the program, in file mode as well as
            // keyboard mode.
            if (s.equalsIgnoreCase("quit"))
              System.exit(1);
            // At end of file readWord returns an empty word, which fails parseInt, so in file mode
            // reading past the last token ends the program instead of returning.
            value = Integer.parseInt(s);
            return value;
          }
          catch (Exception e)
          {
            // error never returns, so in file mode this loop runs once. In keyboard mode it reads
            // the next word and tries again.
            if (rePrompting)
              System.out.println("Invalid integer. Try again or " +
                                 "enter QUIT to terminate program");
            else
              error("readInt");
          }
    }

 /**
    *   Read the next token and return it as a double.
    *
    *   Error message is written and program is stopped if an
    *   input/output error occurs, or the next token is not a double.
    *
    *   @return value of the next word in the input file as a double.
    **/
    public double readDouble()
    {
        double value = 0.0;
        String s = "";
        while(true)
          try
          {
            s = readWord();
            if (s.equalsIgnoreCase("quit"))
              System.exit(1);
            // Same quit and retry handling as readInt, but parsed with Double.parseDouble.
            value = Double.parseDouble(s);
            return value;
          }
          catch (Exception e)
          {
            if (rePrompting)
              System.out.println("Invalid floating-point number. Try again " +
                                 "or enter QUIT to terminate program");
            else
              error("readDouble");
          }
    }

  /**
    *   Checks to see whether a character is ready to be read from the
    *   input file, i.e. whether there are any character in
    *   the input file that have not been read.
    *
    *   @return true if there are characters that have not been read;
    *           otherwise return false.
    **/
    public boolean ready()
    {
        boolean value = false;
        try
        {
            // Delegates to the underlying reader's ready. An IOException ends the program through
            // error.
            value = in.ready();

        }
        catch (IOException e)
        {error("ready");}
        return value;
    }


}
