/*
 * Drives the command-line entry point end to end: each test writes input to target/In.bbj, runs
 * Main with options and checks the written file or captured standard output.
 */
package DortaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beust.jcommander.JCommander;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class MainTest {

    static final String IN = "target/In.bbj";
    /**
     * Covers a method inside an interface opening no block, "fi" in a string and a comment not
     * closing the IF, the ELSE outdent and a continuation line one level deeper.
     */
    static final String CODE = "interface I\nmethod m\ninterfaceend\nif a then\nx=\"fi\"; rem fi\nelse\ny=1 +\n: 2\nfi\n";
    static final String FORMATTED = "interface I\n  method m\ninterfaceend\nif a then\n  x=\"fi\"; rem fi\nelse\n  y=1 +\n    : 2\nfi\n";

    String run(String code, String options) throws Exception {
        Files.writeString(Path.of(IN), code);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so printed results can be compared; options are
        // split on single spaces.
        System.setOut(new PrintStream(printed));
        Main.main(("-i " + IN + " " + options).split(" "));
        System.setOut(console);
        return printed.toString();
    }

    @Test
    public void printsHelp() throws Exception {
        assertTrue(run(CODE, "-h").contains("--indent-width"));
    }

    @Test
    public void writesOutputFile() throws Exception {
        run(CODE, "-o target/Out.bbj");
        assertEquals(FORMATTED, Files.readString(Path.of("target/Out.bbj")));
    }

    @Test
    public void savesInPlaceWithIndentWidth() throws Exception {
        run(CODE, "-s -w 4");
        // Width 4 doubles every two-space run, turning the continuation's four spaces into eight.
        assertEquals(FORMATTED.replace("  ", "    "), Files.readString(Path.of(IN)));
    }

    @Test
    public void refusesMissingInputFile() {
        Main main = new Main();
        assertThrows(Main.BBjCFClliException.class, () -> main.run(new JCommander(main, "-i", "Missing.bbj")));
    }

    @Test
    public void uppercasesKeywords() throws Exception {
        // Keywords inside the string, after a dot or ending in % stay lowercase.
        assertEquals("PRINT \"print\", x!.print(to%); REM print\n",
                run("print \"print\", x!.print(to%); rem print", "-p --keywords-uppercase"));
    }

    @Test
    public void splitsSingleLineIf() throws Exception {
        // The ELSE inside the string and the one in the comment are not split points.
        assertEquals("if a then\n  x=\"else\"\nelse\n  y=1; rem else\nFI\n",
                run("if a then x=\"else\" else y=1; rem else", "-p --single-line-if"));
    }

    @Test
    public void removesLineContinuation() throws Exception {
        assertEquals("x=1 + 2\n", run("x=1 +\n  : 2", "-p --remove-line-continue"));
    }
}
