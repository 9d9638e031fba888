// Stand-in for the Discord IPC library: thrown by IPCClient.connect() when no Discord client answers.
package com.jagrosh.discordipc.exceptions;

public class NoDiscordClientException extends Exception {

    public NoDiscordClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
