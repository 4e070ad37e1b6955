/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {
    /** The org at the top of the org structure of view "10": its row has no parent. */
    public static Long getRootOrgId() {
        for (DynamicObject row : QueryServiceHelper.query("bos_org_structure", "org,parent",
                new QFilter[]{new QFilter("view.number", "=", "10")})) {
            if (row.getLong("parent") == 0L) {
                return row.getLong("org");
            }
        }
        return null;
    }
}
