// Stand-in for the Discord IPC library: which activity field Discord shows in the member list.
// The ordinal is Discord's "status_display_type" number.
package com.jagrosh.discordipc.entities;

public enum StatusDisplayType {
    Name,
    State,
    Details
}
