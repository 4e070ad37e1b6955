/*
 * Static helpers for the ICT finance module. They cover Java-serialization round trips, grouping
 * and summing DataSets without losing columns, and walking organisation hierarchies in
 * bos_org_structure. They also load app parameters, look up accounting periods and exchange rates,
 * and compute day-boundary dates in the user's time zone. The methods share no mutable state
 * beyond the logger. getChildOrgId loads the org structure once and hands it to a recursive helper
 * that filters copies of it. Date helpers truncate time by formatting to a day-only pattern and
 * parsing the text back.
 */
package kd.fi.ict.util;

import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.BooleanType;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.datatype.StringType;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.flex.FlexService;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.cache.ThreadCacheKey;
import kd.fi.ict.constant.IctParamField;

public class ICTUtils {
    private static final Log LOGGER = LogFactory.getLog(ICTUtils.class);

    /**
     * Open upper bound that getPeriodIds appends when the comparison is > or >=, so callers always
     * get a ceiling value in the list.
     */
    public static final Long MAX_PERIOD = 99999999999L;
    /**
     * Divisor getPeriodIds uses to derive the period type from a period id, so the type is read
     * from the digits above the eighth; e.g. 520240003 / 100000000 = 5.
     */
    public static final Long TYPE_PERIOD_L = 100000000L;
    public static final Long YEAR_PERIOD_L = 10000L;
    public static final long MAIN_BOOK_TYPEID = 237528347981256704L;


