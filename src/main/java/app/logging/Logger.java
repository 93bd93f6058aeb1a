/*
 * Static gate that sends verbose, debug and error messages to the shared sink, or prints them to
 * standard output when no sink is set. A message passes only if the current level's ordinal is not
 * greater than that message level's ordinal.
 */
package app.logging;

import app.LogLevel;

public final class Logger {

    /**
     * Shared by every call, and DEBUG by default; because the checks compare ordinals, the order
     * of LogLevel's constants decides which messages pass.
     */
    public static LogLevel level = LogLevel.DEBUG;

    public static LogSink sink = null;

    public static void verbose(String message) {
        if (level.ordinal() <= LogLevel.VERBOSE.ordinal()) {
            if (sink != null) {
                sink.verbose(message);
            } else {
                System.out.println(message);
            }
        }
    }

    public static void debug(String message) {
        if (level.ordinal() <= LogLevel.DEBUG.ordinal()) {
            if (sink != null) {
                sink.debug(message);
            } else {
                System.out.println(message);
            }
        }
    }

    public static void error(String message, Exception exception) {
        if (level.ordinal() <= LogLevel.ERROR.ordinal()) {
            if (sink != null) {
                sink.error(message, exception);
            } else {
                System.out.println(message);
                exception.printStackTrace();
            }
        }
    }
}
