/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The values picked per field in a list's filter. */
public class ControlFilters {
    private final Map<String, List<Object>> filters = new HashMap<>();

    public void addFilter(String fieldName, Object value) {
        filters.computeIfAbsent(fieldName, k -> new ArrayList<>()).add(value);
    }

    public List<Object> getFilter(String fieldName) {
        return filters.getOrDefault(fieldName, new ArrayList<>());
    }
}
