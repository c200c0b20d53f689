/*
 * Two constants naming whether the server is in edit mode or ready.
 */
package com.dalvibex.infection.core.match.enums;

public enum ServerState {

    EDIT, READY

}
