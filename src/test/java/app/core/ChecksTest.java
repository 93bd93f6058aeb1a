/*
 * Tests the formatting and index checks of Checks. format fills each %s in order and appends
 * leftover arguments in brackets. Each index check throws IndexOutOfBoundsException with a message
 * naming the bound that failed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ChecksTest {

    @Test
    public void formatPutsExtraArgumentsInBrackets() {
        assertEquals("a 1 b [2]", Checks.format("a %s b", 1, 2));
        // With too few arguments, the unfilled placeholder stays as a literal %s.
        assertEquals("1 %s", Checks.format("%s %s", 1));
    }

    @Test
    public void indexChecksNameTheFailingBound() {
        // An index equal to the size is a valid position, and the check returns it.
        assertEquals(5, Checks.checkPositionIndex(5, 5));
        assertMessage("end index (2) must not be less than start index (3)", () -> Checks.checkPositionIndexes(3, 2, 5));
        assertMessage("start index (-1) must not be negative", () -> Checks.checkPositionIndexes(-1, 2, 5));
        assertMessage("index (5) must be less than size (5)", () -> Checks.checkIndex(5, 5));
    }

    /**
     * Fails if the check returns normally; any other exception type escapes and fails the test as
     * well.
     */
    private static void assertMessage(String expected, Runnable check) {
        try {
            check.run();
            fail("no exception");
        } catch (IndexOutOfBoundsException e) {
            assertEquals(expected, e.getMessage());
        }
    }
}
