// Stand-in for Minecraft's client game mode holder.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode;

    public MultiPlayerGameMode(GameType playerMode) {
        this.playerMode = playerMode;
    }

    public GameType getPlayerMode() {
        return playerMode;
    }

    /**
     * Only stores the mode; Minecraft's also updates the player's abilities.
     */
    public void setLocalMode(GameType mode) {
        this.playerMode = mode;
    }
}
