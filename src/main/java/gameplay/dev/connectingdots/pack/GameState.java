package gameplay.dev.connectingdots.pack;

/**
 * Enumaration that reflects current state of the game
 */
 enum GameState {
    /**
     * Only two states exist: paused and playing.
     */
    STATE_PAUSED, STATE_PLAYING;
}
