package app.logging;

import static org.junit.Assert.assertEquals;

import app.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class Logger2Test {

    @After
    public void reset() {
        Logger2.level = LogLevel.DEBUG;
        Logger2.sink = null;
    }

    @Test
    public void dropsMessagesBelowItsLevel() {
        List<String> got = new ArrayList<>();
        Logger2.sink = new LogSink() {
            public void verbose(String m) { got.add("V " + m); }
            public void info(String m) { got.add("I " + m); }
            public void debug(String m) { got.add("D " + m); }
            public void error(String m, Exception e) { got.add("E " + m); }
        };
        Logger2.verbose("v1");
        Logger2.debug("d1");
        Logger2.level = LogLevel.ERROR;
        Logger2.debug("d2");
        Logger2.error("e1", new Exception());
        assertEquals("[D d1, E e1]", got.toString());
    }
}
