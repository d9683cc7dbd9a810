package app.validation;

/**
 * Text tests used by {@link Preconditions}.
 */
public final class TextChecks
{
    /**
     * Empty text, or text made of whitespace only, is blank. Callers reject null before this.
     */
    public static boolean isBlank (CharSequence text)
    {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
