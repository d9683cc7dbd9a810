package app.validation;

/**
 * See {@link Preconditions} for validating arguments
 */
public class StateChecks
{
    /**
     * Throws IllegalStateException with the specified errorMessage if the specified
     * {@code condition} is false
     */
    public static void checkState (boolean condition, String errorMessage)
    {
        // Unlike Preconditions, this reports a bad object state rather than a bad argument.
        if (!condition) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
