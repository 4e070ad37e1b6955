/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Values computed once per thread and key. */
public class ThreadCache {
    private static final ThreadLocal<Map<Object, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

    @SuppressWarnings("unchecked")
    public static <T> T get(Object key, Supplier<T> supplier) {
        return (T) CACHE.get().computeIfAbsent(key, k -> supplier.get());
    }
}
