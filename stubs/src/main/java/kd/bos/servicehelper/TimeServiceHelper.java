/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper;

import java.util.TimeZone;

public class TimeServiceHelper {
    private static TimeZone userTimeZone;

    public static UserTimeZone getUserTimeZone() {
        return new UserTimeZone();
    }

    /** Sets the user's time zone; null goes back to the JVM's default zone. */
    public static void setUserTimeZone(TimeZone zone) {
        userTimeZone = zone;
    }

    /** The user's time zone: the one set, else the JVM's default zone. */
    public static class UserTimeZone {
        public TimeZone getTimeZone() {
            return userTimeZone == null ? TimeZone.getDefault() : userTimeZone;
        }
    }
}
