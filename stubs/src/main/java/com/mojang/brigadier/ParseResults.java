// Stand-in for Mojang's Brigadier library: the outcome of parsing one input line.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.tree.CommandNode;

/**
 * The nodes matched in order, each with the part of the input it covers, and the argument values
 * read so far. Only CommandDispatcher looks inside.
 */
public class ParseResults<S> {
    record ParsedNode<S>(CommandNode<S> node, int start, int end, Object value) {}

    final String input;
    final S source;
    /**
     * Parse errors are never recorded, while Brigadier's ParseResults keeps a map of the
     * exceptions thrown per node.
     */
    final List<ParsedNode<S>> nodes = new ArrayList<>();

    ParseResults(String input, S source) {
        this.input = input;
        this.source = source;
    }

    /** Argument values of the first count matched nodes, by argument name. */
    Map<String, Object> arguments(int count) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (ParsedNode<S> parsed : nodes.subList(0, count)) {
            if (parsed.value() != null) {
                arguments.put(parsed.node().getName(), parsed.value());
            }
        }
        return arguments;
    }
}
