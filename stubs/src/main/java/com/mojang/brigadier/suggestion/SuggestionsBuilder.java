// Stand-in for Mojang's Brigadier library: collects completions for the input from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    /** The text typed from start to the end of the input, possibly empty. */
    public String getRemaining() {
        return input.substring(start);
    }

    /**
     * Adds text even when it equals the remaining input, which Brigadier's builder skips.
     */
    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(text));
        return this;
    }

    /** A new, empty builder for the same input that starts at the given position. */
    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(input, start);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
