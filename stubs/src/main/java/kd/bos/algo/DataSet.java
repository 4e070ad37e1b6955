/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.orm.query.QFilter;

/** Rows held in memory; reading them does not use them up. */
public class DataSet implements Iterable<Row>, AutoCloseable {
    private static final Pattern IN = Pattern.compile("(\\w+)\\s+in\\s*\\((.*)\\)");
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(rowMeta, values)).iterator();
    }

    /**
     * This stub's close does nothing, while the platform's close frees the resources a DataSet
     * holds.
     */
    @Override
    public void close() {
    }

    public DataSet copy() {
        return new DataSet(rowMeta, new ArrayList<>(rows));
    }

    /** Takes the form "col in (v1, v2)". */
    public DataSet filter(String expression) {
        Matcher m = IN.matcher(expression.trim());
        if (!m.matches()) {
            // Any other expression throws here, while the platform's filter evaluates general
            // expressions.
            throw new IllegalArgumentException("unsupported filter " + expression);
        }
        int index = rowMeta.getFieldIndex(m.group(1));
        QFilter in = new QFilter(m.group(1), "in", Arrays.stream(m.group(2).split(",")).map(String::trim).toArray());
        List<Object[]> kept = new ArrayList<>();
        for (Object[] values : rows) {
            if (in.test(name -> values[index])) {
                kept.add(values);
            }
        }
        return new DataSet(rowMeta, kept);
    }

    /** Each item is a column name or a literal ('', 0, 0L, 0.0, false), optionally followed by an alias. */
    public DataSet select(String... items) {
        Field[] fields = new Field[items.length];
        List<Object[]> selected = new ArrayList<>();
        rows.forEach(values -> selected.add(new Object[items.length]));
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].trim().split("\\s+");
            String alias = parts[parts.length - 1];
            int index = rowMeta.getFieldIndex(parts[0]);
            Object literal = index < 0 ? literal(parts[0]) : null;
            fields[i] = new Field(alias, index < 0 ? DataType.of(literal) : rowMeta.getFields()[index].getDataType());
            for (int r = 0; r < rows.size(); r++) {
                selected.get(r)[i] = index < 0 ? literal : rows.get(r)[index];
            }
        }
        return new DataSet(new RowMeta(fields), selected);
    }

    public GroupbyDataSet groupBy(String[] groupBy) {
        return new GroupbyDataSet(this, groupBy);
    }

    private static Object literal(String text) {
        if (text.startsWith("'")) {
            return text.substring(1, text.length() - 1);
        } else if (text.endsWith("L")) {
            return Long.valueOf(text.substring(0, text.length() - 1));
        } else if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        return text.contains(".") ? new BigDecimal(text) : Integer.valueOf(text);
    }
}
