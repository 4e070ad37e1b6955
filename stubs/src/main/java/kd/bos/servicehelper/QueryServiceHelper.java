/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper;

import java.util.List;
import java.util.Objects;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    /**
     * This stub filters, sorts and trims rows held in memory through ORM.save, while the
     * platform's helper runs the query against the database.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        return ORM.create().query(entityName, selectFields, filters, orderBys, top);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
    }

    /** The field types come from the values: the first value that is not null in each column. */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, orderBys, top);
        List<String> keys = ORM.columns(selectFields).stream().map(c -> c[1]).toList();
        Field[] fields = keys.stream().map(k -> new Field(k,
                DataType.of(rows.stream().map(r -> r.get(k)).filter(Objects::nonNull).findFirst().orElse(null))))
                .toArray(Field[]::new);
        return Algo.create(algoKey).createDataSet(rows.stream().map(r -> keys.stream().map(r::get).toArray()).iterator(),
                new RowMeta(fields));
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !query(entityName, "id", filters, null, 1).isEmpty();
    }
}
