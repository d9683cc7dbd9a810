/*
 * Checks that valid input passes the argument and state checks unchanged and that each broken rule
 * throws one exact exception type and message.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ChecksTest {

    @Test
    public void validArgumentsPassThrough() {
        // The padding shows that requireNotBlank returns the very instance it was given,
        // untrimmed.
        String name = " driver ";
        assertSame(name, Preconditions.requireNotBlank(name, "name"));
        // Zero is the boundary value that still passes.
        assertEquals(0, Preconditions.requireNonNegative(0, "count"));
        StateChecks.checkState(true, "unused");
    }

    @Test
    public void eachFailedRuleThrowsWithItsMessage() {
        expect(IllegalArgumentException.class, "name may not be null",
                () -> Preconditions.requireNotBlank(null, "name"));
        expect(IllegalArgumentException.class, "name may not be blank",
                () -> Preconditions.requireNotBlank(" \t\n", "name"));
        expect(IllegalArgumentException.class, "count may not be negative",
                () -> Preconditions.requireNonNegative(-1, "count"));
        // A null here gives IllegalArgumentException, not NullPointerException, and expect
        // compares exact classes.
        expect(IllegalArgumentException.class, "token may not be null",
                () -> Preconditions.requireNonNull(null, "token"));
        expect(IllegalArgumentException.class, "bad argument",
                () -> Preconditions.checkArgument(false, "bad argument"));
        expect(IllegalStateException.class, "bad state",
                () -> StateChecks.checkState(false, "bad state"));
    }

    private static void expect(Class<? extends RuntimeException> type, String message, Runnable call) {
        try {
            call.run();
            // fail throws an AssertionError, which the RuntimeException catch below lets through,
            // so a call that returns normally fails the test.
            fail("expected " + type.getSimpleName() + ": " + message);
        } catch (RuntimeException e) {
            // Comparing classes with assertSame rejects any subclass of the expected type.
            assertSame(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }
}
