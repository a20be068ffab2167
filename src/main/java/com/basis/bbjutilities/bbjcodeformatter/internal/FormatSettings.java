/*
 * Holds the options BBjCodeFormatter reads straight from these package-private fields; by default
 * indentation is two spaces and every optional pass is off.
 */
package com.basis.bbjutilities.bbjcodeformatter.internal;

import com.basis.bbjutilities.bbjcodeformatter.indentation.IndentCharacter;

public class FormatSettings {

    IndentCharacter indentCharacter = IndentCharacter.SPACE;
    int indentWidth = 2;
    boolean keywordsToUppercase;
    boolean removeLineContinuation;
    boolean splitSingleLineIF;

    public void setIndentCharacter(IndentCharacter indentCharacter) {
        this.indentCharacter = indentCharacter;
    }

    /**
     * Negative widths are refused because String.repeat in the formatter throws on a negative
     * count; zero yields no indentation.
     */
    public void setIndentWidth(int indentWidth) throws Exception {
        if (indentWidth < 0) {
            throw new Exception("Negative indent width");
        }
        this.indentWidth = indentWidth;
    }

    public void setKeywordsToUppercase(boolean keywordsToUppercase) {
        this.keywordsToUppercase = keywordsToUppercase;
    }

    public void setRemoveLineContinuation(boolean removeLineContinuation) {
        this.removeLineContinuation = removeLineContinuation;
    }

    public void setSplitSingleLineIF(boolean splitSingleLineIF) {
        this.splitSingleLineIF = splitSingleLineIF;
    }
}
