/*
 * Command-line front end that formats a BBj source file. JCommander fills this object's annotated
 * fields from the arguments, and run copies them into a FormatSettings for a BBjCodeFormatter.
 * After checking that the input path names an existing regular file, run formats it in place,
 * writes the result to the output path, prints it to the console, or saves and prints together.
 * Usage errors are raised as the inner exception and reported on standard error by main.
 */
package DortaNo;

import com.basis.bbjutilities.bbjcodeformatter.indentation.IndentCharacter;
import com.basis.bbjutilities.bbjcodeformatter.internal.BBjCodeFormatter;
import com.basis.bbjutilities.bbjcodeformatter.internal.FormatSettings;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    /**
     * Terminal color escape sequences; only the red one is referenced in this class.
     */
    static public final String ANSI_RED = "\u001B[31m";
    static public final String ANSI_GREEN = "\u001B[32m";
    static public final String ANSI_YELLOW = "\u001B[33m";
    static public final String ANSI_BLUE = "\u001B[34m";
    static public final String ANSI_PURPLE = "\u001B[35m";
    static public final String ANSI_CYAN = "\u001B[36m";

    @Parameter(names = {"--help", "-h"}, description = "Print this help message", help = true)
    boolean help = false;

    @Parameter(names = "--keywords-uppercase", description = "Enable converting keywords to uppercase")
    boolean keywordUpperCase = false;

    @Parameter(names = "--single-line-if", description = "Enable single line if")
    boolean singleLineIf = false;

    @Parameter(names = "--remove-line-continue", description = "Enable removing line continue")
    boolean removeLineContinue = false;

    @Parameter(names = {"--indent-width", "-w"}, description = "Set indent width")
    int indentWidth = 2;

    /**
     * Because this is required, JCommander throws its own ParameterException when it is missing;
     * that exception is not caught by main.
     */
    @Parameter(names = {"--input", "-i"}, description = "Set input path", required = true)
    String input = null;

    @Parameter(names = {"--output", "-o"}, description = "Set output path")
    String output = null;

    @Parameter(names = {"--save", "-s"}, description = "Save output to same file")
    boolean save = false;

    @Parameter(names = {"--print", "-p"}, description = "Print output to console")
    boolean print = false;

    public static void main(String ...argv) throws IOException, Exception {
        Main main = new Main();

        JCommander cmd = new JCommander(main);
        cmd.setProgramName("BBj Code Formatter");

        try {
            // Parsing must come before run, because run reads only the fields that parse has set.
            cmd.parse(argv);
            main.run(cmd);
        } catch (BBjCFClliException ex) {
            // Only usage errors are caught here; IOException and JCommander parse errors propagate
            // out of main.
            System.err.println(ex.getMessage() + ANSI_RED);
        }
    }

    public int run(JCommander cmd) throws BBjCFClliException, IOException {
        // Marking the help flag as help lets JCommander skip the required check, so --help works
        // without --input.
        if (help) {
            cmd.usage();
            return 0;
        }

        // set format settings
        FormatSettings settings = new FormatSettings();
        settings.setIndentCharacter(IndentCharacter.SPACE);
        try {
            settings.setIndentWidth(indentWidth);
        } catch (Exception ex) {
            // An indent width that the settings reject is only logged, and formatting goes on with
            // whatever width the settings then hold.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        settings.setKeywordsToUppercase(keywordUpperCase);
        settings.setRemoveLineContinuation(removeLineContinue);
        settings.setSplitSingleLineIF(singleLineIf);

        // initiate formatter
        BBjCodeFormatter formatter = new BBjCodeFormatter(settings);

        // nothing to do without an input file
        if (null == input) {           
            return 0;
        }

        File inputFile = new File(input);
        // check if input file exists
        if (!inputFile.exists() || inputFile.isDirectory()) {
            throw new BBjCFClliException("Input file does not exsit");
        }

        // if save is selected
        if (true == save) {
            // With --save the result is written back to the input file, and any --output value is
            // ignored.
            formatter.formatBBjCode(new File(input), save);
        } // otherwise write to the output path when not printing
        else if (false == print) {
            // With neither --save nor --print there is no other destination, so an output path is
            // mandatory.
            if (null == output) {
                throw new BBjCFClliException("Output path is required");
            }
            else {
                formatter.formatBBjCode(new File(input), new File(output));
            }
        }

        // print the formatted code to the console
        if (true == print) {
            // Printing reads the input again as UTF-8 and formats the string in memory, separately
            // from any file written above.
            String code = formatter.formatBBjCode(readFile(input, StandardCharsets.UTF_8));
            System.out.println(code);
        }

        return 0;
    }

    /**
     * Reads the whole file into memory before decoding it with the given charset.
     */
    private static String readFile(String path, Charset encoding)
            throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded, encoding);
    }

    /**
     * As a non-static inner class, each instance needs an enclosing Main, which the instance
     * method run supplies implicitly.
     */
    public class BBjCFClliException extends Exception {

        public BBjCFClliException(String message) {
            super(message);
        }
    }
}
