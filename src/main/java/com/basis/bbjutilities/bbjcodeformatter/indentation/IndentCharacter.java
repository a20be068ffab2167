package com.basis.bbjutilities.bbjcodeformatter.indentation;

public enum IndentCharacter {
    SPACE(' ');

    private final char character;

    IndentCharacter(char character) {
        this.character = character;
    }

    public char getCharacter() {
        return character;
    }
}
