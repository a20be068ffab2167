package DortaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.beust.jcommander.JCommander;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class DortaNo_2Test {

    static final String IN = "target/In.bbj";
    static final String CODE = "method m()\nif a then\nprint 1,\n: 2\nelse\nfor i=1 to 2\nx=\"next\"; rem next\nnext i\nfi\nmethodend\n";
    static final String FORMATTED = "method m()\n  if a then\n    print 1,\n      : 2\n  else\n    for i=1 to 2\n"
            + "      x=\"next\"; rem next\n    next i\n  fi\nmethodend\n";

    // writes the code to IN, runs the command line as main does and returns what it printed
    String run(String code, String... argv) throws Exception {
        Files.writeString(Path.of(IN), code);
        DortaNo_2 main = new DortaNo_2();
        JCommander cmd = new JCommander(main);
        cmd.parse(argv);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            main.run(cmd);
        } finally {
            System.setOut(console);
        }
        return printed.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void printsIndentedCode() throws Exception {
        assertEquals(FORMATTED + "\n", run(CODE, "-i", IN, "-p"));
    }

    @Test
    public void writesOutputFile() throws Exception {
        run(CODE, "-i", IN, "-o", "target/Out.bbj");
        assertEquals(FORMATTED, Files.readString(Path.of("target/Out.bbj")));
    }

    @Test
    public void savesInPlaceWithIndentWidth() throws Exception {
        run(CODE, "-i", IN, "-s", "-w", "4");
        assertEquals(FORMATTED.replace("  ", "    "), Files.readString(Path.of(IN)));
    }

    @Test
    public void refusesMissingInputFile() {
        assertThrows(DortaNo_2.BBjCFClliException.class, () -> run(CODE, "-i", "target/Missing.bbj", "-p"));
    }
}
