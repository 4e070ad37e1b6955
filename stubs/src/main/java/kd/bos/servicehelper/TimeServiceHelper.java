/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper;

import java.util.TimeZone;

public class TimeServiceHelper {
    public static UserTimeZone getUserTimeZone() {
        return new UserTimeZone();
    }

    /** The user's time zone: the JVM's default zone. */
    public static class UserTimeZone {
        public TimeZone getTimeZone() {
            return TimeZone.getDefault();
        }
    }
}
