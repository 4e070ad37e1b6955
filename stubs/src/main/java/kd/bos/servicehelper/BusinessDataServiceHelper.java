/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The stored row with this id, null when there is none. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return ORM.rows(entityName).stream().filter(r -> QFilter.compare(r.get("id"), pk) == 0).findFirst().orElse(null);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName);
    }
}
