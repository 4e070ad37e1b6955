/*
 * One query against bd_accountbookstype, filtered on the id ICTUtils.MAIN_BOOK_TYPEID, fetches
 * only the id, number and name columns, and the first row found is returned.
 */
package kd.fi.ict.accsys;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.util.ICTUtils;

public class AccSysUtil {

    /**
     * 获取主账簿类型, 没有时返回null
     */
    public static DynamicObject getMainBookType() {
        QFilter idFilter = new QFilter("id", "=", ICTUtils.MAIN_BOOK_TYPEID);
        DynamicObjectCollection coll = QueryServiceHelper.query("bd_accountbookstype", "id,number,name", new QFilter[]{idFilter});
        return coll.isEmpty() ? null : coll.get(0);
    }
}
