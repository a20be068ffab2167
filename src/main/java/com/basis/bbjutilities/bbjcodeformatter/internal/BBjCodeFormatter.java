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

    private static final Set<String> OPEN = Set.of("CLASS", "INTERFACE", "METHOD", "FOR", "WHILE", "REPEAT", "SWITCH");
    private static final Set<String> CLOSE = Set.of("CLASSEND", "INTERFACEEND", "METHODEND", "NEXT", "WEND", "UNTIL", "SWEND", "FI", "ENDIF");
    private static final Set<String> OUTDENT = Set.of("ELSE", "CASE");
    private static final Pattern STRING = Pattern.compile("\"[^\"]*\"?");
    private static final Pattern REM = Pattern.compile("(?i)(^|;)\\s*rem\\b");
    // a whole word, not a member after '.' nor a name with a type suffix
    private static final Pattern WORD = Pattern.compile("(?<![.\\w])\\w+(?![\\w$!%])");
    private static final Pattern BLOCK_IF = Pattern.compile("(?i)\\bthen\\s*$");

    private final FormatSettings settings;

    public BBjCodeFormatter(FormatSettings settings) {
        this.settings = settings;
    }

    public String formatBBjCode(String code) {
        String indent = String.valueOf(settings.indentCharacter.getCharacter()).repeat(settings.indentWidth);
        List<String> out = new ArrayList<>();
        int depth = 0;
        for (String line : code.split("\r?\n", -1)) {
            line = line.trim();
            String statement = code(line);
            Matcher first = WORD.matcher(statement);
            String word = first.lookingAt() ? first.group().toUpperCase() : "";
            if (CLOSE.contains(word)) {
                depth = Math.max(0, depth - 1);
            }
            int level = line.startsWith(":") ? depth + 1 : OUTDENT.contains(word) ? Math.max(0, depth - 1) : depth;
            out.add(line.isEmpty() ? "" : indent.repeat(level) + line);
            if (OPEN.contains(word) || word.equals("IF") && BLOCK_IF.matcher(statement).find()) {
                depth++;
            }
        }
        return String.join("\n", out);
    }

    public void formatBBjCode(File input, File output) throws IOException {
        Files.writeString(output.toPath(), formatBBjCode(input, false));
    }

    public String formatBBjCode(File input, boolean save) throws IOException {
        String code = formatBBjCode(Files.readString(input.toPath()));
        if (save) {
            Files.writeString(input.toPath(), code);
        }
        return code;
    }

    // the line with its string literals blanked out and its REM comment cut off
    private static String code(String line) {
        String masked = STRING.matcher(line).replaceAll(m -> "\"".repeat(m.group().length()));
        Matcher rem = REM.matcher(masked);
        return rem.find() ? masked.substring(0, rem.start()) : masked;
    }
}
