/*
 * Builds the brigadier tree for a client command with a single rpc branch. Both execution paths
 * turn the typed text into a word array, pass it to RpcCommand.execute, and always return 1 to
 * report success. Tab completion splits the greedy text into finished words and the word under the
 * cursor, then asks RpcCommand for candidates at that position. The candidates are filtered by the
 * partial word, ignoring case, and offset so that accepting one replaces only that word.
 */
package org.bridazo.horizonui.core.commands;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;

/**
 * Registers the client command "/horizonui rpc [args...]". Everything after "rpc" is one greedy
 * argument whose words are handed to RpcCommand, which also supplies the tab completions.
 */
public class HorizonUICommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("horizonui")
            .then(LiteralArgumentBuilder.<CommandSourceStack>literal("rpc")
                // "/horizonui rpc" on its own shows the help text.
                .executes(context -> {
                    RpcCommand.execute(new String[0]);
                    return 1;
                })
                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("args", StringArgumentType.greedyString())
                    .suggests(HorizonUICommand::suggestRpc)
                    .executes(context -> {
                        RpcCommand.execute(splitWords(StringArgumentType.getString(context, "args")));
                        return 1;
                    }))));
    }

    /**
     * remaining is the greedy argument typed so far. The last word, possibly empty after a
     * trailing space, is the one being completed, and suggestions replace only that word.
     */
    private static CompletableFuture<Suggestions> suggestRpc(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        int lastStart = remaining.length();
        // Walks back from the end to the start of the last word. For "set  Foo", lastStart goes
        // from 8 to 5, so partial is "Foo" and before is ["set"]. With a trailing space, lastStart
        // stays at the length and partial is empty.
        while (lastStart > 0 && !Character.isWhitespace(remaining.charAt(lastStart - 1))) {
            lastStart--;
        }
        String partial = remaining.substring(lastStart);
        String[] before = splitWords(remaining.substring(0, lastStart));

        // RpcCommand wants no args while the subcommand itself is typed, and otherwise every
        // word including the partial last one.
        String[] args = Arrays.copyOf(before, before.length == 0 ? 0 : before.length + 1);
        // For "set Fo", args becomes ["set", "Fo"]. For "se", before is empty, so args is empty
        // too.
        if (args.length > 0) {
            args[before.length] = partial;
        }

        // The new builder starts where the partial word begins in the whole input, so an accepted
        // suggestion overwrites only that word.
        SuggestionsBuilder offset = builder.createOffset(builder.getStart() + lastStart);
        // Both sides are lowercased, so "FO" matches "foo", and an empty partial matches every
        // option.
        String prefix = partial.toLowerCase();
        for (String option : RpcCommand.getTabCompletions(args)) {
            if (option.toLowerCase().startsWith(prefix)) {
                offset.suggest(option);
            }
        }
        return offset.buildFuture();
    }

    /** Splits on runs of whitespace and drops empty words, so blank text gives no words. */
    private static String[] splitWords(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
