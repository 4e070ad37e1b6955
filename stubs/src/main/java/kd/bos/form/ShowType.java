/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.form;

public enum ShowType {
    MainNewTabPage
}
