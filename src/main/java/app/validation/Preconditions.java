/*
 * Static argument guards that throw IllegalArgumentException with a message built from the
 * argument's name. The checking methods return their argument, so a call can wrap an assignment,
 * and the generic bounds keep the caller's type.
 */
package app.validation;

public class Preconditions
{
    public static int requireNonNegative (int value, String name)
    {
        if (value < 0) {
            throw new IllegalArgumentException( name + " may not be negative");
        }

        return value;
    }

    public static <T extends CharSequence> T requireNotBlank (T arg, String name)
    {
        // Null is rejected before TextChecks.isBlank runs, so that helper never receives null.
        if (arg == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }

        if (TextChecks.isBlank(arg)) {
            throw new IllegalArgumentException(name + " may not be blank");
        }

        return arg;
    }

    public static <T> T requireNonNull (T arg, String name)
    {
        if (arg == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return arg;
    }

    public static void checkArgument (boolean condition, String errorMessage)
    {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
