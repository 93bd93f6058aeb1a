package app;

/**
 * Levels of Logger, from the most verbose to the strictest; Logger compares them by ordinal.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    ERROR
}
