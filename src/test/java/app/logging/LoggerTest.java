/*
 * Checks that Logger forwards to its static sink only calls at or above its static level; after
 * each test both statics go back to DEBUG and no sink, so other tests start clean.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import app.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    @After
    public void reset() {
        Logger.level = LogLevel.DEBUG;
        Logger.sink = null;
    }

    @Test
    public void dropsMessagesBelowItsLevel() {
        List<String> got = new ArrayList<>();
        Logger.sink = new LogSink() {
            public void verbose(String m) { got.add("V " + m); }
            public void info(String m) { got.add("I " + m); }
            public void debug(String m) { got.add("D " + m); }
            public void error(String m, Exception e) { got.add("E " + m); }
        };
        // At DEBUG the verbose call is expected to be dropped and the debug call kept; once the
        // level is ERROR, only the error call should get through.
        Logger.verbose("v1");
        Logger.debug("d1");
        Logger.level = LogLevel.ERROR;
        Logger.debug("d2");
        Logger.error("e1", new Exception());
        assertEquals("[D d1, E e1]", got.toString());
    }
}
