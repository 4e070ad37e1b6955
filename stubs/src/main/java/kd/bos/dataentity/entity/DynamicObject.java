/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bag of named properties. A reference (base data) property holds another DynamicObject: the path "a.b" walks
 * into it and "a_id" gives its id.
 */
public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        String path = name.endsWith("_id") ? name.substring(0, name.length() - 3) + ".id" : name;
        int dot = path.indexOf('.');
        Object head = dot < 0 ? null : values.get(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    public long getLong(String name) {
        BigDecimal value = getBigDecimal(name);
        return value == null ? 0L : value.longValue();
    }

    public int getInt(String name) {
        BigDecimal value = getBigDecimal(name);
        return value == null ? 0 : value.intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
