package app.logging;

/**
 * Receives only messages that Logger has already filtered by level.
 */
public interface LogSink {

    void verbose(String message);

    void info(String message);

    void debug(String message);

    void error(String message, Exception exception);
}
