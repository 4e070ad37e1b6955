/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.util;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
