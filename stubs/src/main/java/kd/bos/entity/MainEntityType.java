/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.entity;

public class MainEntityType {
    private String alias;
    private String dbRouteKey;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }
}
