/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    private static final Map<AppParam, Map<String, Object>> PARAMS = new HashMap<>();

    public static synchronized void saveAppParameter(AppParam param, String name, Object value) {
        PARAMS.computeIfAbsent(param, k -> new HashMap<>()).put(name, value);
    }

    public static synchronized Object loadAppParameterFromCache(AppParam param, String name) {
        return PARAMS.getOrDefault(param, Map.of()).get(name);
    }
}
