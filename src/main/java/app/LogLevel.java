package app;

/**
 * Levels of Logger2, from the most verbose to the strictest; Logger2 compares them by ordinal.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    ERROR
}
