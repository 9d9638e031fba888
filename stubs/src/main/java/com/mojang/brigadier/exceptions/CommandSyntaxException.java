// Stand-in for Mojang's Brigadier library: thrown for input that is not a valid command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's exception keeps the input and cursor apart from its message, while this one
     * holds only the finished text.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
