package common;

/** Small string checks shared by the store helpers. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace counts spaces, tabs and line breaks, but not the non-breaking
            // space.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
