// Stand-in for Mojang's Brigadier library: the command tree, its parser and executor.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Words are separated by single spaces. A literal node matches its exact word, an argument node
 * takes the whole rest of the input (every argument here is a greedy string).
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    /**
     * Returns nothing here, while Brigadier's register returns the LiteralCommandNode it built.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public ParseResults<S> parse(String input, S source) {
        ParseResults<S> results = new ParseResults<>(input, source);
        CommandNode<S> node = root;
        int cursor = 0;
        while (cursor < input.length()) {
            int space = input.indexOf(' ', cursor);
            String word = input.substring(cursor, space < 0 ? input.length() : space);
            CommandNode<S> next = null;
            // A literal with the exact word wins over an argument.
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().equals(word)) {
                    next = child;
                    break;
                }
            }
            if (next != null) {
                results.nodes.add(new ParseResults.ParsedNode<>(next, cursor, cursor + word.length(), null));
            } else {
                // Only the first argument child is tried, while Brigadier tries every relevant
                // child and keeps the parse that gets furthest without errors.
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() != null) {
                        next = child;
                        Object value = child.getType().parse(input.substring(cursor));
                        results.nodes.add(new ParseResults.ParsedNode<>(next, cursor, input.length(), value));
                        break;
                    }
                }
            }
            if (next == null) {
                break;
            }
            node = next;
            // Go on only when a space and at least one more character follow; a trailing space
            // stays unparsed.
            cursor = results.nodes.getLast().end() + 1;
            if (cursor >= input.length()) {
                break;
            }
        }
        return results;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.input;
        if (parse.nodes.isEmpty()) {
            throw error("Unknown command", input, 0);
        }
        ParseResults.ParsedNode<S> last = parse.nodes.getLast();
        int stop = Math.min(last.end() + 1, input.length());
        if (stop < input.length()) {
            throw error("Unknown command", input, stop);
        }
        Command<S> command = last.node().getCommand();
        if (last.end() < input.length() || command == null) {
            throw error("Incomplete command", input, stop);
        }
        return command.run(new CommandContext<>(parse.source, parse.arguments(parse.nodes.size())));
    }

    /**
     * Completes the word that ends at the end of the input: the children of the node before it
     * are offered, literals by name and arguments through their SuggestionProvider.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        int count = parse.nodes.size();
        int start = 0;
        if (count > 0 && parse.nodes.getLast().end() == input.length()) {
            count--;
            start = parse.nodes.get(count).start();
        } else if (count > 0) {
            start = parse.nodes.getLast().end() + 1;
        }
        CommandNode<S> parent = count == 0 ? root : parse.nodes.get(count - 1).node();
        CommandContext<S> context = new CommandContext<>(parse.source, parse.arguments(count));
        String remaining = input.substring(start).toLowerCase();

        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.getType() == null) {
                if (child.getName().toLowerCase().startsWith(remaining)) {
                    list.add(new Suggestion(child.getName()));
                }
            } else if (child.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                    list.addAll(child.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                } catch (CommandSyntaxException e) {
                    // A provider that fails offers nothing.
                }
            }
        }
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    private static CommandSyntaxException error(String message, String input, int cursor) {
        // The context shown is the whole input up to the cursor, while Brigadier's
        // CommandSyntaxException shows at most the last ten characters, led by "..." when it cuts.
        return new CommandSyntaxException(message + " at position " + cursor + ": "
            + input.substring(0, cursor) + "<--[HERE]");
    }
}
