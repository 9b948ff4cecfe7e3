/*
 * Severity levels a native log message can carry to the game.
 */
package com.pelvotix.notifications;

public enum LogLevel {
    Debug,
    Warning,
    Error
}
