/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.entity;

public class AppMetadataCache {
    /** The app's info; its id is the app's number. */
    public static AppInfo getAppInfo(String number) {
        return new AppInfo(number);
    }

    public static class AppInfo {
        private final String id;

        public AppInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
