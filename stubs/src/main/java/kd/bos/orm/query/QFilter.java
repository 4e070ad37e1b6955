/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/** A condition "property op value" with the ops =, <, <=, >, >= and in, and the conditions added by and(). */
public class QFilter {
    private final String property;
    private final String op;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String op, Object value) {
        this.property = property;
        this.op = op;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** Whether a row, given as a reader of its properties by name, meets this filter. */
    public boolean test(Function<String, Object> row) {
        return matches(row.apply(property)) && ands.stream().allMatch(f -> f.test(row));
    }

    private boolean matches(Object actual) {
        if ("in".equalsIgnoreCase(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.stream().anyMatch(v -> actual != null && v != null && compare(actual, v) == 0);
        } else if (actual == null || value == null) {
            return actual == value && "=".equals(op);
        }
        int c = compare(actual, value);
        switch (op) {
            case "=":
                return c == 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            default:
                throw new IllegalArgumentException("unsupported op " + op);
        }
    }

    /** Numbers by value (a string of digits against a number too), dates as dates, else as strings; null first. */
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return x.compareTo(y);
        } else if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal number(Object o) {
        return o instanceof Number || o instanceof String && o.toString().matches("-?\\d+") ? new BigDecimal(o.toString()) : null;
    }
}
