/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.servicehelper.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/** Answers from the grants and operation rule filters set here. */
public class PermissionServiceHelper {
    private static final Set<List<Object>> GRANTS = new HashSet<>();
    private static final Map<List<String>, QFilter> RULE_FILTERS = new HashMap<>();

    public static synchronized void grant(long userId, long orgId, String entityNum, String permItemId) {
        GRANTS.add(List.of(userId, orgId, entityNum, permItemId));
    }

    /** A null filter removes the rule. */
    public static synchronized void setOperationRuleFilter(String entityNum, String operation, QFilter filter) {
        RULE_FILTERS.put(List.of(entityNum, operation), filter);
    }

    public static synchronized QFilter getOperationRuleFilter(String appId, String entityNum, String operation, Object context) {
        return RULE_FILTERS.get(List.of(entityNum, operation));
    }

    public static synchronized int checkPermission(long userId, String dimType, long orgId, String appId, String entityNum,
                                                   String permItemId) {
        return GRANTS.contains(List.of(userId, orgId, entityNum, permItemId)) ? 1 : 0;
    }
}
