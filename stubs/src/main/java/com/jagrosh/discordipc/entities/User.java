// Stand-in for the Discord IPC library: the Discord user reported in the READY dispatch.
package com.jagrosh.discordipc.entities;

public class User {
    private final String name;
    private final String id;

    public User(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
