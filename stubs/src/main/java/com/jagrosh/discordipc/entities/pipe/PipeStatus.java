// Stand-in for the Discord IPC library: the state of the connection to the Discord client.
package com.jagrosh.discordipc.entities.pipe;

public enum PipeStatus {
    UNINITIALIZED,
    CONNECTING,
    CONNECTED,
    CLOSED,
    DISCONNECTED
}