    /**
     * Writes obj with standard Java serialization and Base64-encodes the bytes;
     * fromSerializedString reverses it, so obj and its whole graph must be Serializable. Any
     * failure is logged and rethrown as KDBizException carrying only the message.
     */
    public static String toSerializedString(Object obj) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(obj);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }catch (Exception e){
            LOGGER.error(e);
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Inverse of toSerializedString: decodes Base64 and reads one object back; the caller must
     * cast it. A malformed string or an unknown class surfaces as KDBizException.
     */
    public static Object fromSerializedString(String s) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(s));
            ObjectInputStream is = new ObjectInputStream(in);
            return is.readObject();
        } catch (Exception e) {
            LOGGER.error(e);
            throw new KDBizException(e.getMessage());
        }
    }


    /**
     * Returns column names in RowMeta order; gainSumSetHelper compares these against lowercased
     * names from the source schema.
     */
    public static List<String> getDataSetCols(DataSet ds) {
        RowMeta rowMeta = ds.getRowMeta();
        Field[] fields = rowMeta.getFields();
        List<String> list = new ArrayList<>(fields.length);
        for (Field field : fields) {
            list.add(field.getName());
        }
        return list;
    }



    /**
     * Selects only the group and sum columns, groups, sums each sumBy column, then restores the
     * dropped columns through gainSumSetHelper. For example, columns a,b,amt with groupBy {a} and
     * sumBy {amt} yield a,amt after grouping, and the helper adds b back as a default value so the
     * schema matches the input.
     */
    public static DataSet gainSumSet(DataSet ds, String[] groupBy, String[] sumBy) {
        Field[] oldFields = ds.getRowMeta().getFields();
        String[] sel = new String[groupBy.length + sumBy.length];
        System.arraycopy(groupBy, 0, sel, 0, groupBy.length);
        System.arraycopy(sumBy, 0, sel, groupBy.length, sumBy.length);
        // The select before groupBy narrows the rows to the listed fields, so any other column is
        // gone until the helper re-adds it.
        GroupbyDataSet groupbyDataSet = ds.select(sel).groupBy(groupBy);
        for (String sum : sumBy) {
            groupbyDataSet.sum(sum);
        }
        DataSet finish = groupbyDataSet.finish();
        finish = gainSumSetHelper(finish, oldFields);
        return finish;
    }

    /**
     * 防止在select的过程中因为缺少某个字段而报错, 进行补齐. 即如果new里没某个字段, old里有, 则new里补齐者个字段, 数字补零字符串补统一为空字符串
     */
    public static DataSet gainSumSetHelper(DataSet ds, Field[] oldFields) {
        List<String> list = new ArrayList<>();
        List<String> newCols = getDataSetCols(ds);
        DataType dataType;
        // Matches are done on the lowercased old name, and the output follows the old field order.
        // Numeric, string and boolean columns missing from the new set are filled with a typed
        // zero, '' or false literal aliased to the name.
        for (Field field : oldFields) {
            String name = field.getName().toLowerCase();
            if (newCols.contains(name)) {
                list.add(name);
            } else {
                dataType = field.getDataType();
                if (dataType instanceof LongType) {
                    list.add("0L " + name);
                } else if (dataType instanceof IntegerType) {
                    list.add("0 " + name);
                } else if (dataType instanceof BigDecimalType) {
                    list.add("0.0 " + name);
                } else if (dataType instanceof StringType) {
                    list.add("'' " + name);
                } else if (dataType instanceof BooleanType) {
                    list.add("false " + name);
                }
            }
        }
        // An old column of any other type, such as a date, that is missing from ds gets no select
        // expression, so it is absent from the result.
        ds = ds.select(list.toArray(new String[0]));
        return ds;

    }

    /**
     * 打印Error
     *
     * @param t
     */
    public static String printError(Throwable t) {
        // A null throwable yields null rather than an empty string.
        if (null == t) {
            return null;
        }
        StringBuilder upper = new StringBuilder();
        // Recurses into the cause first so the deepest cause's trace comes at the top, with each
        // outer throwable appended below it after a newline.
        if (null != t.getCause() && null != t.getCause().getStackTrace()) {
            upper.append(printError(t.getCause())).append("\n");
        }
        StringWriter sW = new StringWriter();
        try (PrintWriter writer = new PrintWriter(sW)) {
            // Every throwable in the chain is also logged here, once per recursion level.
            LOGGER.error(t);
            t.printStackTrace(writer);
            writer.flush();
        } catch (Exception e) {
            // ignore
        }
        return upper.append(sW.toString()).toString();
    }


    /**
     * 获取useorgId的上级组织(按组织视图10查询)
     * <p>
     * useorgId 指定组织id
     * isIncludeCurOrg 是否包含本组织
     * 查询出的最上级组织位于最前面
     */
    public static List<Long> getAllSuperiorOrgIds(Object useorgId, boolean isIncludeCurOrg) {
        // String.valueOf then parseLong accepts a Long, a numeric String or anything printing as a
        // number; anything else throws NumberFormatException.
        long orgid = Long.parseLong(String.valueOf(useorgId));
        List<Long> ids = new ArrayList<>();
        String longnumber = "";

        QFilter viewFilter = new QFilter("view.number", "=", "10");
        QFilter orgFilter = new QFilter("org", "=", useorgId);

        // 获取uerorgId的longnumber
        String algoKey = "kd.fi.ict.util.ICTUtils.getAllSuperiorOrgIds";
        // Fetches at most one longnumber for the org in view number 10; if no row comes back,
        // longnumber stays empty and only the current-org rule below applies.
        DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey, "bos_org_structure", "longnumber", new QFilter[]{viewFilter, orgFilter}, "longnumber", 1);
        try (DataSet ds = dataSet) {
            for (Row row : ds) {
                longnumber = row.getString("longnumber");
            }
        }

        if (StringUtils.isNotEmpty(longnumber)) {

            // 依据longnumber获取上级与本级的longnumber  seg:!parent
            List<String> longnumbers = new ArrayList<>();
            // Builds every ancestor path from the '!'-separated longnumber; e.g. "A!B!C" gives
            // ["A", "A!B", "A!B!C"], which covers the root, each parent and the org itself.
            String[] ls = longnumber.split("!");
            for (int i = 0; i < ls.length; i++) {
                String pernum = ls[i];
                if (longnumbers.isEmpty()) {
                    longnumbers.add(pernum);
                } else {
                    longnumbers.add(longnumbers.get(longnumbers.size() - 1) + "!" + pernum);
                }
            }

            // 当本级为最上级组织的时候，不再查询上级
            if (longnumbers.size() != 1) {

                // 依据上级与本级的longnumber获取必要的标准组织
                QFilter longNumberFilter = new QFilter("longnumber", "in", longnumbers);
                // Ordered by level, so the topmost org is first in ids and the current org, when
                // present, comes last.
                DataSet superiorDataSet = QueryServiceHelper.queryDataSet(algoKey, "bos_org_structure", "org", new QFilter[]{viewFilter, longNumberFilter}, "level");
                try (DataSet superiorDs = superiorDataSet) {
                    for (Row row : superiorDs) {
                        ids.add(row.getLong("org"));
                    }
                }
            }
        }

        // Whether or not the query ran, the flag decides membership: the org is appended once if
        // missing, or every occurrence is removed through the iterator to avoid
        // ConcurrentModificationException.
        if (isIncludeCurOrg) {
            if (!ids.contains(orgid)) {
                ids.add(orgid);
            }
        } else {
            if (ids.contains(orgid)) {
                Iterator<Long> it = ids.iterator();
                while (it.hasNext()) {
                    long id = it.next();
                    if (id == orgid) {
                        it.remove();
                    }
                }
            }
        }

        return ids;
    }

    /**
     * 获取system参数
     *
     * @param paramName
     * @param org
     */
    public static Object getSystemParam(String paramName, Long org) {
        // Resolves the "ict" app id from metadata and reads paramName for the given org from the
        // cached app parameters; a missing parameter returns whatever the helper gives, which
        // getBooleanParam treats as null.
        String appId = AppMetadataCache.getAppInfo("ict").getId();
        AppParam param = new AppParam(appId, "10", org, 0L);
        return SystemParamServiceHelper.loadAppParameterFromCache(param, paramName);
    }

    /**
     * 获取布尔类型的参数
     *
     * @param paramKey
     * @param orgId
     * @param defVal
     */
    public static boolean getBooleanParam(String paramKey, long orgId, boolean defVal) {
        // Only a non-null parameter overrides defVal. Boolean.parseBoolean yields true just for a
        // case-insensitive "true", so any other stored text becomes false rather than the default.
        Object params = getSystemParam(paramKey, orgId);
        Boolean result = defVal;
        if (null != params) {
            result = Boolean.parseBoolean(params.toString());
        }
        return result;
    }

    /**
     * 获取自定义过滤中的id
     *
     * @param view
     * @param fieldName
     */
    public static Long getCustomFilterId(IFormView view, String fieldName) {
        // Returns the first id from the list filter, or null when there are no control filters or
        // no non-empty values.
        List<Long> list = ICTUtils.getCustomFilterIds(view, fieldName);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取自定义过滤中的id（多个，多选）
     *
     * @param view
     * @param fieldName
     */
    public static List<Long> getCustomFilterIds(IFormView view, String fieldName) {
        // The view must be an IListView or the cast throws ClassCastException. With no
        // ControlFilters the result is null rather than an empty list.
        IListView listView = (IListView) view;
        ControlFilters c = listView.getControlFilters();
        if (c == null) {
            return null;
        }
        List<Object> result = c.getFilter(fieldName);
        List<Long> ids = new ArrayList<>(result.size());
        for (Object v : result) {
            // Blank filter values are skipped; every other value must parse as a long or
            // NumberFormatException is thrown.
            if (!"".equals(v.toString())) {
                ids.add(Long.parseLong(v.toString()));
            }
        }
        return ids;
    }

    /**
     * 组装辅助属性FlexEntireData，需要手动入参：flexField-flexValue Map
     *
     * @return FlexEntireData
     */
    public static FlexEntireData buildFlexEntireData(Map<String, Object> flexFieldValueMap) {
        FlexEntireData flexEntireData = new FlexEntireData();
        List<FlexEntireData.FlexData> flexDatas = new ArrayList<>();

        for (Map.Entry<String, Object> entry : flexFieldValueMap.entrySet()) {
            String flexField = entry.getKey();
            Object value = entry.getValue();

            // FlexData is an inner class, so each instance is created from this FlexEntireData.
            FlexEntireData.FlexData flexData = flexEntireData.new FlexData();
            // Only Long and String values get a db type; other value types are added with the type
            // left unset.
            if (value instanceof Long) {
                flexData.setDbType(FlexEntireData.FlexFieldDataType.LONG);
            } else if (value instanceof String) {
                flexData.setDbType(FlexEntireData.FlexFieldDataType.STRING);
            }
            flexData.setPropId(flexField);
            flexData.setValue(value);
            // Null values are dropped, so a map of only nulls gives an empty flex data list.
            if (value != null) {
                flexDatas.add(flexData);
            }
        }
        flexEntireData.setFlexDatas(flexDatas);
        return flexEntireData;
    }

    /**
     * 保存新的辅助核算项
     *
     * @param flexEntireDatas
     */

    public static void saveNewAssgrpVal(List<FlexEntireData> flexEntireDatas) {

        // A bare MainEntityType built only to carry the table alias and the "gl" route key that
        // FlexService needs for the batch save.
        MainEntityType flexEntityType = new MainEntityType();
        flexEntityType.setAlias("T_GL_ASSIST");
        flexEntityType.setDBRouteKey("gl");

        FlexService.batchSaveFlexData(flexEntityType, flexEntireDatas);

    }

    /**
     * 获取入参会计期间的上一个会计期间
     *
     * @param curPeriodId
     */
    public static DynamicObject getPreviousPeriod(Object curPeriodId) {

        // A null id returns null without querying.
        if (curPeriodId == null) {
            return null;
        }

        try {

            String entityName = "bd_period";
            String selector = "id,name,periodtype.id periodtype_id,periodyear,periodnumber,begindate,enddate";

            // The current period's type is read from the loaded entity and then used to keep the
            // search within that period type.
            DynamicObject currPeriod = BusinessDataServiceHelper.loadSingle(curPeriodId, "bd_period");
            Object periodtypeid = currPeriod.get("periodtype_id");

            QFilter filterDate = new QFilter("id", "<", curPeriodId);
            QFilter filterType = new QFilter("periodtype.id", "=", periodtypeid);

            // The previous period is the one with the largest id below the current id in the same
            // type, found with id desc and top 1. This relies on period ids rising in time order
            // within a type.
            DynamicObjectCollection coll = QueryServiceHelper.query(entityName, selector, new QFilter[]{filterDate, filterType}, "id desc", 1);

            if (coll == null || coll.isEmpty()) {
                return null;
            } else {
                return coll.get(0);
            }
        } catch (Exception e) {
            // Any failure, including a current id that does not exist, is rethrown as
            // KDBizException with only the message.
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 查询同一期间类型下与period按compare比较的期间id
     *
     * @param compare
     * @param period
     * @return result
     */
    public static List<Long> getPeriodIds(String compare, Long period) {
        // Period 0 short-circuits to [0] with no query, and no sentinel is appended.
        if (period == 0) {
            List<Long> ids = new ArrayList<>();
            ids.add(0L);
            return ids;
        }

        QFilter periodTypeF = new QFilter("periodtype", "=", period / TYPE_PERIOD_L);
        // compare is passed straight to QFilter as the operator, so it must be one QFilter
        // accepts.
        QFilter periodFilter = new QFilter("id", compare, period);
        List<Long> result = new ArrayList<>();
        DataSet dataSet = QueryServiceHelper.queryDataSet("GLUtil.getPeriodIds", "bd_period", "id",
                new QFilter[]{periodTypeF, periodFilter}, null);
        try (DataSet ds = dataSet) {
            for (Row row : ds) {
                result.add(row.getLong(0));
            }
        }

        // A sentinel bound is appended after the query results: 0 for < and <=, MAX_PERIOD for >
        // and >=; any other operator, such as =, returns only the query rows.
        if (compare.equalsIgnoreCase("<") || compare.equalsIgnoreCase("<=")) {
            // 补充下限0
            result.add(0L);
        } else if (compare.equalsIgnoreCase(">") || compare.equalsIgnoreCase(">=")) {
            // 补充上限MAX_PERIOD
            result.add(MAX_PERIOD);
        }
        return result;
    }

    /**
     * 日期区间对应的会计期间id集合(不区分会计期间类型)
     *
     * @param beginDate 起始日期
     * @param endDate   结束日期
     * @return Set<Long>
     */
    public static Set<Long> getPeriodIdSet(Date beginDate, Date endDate) {
        // Type 0 is the "any period type" value for the overload below.
        return getPeriodIdSet(0L, beginDate, endDate);
    }

    /**
     * 日期区间对应的会计期间id集合
     *
     * @param periodType 会计期间类型
     * @param beginDate  起始日期
     * @param endDate    结束日期
     * @return Set<Long>
     */
    public static Set<Long> getPeriodIdSet(long periodType, Date beginDate, Date endDate) {
        // Only periods lying wholly inside the range match: they must begin on or after beginDate
        // and end on or before endDate.
        QFilter beginDateFilter = new QFilter("begindate", ">=", beginDate);
        QFilter endDateFilter = new QFilter("enddate", "<=", endDate);
        if (periodType != 0) {
            // The type condition is ANDed onto the end-date filter; the filter array is combined
            // with AND anyway, so the result is the same as a separate filter.
            endDateFilter.and(new QFilter("periodtype", "=", periodType));
        }
        DynamicObjectCollection coll = QueryServiceHelper.query("bd_period", "id", new QFilter[]{beginDateFilter, endDateFilter});
        Set<Long> pdIdSet = new HashSet<>();
        for (DynamicObject pd : coll) {
            pdIdSet.add(pd.getLong("id"));
        }
        return pdIdSet;
    }

    /**
     * 获取所有下级组织id
     *
     * @param parentList
     */
    public static Set<Long> getChildOrgId(String ovType, Long iOrgViewId, Set<Long> parentList, boolean includeParentSelf) {
        // Null or empty parents return an empty set before any query; the parents are added to the
        // result only when includeParentSelf is set.
        Set<Long> result = new HashSet<>();
        if (parentList == null || parentList.size() == 0) {
            return result;
        }
        if (includeParentSelf) {
            result.addAll(parentList);
        }

        // 查出所有数据进行集合计算（时间开销会较大）
        QFilter treeTypeFilter = new QFilter("view.treetype", "=", ovType);
        QFilter mainViewFilter = new QFilter("view", "=", iOrgViewId);
        // Loads the whole org/parent table for the given tree type and view once, so the recursive
        // helper can filter it in memory instead of querying per level.
        DataSet orgDataSet = QueryServiceHelper.queryDataSet("GLUtil.getParentOrgId", "bos_org_structure",
                "org,parent", new QFilter[]{treeTypeFilter, mainViewFilter}, null);
        try (DataSet d = orgDataSet){
            // The helper copies orgDataSet at each level, and this try-with-resources closes the
            // original once the walk finishes.
            getChildOrgIdHelper(parentList, result, orgDataSet);
        }
        return result;
    }

    /**
     * Convenience overload for one parent that uses the fixed view settings of the overload below.
     */
    public static Set<Long> getChildOrgId(Long parentId, boolean includeParentSelf) {
        Set<Long> parentList = new HashSet<>(1);
        parentList.add(parentId);
        return getChildOrgId(parentList, includeParentSelf);
    }

    /**
     * Same walk as the four-argument overload, but with tree type "10" and view number "10"
     * instead of caller-supplied values.
     */
    public static Set<Long> getChildOrgId(Set<Long> parentList, boolean includeParentSelf) {
        Set<Long> result = new HashSet<>();
        if (parentList == null || parentList.size() == 0) {
            return result;
        }
        if (includeParentSelf) {
            result.addAll(parentList);
        }

        // 当前设置10
        QFilter treeTypeFilter = new QFilter("view.treetype", "=", "10");
        QFilter mainViewFilter = new QFilter("view.number", "=", "10");
        DataSet orgDataSet = QueryServiceHelper.queryDataSet("GLUtil.getParentOrgId", "bos_org_structure",
                "org,parent", new QFilter[]{treeTypeFilter, mainViewFilter}, null);
        try (DataSet d = orgDataSet){
            getChildOrgIdHelper(parentList, result, orgDataSet);
        }
        return result;
    }

    /**
     * Descends one level per call and adds each child to result, then recurses with those children
     * as the new parents until a level has none. The recursion depth equals the depth of the org
     * tree.
     */
    private static void getChildOrgIdHelper(Set<Long> parentList, Set<Long> result, DataSet orgDataSet) {
        Set<Long> childOrgId = new HashSet<>();
        // Turns the Set's text form into a filter list; e.g. [1, 2] becomes (1, 2), giving "parent
        // in (1, 2)".
        String parentStr = parentList.toString().replace("[", "(").replace("]", ")");
        // Filtering consumes a DataSet, so each level filters a copy and orgDataSet stays reusable
        // for deeper levels.
        DataSet childOrgSet = orgDataSet.copy().filter("parent in " + parentStr); // 1->n 不去重, 需要复制一份原始数据
        try (DataSet s = childOrgSet){
            for (Row row : s) {
                Long org = row.getLong("org");
                // Null and zero org ids are skipped, so they never become parents of the next
                // level.
                if (org != null && org != 0) {
                    // 非空且非0
                    childOrgId.add(org);
                }
            }
            if (childOrgId.size() > 0) {//表示有下级组织
                result.addAll(childOrgId);//加入结果集
                //开始寻找下下级组织
                getChildOrgIdHelper(childOrgId, result, orgDataSet);
            }
        }
    }

    /**
     * Tries the direct record first, with the currency pair in the given order, and uses its
     * excval. Only if none exists does it look up the reversed pair and take that record's
     * indirectexrate. A precision of 0 leaves the scale untouched; e.g. excval 6.45678 with
     * precision 4 becomes 6.4568 by HALF_UP. If neither record exists, the result is null.
     */
    public static BigDecimal getExchangeRate(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID, Date date) {
        //查正向汇率
        BigDecimal exchangeRate = null;
        DynamicObject rateObj = getExchangeRateInfo(exchangeTableID, sourceCurrencyID, targetCurrencyID, date);
        if (null != rateObj) {
            exchangeRate = rateObj.getBigDecimal("excval");
            int precision = rateObj.getInt("precision");
            if (precision != 0) {
                exchangeRate = exchangeRate.setScale(precision, BigDecimal.ROUND_HALF_UP);
            }
        }
        //汇率表维护正向汇率
        if (exchangeRate != null) {
            return exchangeRate;
        }
        //查逆向汇率
        rateObj = getExchangeRateInfo(exchangeTableID, targetCurrencyID, sourceCurrencyID, date);
        if (null != rateObj) {
            exchangeRate = rateObj.getBigDecimal("indirectexrate");
            int precision = rateObj.getInt("precision");
            if (precision != 0) {
                exchangeRate = exchangeRate.setScale(precision, BigDecimal.ROUND_HALF_UP);
            }
        }
        return exchangeRate;
    }

    /**
     * Returns the enabled rate record in the table for the pair whose effectdate is latest, taking
     * the top 1 by effectdate desc. The record must not be later than date; a null date drops that
     * bound, so the latest record overall is returned.
     */
    public static DynamicObject getExchangeRateInfo(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID, Date date) {
        ORM orm = ORM.create();

        List<QFilter> filterList = new ArrayList<>();
        //汇率表
        QFilter exchangeTableFilter = new QFilter("exctable", "=", exchangeTableID);
        filterList.add(exchangeTableFilter);
        //原币
        QFilter sourceCurrencyFilter = new QFilter("orgcur", "=", sourceCurrencyID);
        filterList.add(sourceCurrencyFilter);
        //汇率表币别
        QFilter targetCurrencyFilter = new QFilter("cur", "=", targetCurrencyID);
        filterList.add(targetCurrencyFilter);
        //启用
        QFilter targetEnableFilter = new QFilter("enable", "=", "1");
        filterList.add(targetEnableFilter);

        //时间
        if (date != null) {
            QFilter dateFilter = new QFilter("effectdate", "<=", date);
            filterList.add(dateFilter);
        }

        String selectFields = "id,excval,indirectexrate,precision";
        String orderBys = "effectdate desc";
        int top = 1;

        QFilter[] filters = new QFilter[filterList.size()];
        for (int i = 0; i < filterList.size(); i++) {
            filters[i] = filterList.get(i);
        }
        List<DynamicObject> orms = orm.query("bd_exrate_tree", selectFields, filters, orderBys, top);

        if (orms != null && orms.size() > 0) {
            return orms.get(0);
        }

        return null;
    }

    public static Date strToDate(String strDate) {
        // Parses the English text form Date.toString produces, such as "Mon Jan 05 10:00:00 CST
        // 2015"; on text that does not match, parse with a ParsePosition returns null instead of
        // throwing.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * @param smdate
     * @param bdate
     * @throws ParseException
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Formatting and parsing with a day-only pattern drops the time of day, so the count is
        // whole calendar days in the JVM default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Rounding rather than truncating absorbs a day that is an hour short or long; e.g. 23
        // hours / 24 rounds to 1. A negative result means bdate is before smdate.
        long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

        // A count beyond int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static Date getCurMonthFirstDay() {
        // Digits in the pattern are literal text, so formatting then parsing yields midnight of
        // the chosen day in the JVM default zone; on a parse failure the current instant is
        // returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Calendar c = Calendar.getInstance();//获取当前日期
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        String dateStr = format.format(c.getTime());
        try {
            return format.parse(dateStr);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Adding one month before setting day 1 avoids overflow; e.g. 31 January plus one month lands
     * in February, and day 1 then gives 1 February at midnight.
     */
    public static Date getNextMonthFirstDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Calendar c = Calendar.getInstance();//获取当前日期
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,即为下月第一天
        String dateStr = format.format(c.getTime());
        try {
            return format.parse(dateStr);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * 返回时区一致的当前时间
     */
    public static String getNowByUserTimeZone() {
        // Formats now in the user's time zone from TimeServiceHelper; if formatting throws, a
        // fixed constant string is returned.
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        try {
            return sdf.format(now);
        } catch (Exception e) {
            return "2020-01-01 00:00:00";
        }
    }

    /**
     * 月初日期
     *
     * @param date
     */
    public static Date getMonthFirstCurDate(Date date) {
        // A null date means today. The calendar and the formatter both use the user's time zone,
        // so the day kept by the round trip is the user's local day.
        if (Objects.isNull(date)) {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);

        // The format/parse round trip gives midnight of the first day in the user's zone, whatever
        // the calendar time fields hold.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        format.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        String dateStr = format.format(cal.getTime());
        try {
            return format.parse(dateStr);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * 下月初日期（当天为1号时返回当天）
     *
     * @param date
     */
    public static Date getMonthLastCurDate(Date date) {
        if (Objects.isNull(date)) {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        cal.setTime(date);
        // A date already on day 1 stays in its month; otherwise it moves forward one month. E.g.
        // 15 March becomes 1 April and 1 March stays 1 March, both at midnight in the user's zone.
        if (cal.get(Calendar.DATE) != 1) {
            cal.add(Calendar.MONTH, 1);
        }
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        format.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        String dateStr = format.format(cal.getTime());
        try {
            return format.parse(dateStr);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * 当前日期往前推days天的开始时间
     *
     * @param days
     */
    public static Date getBeforeCurTimeByDays(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        // The calendar is lenient, so a day number of zero or below rolls back into earlier
        // months; e.g. on 3 May with days 5 the day becomes -2, which resolves to 28 April.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - days);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        sdf.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        try {
            // The round trip truncates to midnight in the user's zone; if parsing fails, the
            // untruncated calendar time is returned instead.
            return sdf.parse(sdf.format(cal.getTime()));
        } catch (Exception e) {
            return cal.getTime();
        }
    }

    /**
     * 当前日期开始时间
     */
    public static Date getBeginCurTime() {
        // Midnight at the start of today in the user's zone, obtained by the same format/parse
        // truncation as the other date helpers.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        sdf.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        try {
            return sdf.parse(sdf.format(cal.getTime()));
        } catch (Exception e) {
            return cal.getTime();
        }
    }

    /**
     * 当前日期结束时间
     */
    public static Date getEndCurTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        // Moving one day ahead before truncating makes the "end" of today the midnight that starts
        // tomorrow, which suits an exclusive upper bound.
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        sdf.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());
        try {
            return sdf.parse(sdf.format(cal.getTime()));
        } catch (Exception e) {
            return cal.getTime();
        }
    }

    /**
     * 币别精度
     *
     * @param currencyId 币别id
     * @return 币别精度
     */
    public static int getCurrencyScale(Long currencyId) {
        // Cached per thread and per currency, so bd_currency is read at most once per currency in
        // a thread. An unknown currency id makes the loader fail on getInt.
        return ThreadCache.get(ThreadCacheKey.getCurrencyPrecisionKey(currencyId, "convertamt"),
                () -> BusinessDataServiceHelper.loadSingleFromCache(currencyId, "bd_currency").getInt("amtprecision"));
    }


    /**
     * 是否账簿类型都为主账簿
     */
    public static boolean isOnlyMainBookType() {
        // True when no book types are configured, or when exactly one is configured and it equals
        // the main book type's id. A missing main book type with one configured type gives false.
        List<Long> acctBooksTypes = getAcctBooksTypesByConfig();
        DynamicObject mainBookType = AccSysUtil.getMainBookType();
        return acctBooksTypes.isEmpty() ||
                (acctBooksTypes.size() == 1 && Objects.nonNull(mainBookType) && acctBooksTypes.contains(mainBookType.getLong("id")));
    }

    /**
     *通过参数配置中获取账簿类型
     */
    public static List<Long> getAcctBooksTypesByConfig() {
        // Reads the setting from the root org, so the configuration is global rather than per
        // organisation. Each entry must be numeric text or parseLong throws.
        List<String> acctBooksTypes = SystemParamHelper.getSystemParamSettings(IctParamField.ACCTBOOKSTYPE,
                OrgUnitServiceHelper.getRootOrgId(), String.class);
        if (Objects.isNull(acctBooksTypes)) {
            acctBooksTypes = Collections.emptyList();
        }
        return acctBooksTypes.stream().map(Long::parseLong).collect(Collectors.toList());
    }

    /**
     * 通过参数获取账簿类型，如果结果为空，则返回主账簿类型
     */
    public static List<Long> getAcctBooksTypesOrDefaultByConfig() {
        List<Long> booksTypesByConfig = getAcctBooksTypesByConfig();
        // With nothing configured, falls back to a one-element list holding the main book type's
        // id; this path needs a main book type to exist.
        if (Objects.isNull(booksTypesByConfig) || booksTypesByConfig.isEmpty()) {
            DynamicObject mainBookType = AccSysUtil.getMainBookType();
            return Lists.newArrayList(mainBookType.getLong("id"));
        }
        return booksTypesByConfig;
    }

    /**
     * 获取主账簿类型id
     */
    public static Long getMainBookTypeId() {
        DynamicObject mainBookType = AccSysUtil.getMainBookType();
        return mainBookType.getLong("id");
    }


    /**
     * 获取空结果集
     *
     * @param clazz 用以区分不同类型的数据集
     * @return 空数据集
     */
    public static DataSet getEmptyDS(Class<?> clazz) {
        // Each caller class gets its own Algo key derived from its name. The set has no columns
        // and no rows, for code paths that must return a DataSet even when there is nothing to
        // query.
        return Algo.create(clazz.getName() + "#emptyDs").createDataSet(Collections.emptyIterator(), new RowMeta(new Field[0]));
    }


}
