/*
 * Reads an org's multi-value system parameter through ICTUtils.getSystemParam and turns each
 * comma-separated piece into the requested class through that class's static valueOf(String).
 */
package kd.fi.ict.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.exception.KDBizException;

public class SystemParamHelper {

    /**
     * 获取多选参数的值: 参数按逗号分隔保存, 每个非空的值转为clazz类型; 参数未设置时返回null
     */
    public static <T> List<T> getSystemParamSettings(String key, Long orgId, Class<T> clazz) {
        Object param = ICTUtils.getSystemParam(key, orgId);
        if (param == null) {
            return null;
        }
        List<T> result = new ArrayList<>();
        // Blank pieces are dropped, so ",5, " gives [5], and a parameter that is set but blank
        // gives an empty list rather than null.
        for (String piece : param.toString().split(",")) {
            if (!piece.trim().isEmpty()) {
                result.add(valueOf(piece.trim(), clazz));
            }
        }
        return result;
    }

    private static <T> T valueOf(String value, Class<T> clazz) {
        if (clazz == String.class) {
            return clazz.cast(value);
        }
        try {
            // A class with no public static valueOf(String), or a parse error inside it such as
            // Long.valueOf("x"), ends here as a KDBizException.
            return clazz.cast(clazz.getMethod("valueOf", String.class).invoke(null, value));
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
