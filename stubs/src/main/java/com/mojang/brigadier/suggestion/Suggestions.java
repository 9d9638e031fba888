// Stand-in for Mojang's Brigadier library: a list of completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Has no range for the replaced text, unlike Brigadier's Suggestions.
 */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }
}
