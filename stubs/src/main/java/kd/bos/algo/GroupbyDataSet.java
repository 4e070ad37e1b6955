/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Groups rows by the listed columns in first-seen order; each sum column keeps its type. */
public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groupBy;
    private final List<String> sums = new ArrayList<>();

    public GroupbyDataSet(DataSet source, String[] groupBy) {
        this.source = source;
        this.groupBy = groupBy;
    }

    /**
     * Sum is the only aggregate in this stub; the platform's GroupbyDataSet also offers count,
     * max, min and avg.
     */
    public GroupbyDataSet sum(String column) {
        sums.add(column);
        return this;
    }

    public DataSet finish() {
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Row row : source) {
            List<Object> key = Arrays.asList(Arrays.stream(groupBy).map(row::get).toArray());
            Object[] out = groups.computeIfAbsent(key, k -> Arrays.copyOf(k.toArray(), groupBy.length + sums.size()));
            for (int i = 0; i < sums.size(); i++) {
                out[groupBy.length + i] = add(out[groupBy.length + i], row.get(sums.get(i)));
            }
        }
        RowMeta meta = source.getRowMeta();
        Field[] fields = Stream.concat(Arrays.stream(groupBy), sums.stream())
                .map(name -> meta.getFields()[meta.getFieldIndex(name)]).toArray(Field[]::new);
        return new DataSet(new RowMeta(fields), new ArrayList<>(groups.values()));
    }

    private static Object add(Object sum, Object value) {
        if (sum == null || value == null) {
            return sum == null ? value : sum;
        } else if (sum instanceof Long) {
            return (Long) sum + ((Number) value).longValue();
        } else if (sum instanceof Integer) {
            return (Integer) sum + ((Number) value).intValue();
        }
        return new BigDecimal(sum.toString()).add(new BigDecimal(value.toString()));
    }
}
