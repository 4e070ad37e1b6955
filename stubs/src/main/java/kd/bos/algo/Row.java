/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.algo;

/**
 * Of the typed getters this stub has only getString and getLong; the platform's Row also has
 * getBigDecimal, getInteger, getDate and others.
 */
public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String name) {
        int index = rowMeta.getFieldIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + name);
        }
        return values[index];
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        return toLong(get(name));
    }

    public Long getLong(int index) {
        return toLong(get(index));
    }

    private static Long toLong(Object value) {
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
