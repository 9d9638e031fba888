// Stand-in for Mojang's Brigadier library: one node of the command tree.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

/**
 * A literal node has no type and matches its name; an argument node has a type and stores its
 * value under its name.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final SuggestionProvider<S> customSuggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> customSuggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.customSuggestions = customSuggestions;
    }

    /** A child with the same name as an existing one replaces it. */
    public void addChild(CommandNode<S> node) {
        // Brigadier merges instead: it keeps the old node, takes the new command if there is one,
        // and adds the new node's children to it.
        children.put(node.getName(), node);
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }
}
