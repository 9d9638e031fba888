/*
 * Enumerates four connection states: closed, connected, disconnected and invalid.
 */
package org.bridazo.horizonui.impl;

public enum DiscordStatus {
    Closed,

    Connected,

    Disconnected,
    Invalid,
}
