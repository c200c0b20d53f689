/*
 * Four constants naming the states a match can be in.
 */
package com.dalvibex.infection.core.match.enums;

public enum GameState {
    EDIT, RUN, PLAY, END
}
