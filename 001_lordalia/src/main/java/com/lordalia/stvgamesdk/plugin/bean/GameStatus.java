package com.lordalia.stvgamesdk.plugin.bean;

/**
 * A game message telling the game's current status (e.g. "PreEnterGame").
 */
public class GameStatus {
    private String gameStatus;

    public String getGameStatus() {
        return gameStatus;
    }
}
