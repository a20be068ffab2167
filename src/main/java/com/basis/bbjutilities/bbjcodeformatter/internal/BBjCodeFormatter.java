/*
 * Reindents BBj source line by line, tracking block depth from each statement's first word. code()
 * masks string literals and cuts REM comments, so quoted or commented keywords never sway depth,
 * splitting or uppercasing. FormatSettings switches on joining continuation lines, splitting
 * one-line IFs and uppercasing keywords. The File overloads read a whole file, format it and write
 * the result.
 */
package com.basis.bbjutilities.bbjcodeformatter.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBjCodeFormatter {

    private static final Set<String> OPEN = Set.of("CLASS INTERFACE METHOD FOR WHILE REPEAT SWITCH".split(" "));
    private static final Set<String> CLOSE = Set.of("CLASSEND INTERFACEEND METHODEND NEXT WEND UNTIL SWEND FI ENDIF".split(" "));
    private static final Set<String> KEYWORDS = Set.of(("IF THEN ELSE CASE TO STEP PRINT AND OR NOT NEW DECLARE FIELD PUBLIC PRIVATE"
            + " PROTECTED STATIC EXTENDS IMPLEMENTS USE RETURN METHODRET BREAK CONTINUE GOTO GOSUB END DEFAULT").split(" "));
    private static final Pattern STRING = Pattern.compile("\"[^\"]*\"?");
    private static final Pattern REM = Pattern.compile("(?i)(^|;)\\s*rem\\b");
    /**
     * Whole identifiers not reached through a dot and not ending in $, ! or %, so x!.print and to%
     * stay untouched.
     */
    private static final Pattern WORD = Pattern.compile("(?<![.\\w])\\w+(?![\\w$!%])");
    /**
     * Matches only a statement starting with IF whose THEN is followed by more code; group 2 is
     * the first ELSE after it.
     */
    private static final Pattern SINGLE_IF = Pattern.compile("(?i)(if\\b.*?\\bthen\\b)(?=\\s*\\S).*?(?:(\\belse\\b).*)?");

    private final FormatSettings settings;

    public BBjCodeFormatter(FormatSettings settings) {
        this.settings = settings;
    }

    public String formatBBjCode(String code) {
        String indent = String.valueOf(settings.indentCharacter.character).repeat(settings.indentWidth);
        if (settings.removeLineContinuation) {
            // Joins a line starting with ':' onto the previous one with one space, e.g. "x=1 +\n
            // : 2" becomes "x=1 + 2".
            code = code.replaceAll("\\h*\r?\n\\h*:\\h*", " ");
        }
        // Limit -1 keeps trailing empty strings, so a final newline survives the join; the list is
        // mutable because split IF pieces get inserted.
        List<String> lines = new ArrayList<>(List.of(code.split("\r?\n", -1)));
        List<String> out = new ArrayList<>();
        int depth = 0;
        boolean inInterface = false;
        // lines.size() is reread each pass because inserted pieces are formatted by later
        // iterations, so nested one-line IFs split too.
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            String statement = code(line);
            Matcher single = SINGLE_IF.matcher(statement);
            if (settings.splitSingleLineIF && single.matches()) {
                int then = single.end(1);
                int other = single.start(2);
                // For "if a then x=1 else y=2" this queues " x=1 ", "else", " y=2" and "FI"; each
                // piece is trimmed when reached.
                lines.addAll(i + 1, other < 0 ? List.of(line.substring(then), "FI")
                        : List.of(line.substring(then, other), single.group(2), line.substring(single.end(2)), "FI"));
                line = line.substring(0, then);
                statement = statement.substring(0, then);
            }
            if (settings.keywordsToUppercase) {
                StringBuilder result = new StringBuilder(line);
                Matcher word = WORD.matcher(statement);
                while (word.find()) {
                    String upper = word.group().toUpperCase();
                    if (KEYWORDS.contains(upper) || OPEN.contains(upper) || CLOSE.contains(upper)) {
                        result.replace(word.start(), word.end(), upper);
                    }
                }
                // Only the code part takes the rewritten text; the comment keeps its words except
                // its REM marker.
                line = result.substring(0, statement.length()) + line.substring(statement.length()).replaceFirst("(?i)\\brem\\b", "REM");
            }
            String word = statement.split("\\W", 2)[0].toUpperCase();
            if (CLOSE.contains(word)) {
                depth = Math.max(0, depth - 1);
            }
            // Continuation lines sit one level deeper; ELSE and CASE align with their IF or
            // SWITCH.
            int level = line.startsWith(":") ? depth + 1 : word.matches("ELSE|CASE") ? Math.max(0, depth - 1) : depth;
            out.add(line.isEmpty() ? "" : indent.repeat(level) + line);
            // Methods inside an INTERFACE have no METHODEND, so they open no block; an IF opens
            // one only when THEN ends the statement.
            if (OPEN.contains(word) && !inInterface || word.equals("IF") && statement.matches("(?i).*\\bthen\\s*")) {
                depth++;
            }
            // Updated after the check, so the INTERFACE line itself still opens a block.
            inInterface = word.equals("INTERFACE") || inInterface && !word.equals("INTERFACEEND");
        }
        return String.join("\n", out);
    }

    public void formatBBjCode(File input, File output) throws IOException {
        Files.writeString(output.toPath(), formatBBjCode(Files.readString(input.toPath())));
    }

    public void formatBBjCode(File input, boolean save) throws IOException {
        // With save false nothing is read or written.
        if (save) {
            formatBBjCode(input, input);
        }
    }

    // the line with its strings blanked and its REM comment cut off
    private static String code(String line) {
        // Each literal becomes as many quote characters as it had, keeping offsets equal to those
        // in line; x="fi"; rem fi gives x="""".
        String masked = STRING.matcher(line).replaceAll(m -> "\"".repeat(m.group().length()));
        Matcher rem = REM.matcher(masked);
        return rem.find() ? masked.substring(0, rem.start()) : masked;
    }
}
