/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** The in-memory store of entity rows by entity name, and queries over it. */
public class ORM {
    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static ORM create() {
        return new ORM();
    }

    public static void save(String entityName, DynamicObject... rows) {
        STORE.computeIfAbsent(entityName, k -> new CopyOnWriteArrayList<>()).addAll(Arrays.asList(rows));
    }

    public static void clear() {
        STORE.clear();
    }

    public static List<DynamicObject> rows(String entityName) {
        return STORE.getOrDefault(entityName, List.of());
    }

    /** A property of a row by path; a reference stands for its id. */
    public static Object field(DynamicObject row, String path) {
        Object value = row.get(path);
        return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }

    /** The items of a select list "path [alias], ..." as {path, key}, the key being the alias, else the path. */
    public static List<String[]> columns(String selectFields) {
        List<String[]> columns = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            columns.add(new String[]{parts[0], parts[parts.length - 1]});
        }
        return columns;
    }

    /** Rows that meet all filters, ordered by "path [asc|desc], ...", at most top of them (all when top < 0). */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        Stream<DynamicObject> rows = rows(entityName).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(p -> field(row, p))));
        if (orderBys != null && !orderBys.isBlank()) {
            Comparator<DynamicObject> order = (a, b) -> 0;
            for (String item : orderBys.split(",")) {
                String[] parts = item.trim().split("\\s+");
                Comparator<DynamicObject> by = (a, b) -> QFilter.compare(field(a, parts[0]), field(b, parts[0]));
                order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? by.reversed() : by);
            }
            rows = rows.sorted(order);
        }
        if (top >= 0) {
            rows = rows.limit(top);
        }
        List<String[]> columns = columns(selectFields);
        DynamicObjectCollection result = new DynamicObjectCollection();
        rows.forEach(row -> {
            DynamicObject out = new DynamicObject();
            columns.forEach(c -> out.set(c[1], field(row, c[0])));
            result.add(out);
        });
        return result;
    }
}
