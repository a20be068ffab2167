/*
 * Enumerates the characters indentation may be built from, each carrying its char.
 */
package com.basis.bbjutilities.bbjcodeformatter.indentation;

public enum IndentCharacter {
    SPACE(' ');

    public final char character;

    IndentCharacter(char character) {
        this.character = character;
    }
}
