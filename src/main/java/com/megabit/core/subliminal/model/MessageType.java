package com.megabit.core.subliminal.model;

/**
 * Kind of a stored message; the screens store and list BACKGROUND_TEXT.
 */
public enum MessageType {
    NONE,
    BACKGROUND_TEXT
}
