// Stand-in for Mojang's authlib game profile.
package com.mojang.authlib;

import java.util.UUID;

/**
 * Holds only id and name, while authlib's GameProfile also carries a property map.
 */
public record GameProfile(UUID id, String name) {
}
