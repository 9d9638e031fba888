// Stand-in for the Discord IPC library: Discord's activity types. The ordinal is Discord's "type" number.
package com.jagrosh.discordipc.entities;

public enum ActivityType {
    Playing,
    Streaming,
    Listening,
    Watching,
    Custom,
    Competing
}
