// Stand-in for Mojang's Brigadier library: the kind of value an argument node reads.
package com.mojang.brigadier.arguments;

/**
 * Brigadier's version reads from a StringReader and may throw CommandSyntaxException.
 */
public interface ArgumentType<T> {
    /** Every argument here is greedy, so text is the whole rest of the input. */
    T parse(String text);
}
