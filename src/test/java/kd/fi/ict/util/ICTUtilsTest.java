/*
 * Tests ICTUtils against the in-memory ORM store: each test saves the rows it needs, calls a
 * statically imported ICTUtils method and asserts on the result. clearStore empties the store
 * before every test, so no rows carry over between tests. The JVM default time zone and the user
 * time zone are global, so tests that change them restore both in finally blocks. Builders such as
 * row, org, rate, saveOrgs, savePeriods and saveParam make the fixtures, and row is reused by
 * VoucherUtilsTest.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.ICTUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.list.IListView;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ICTUtilsTest {

    /**
     * Arguments alternate name and value, so row("id", 1L, "number", "10") sets id to 1 and number
     * to "10"; an odd count throws ArrayIndexOutOfBoundsException and a non-String name throws
     * ClassCastException.
     */
    static DynamicObject row(Object... keysAndValues) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * All tests write into one shared store, so without this a test could see rows saved by
     * another.
     */
    @BeforeEach
    void clearStore() {
        ORM.clear();
    }

    /** View "10": 100 > (200 > 300, 400); view "20" of the same tree type: 910 under 200; 900 in no view "10". */
    private static void saveOrgs() {
        DynamicObject view10 = row("id", 1L, "number", "10", "treetype", "10");
        DynamicObject view20 = row("id", 2L, "number", "20", "treetype", "10");
        // Children are saved before their parents, so results must come from the parent links and
        // not from insertion order.
        ORM.save("bos_org_structure", org(view10, 300L, 200L, "1!2!3", 3), org(view10, 200L, 100L, "1!2", 2),
                org(view10, 100L, null, "1", 1), org(view10, 400L, 100L, "1!4", 2), org(view20, 910L, 200L, "1!2!9", 3),
                org(view20, 900L, null, "9", 1));
    }

    private static DynamicObject org(DynamicObject view, Long org, Long parent, String longNumber, int level) {
        return row("view", view, "org", org, "parent", parent, "longnumber", longNumber, "level", level);
    }

    /** Periods 1 to 3 of 2026, each from the 1st to the 28th of its month, in period types 1 and 2. */
    private static void savePeriods() {
        for (long type = 1; type <= 2; type++) {
            for (int month = 1; month <= 3; month++) {
                // With the ids the assertions expect, type 1 March is 120260003 and type 2 January
                // is 220260001.
                ORM.save("bd_period", row("id", type * TYPE_PERIOD_L + 2026 * YEAR_PERIOD_L + month,
                        "periodtype", row("id", type), "periodyear", 2026, "periodnumber", month,
                        "begindate", date("2026-0" + month + "-01"), "enddate", date("2026-0" + month + "-28")));
            }
        }
    }

    /**
     * A java.sql.Date at local midnight; it is also a java.util.Date and compares equal by its
     * milliseconds.
     */
    private static Date date(String day) {
        return java.sql.Date.valueOf(day);
    }

    private static void saveParam(String name, Long org, Object value) {
        // Keyed by the ict app's id, "10", the given org and 0L, the same place getSystemParam
        // reads from.
        AppParam param = new AppParam(AppMetadataCache.getAppInfo("ict").getId(), "10", org, 0L);
        SystemParamServiceHelper.saveAppParameter(param, name, value);
    }

    @Test
    void serializedStringRoundTrip() {
        HashMap<String, Object> map = new HashMap<>(Map.of("a", 1L, "b", "text", "c", new BigDecimal("2.5")));
        assertEquals(map, fromSerializedString(toSerializedString(map)));
        assertThrows(KDBizException.class, () -> fromSerializedString("not base64!"));
    }

    @Test
    void printErrorPutsTheCauseFirst() {
        // The innermost cause is printed first, so the text begins with the inner
        // IllegalArgumentException and the outer one follows later.
        String text = printError(new IllegalStateException("outer", new IllegalArgumentException("inner")));
        assertTrue(text.startsWith("java.lang.IllegalArgumentException: inner"));
        assertTrue(text.contains("java.lang.IllegalStateException: outer"));
        assertNull(printError(null));
    }

    @Test
    void gainSumSetSumsPerGroupAndRefillsDroppedColumns() {
        // Each column's type comes from the sample value at the same index: Long, String,
        // BigDecimal, Integer, Boolean, Long.
        Object[] types = {0L, "", BigDecimal.ZERO, 0, true, 0L};
        String[] names = {"org", "name", "amount", "qty", "flag", "big"};
        Field[] fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], DataType.of(types[i]));
        }
        List<Object[]> rows = List.of(new Object[]{1L, "a", new BigDecimal("1.5"), 2, true, 5L},
                new Object[]{2L, "b", new BigDecimal("2"), 3, true, 6L}, new Object[]{1L, "c", new BigDecimal("3"), 4, true, 7L});
        // Org 1 sums to 1.5 + 3 = 4.5 and org 2 keeps 2, in first-seen order.
        DataSet ds = gainSumSet(Algo.create("test").createDataSet(rows.iterator(), new RowMeta(fields)),
                new String[]{"org"}, new String[]{"amount"});
        // All six columns return in their original order although only org and amount survive the
        // grouping.
        assertEquals(Arrays.asList(names), getDataSetCols(ds));
        List<List<Object>> result = new java.util.ArrayList<>();
        for (Row row : ds) {
            result.add(Arrays.asList(row.get(0), row.get(1), row.get(2), row.get(3), row.get(4), row.get(5)));
        }
        // Dropped columns are refilled with typed defaults rather than any row's value: '' for
        // name, 0 for qty, 0L for big, and false for flag even though every input row held true.
        assertEquals(List.of(List.of(1L, "", new BigDecimal("4.5"), 0, false, 0L),
                List.of(2L, "", new BigDecimal("2"), 0, false, 0L)), result);
    }

    @Test
    void emptyDataSetHasNoColumnAndNoRow() {
        DataSet ds = getEmptyDS(getClass());
        assertTrue(getDataSetCols(ds).isEmpty());
        assertFalse(ds.iterator().hasNext());
    }

    @Test
    void superiorOrgsTopFirst() {
        saveOrgs();
        // Chains run from the top down: 100, 200, 300, and true adds the org itself at the end.
        assertEquals(List.of(100L, 200L, 300L), getAllSuperiorOrgIds(300L, true));
        // A string id works too, and false leaves 300 out.
        assertEquals(List.of(100L, 200L), getAllSuperiorOrgIds("300", false));
        assertEquals(List.of(100L), getAllSuperiorOrgIds(100L, true));
        // A root with false gives an empty list, not null.
        assertEquals(List.of(), getAllSuperiorOrgIds(100L, false));
        // 900 has no row in view 10, yet true still yields it alone.
        assertEquals(List.of(900L), getAllSuperiorOrgIds(900L, true));
    }

    @Test
    void childOrgsOnEveryLevel() {
        saveOrgs();
        // Every level below 100 is found, 300 through 200, while 910, whose row is in view 20, is
        // not; false leaves 100 out.
        assertEquals(Set.of(200L, 300L, 400L), getChildOrgId(100L, false));
        assertEquals(Set.of(200L, 300L), getChildOrgId(Set.of(200L), true));
        // "10" and 2L match view 20's treetype and id, and there only 910 lies under 200.
        assertEquals(Set.of(910L), getChildOrgId("10", 2L, Set.of(200L), false));
        // No start orgs gives an empty set, even with true.
        assertEquals(Set.of(), getChildOrgId(Set.of(), true));
    }

    @Test
    void systemParamOfAnOrgOrTheDefault() {
        saveParam("crosscheck", 7L, "true");
        assertEquals("true", getSystemParam("crosscheck", 7L));
        assertTrue(getBooleanParam("crosscheck", 7L, false));
        // Org 8 has no saved value, so the default passed in decides the answer.
        assertFalse(getBooleanParam("crosscheck", 8L, false));
        assertTrue(getBooleanParam("crosscheck", 8L, true));
    }

    @Test
    void customFilterIdsSkipEmptyValues() {
        ControlFilters filters = new ControlFilters();
        // The empty string is skipped, "11" is parsed and Long 12 is taken as is, giving [11, 12].
        filters.addFilter("org", "");
        filters.addFilter("org", "11");
        filters.addFilter("org", 12L);
        assertEquals(List.of(11L, 12L), getCustomFilterIds(listView(filters), "org"));
        // The single-id form gives the first id, 11, and a field with no filter entry gives null.
        assertEquals(11L, getCustomFilterId(listView(filters), "org"));
        assertNull(getCustomFilterId(listView(filters), "currency"));
        // Null control filters give null, not an empty list.
        assertNull(getCustomFilterIds(listView(null), "org"));
    }

    private static IListView listView(ControlFilters filters) {
        return new IListView() {
            public ControlFilters getControlFilters() {
                return filters;
            }

            public void showForm(BillShowParameter parameter) {
            }
        };
    }

    @Test
    void flexDataBuiltAndSaved() {
        // The null f0003 yields no flex entry; the others keep map order and take a db type from
        // their Java type, Long as LONG and String as STRING.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("f0001", 5L);
        values.put("f0002", "text");
        values.put("f0003", null);
        FlexEntireData data = buildFlexEntireData(values);
        assertEquals(List.of("f0001 LONG", "f0002 STRING"),
                data.getFlexDatas().stream().map(d -> d.getPropId() + " " + d.getDbType()).toList());
        // Saving writes the values as a row of T_GL_ASSIST, which the query reads back.
        saveNewAssgrpVal(List.of(data));
        DynamicObject saved = QueryServiceHelper.query("T_GL_ASSIST", "f0001,f0002", null).get(0);
        assertEquals(5L, saved.get("f0001"));
        assertEquals("text", saved.get("f0002"));
    }

    @Test
    void previousPeriodOfTheSameType() {
        savePeriods();
        // 220260003 is March of type 2, and the previous period keeps the type, so it is 220260002
        // and not type 1's 120260002.
        DynamicObject previous = getPreviousPeriod(220260003L);
        assertEquals(220260002L, previous.getLong("id"));
        assertEquals(2L, previous.getLong("periodtype_id"));
        // January has no earlier period, so null, and a null id gives null too, but an id with no
        // period row, 999, throws KDBizException.
        assertNull(getPreviousPeriod(220260001L));
        assertNull(getPreviousPeriod(null));
        assertThrows(KDBizException.class, () -> getPreviousPeriod(999L));
    }

    @Test
    void periodIdsBeforeOrAfter() {
        savePeriods();
        // Type 1 periods before March are January and February, followed by 0L; for ">=" the list
        // ends with MAX_PERIOD instead.
        assertEquals(List.of(120260001L, 120260002L, 0L), getPeriodIds("<", 120260003L));
        assertEquals(List.of(120260002L, 120260003L, MAX_PERIOD), getPeriodIds(">=", 120260002L));
        // For 0L, which matches no saved period, the result is [0L] alone.
        assertEquals(List.of(0L), getPeriodIds(">", 0L));
    }

    @Test
    void periodIdsWithinDates() {
        savePeriods();
        // Only periods lying wholly inside the range count: March runs to the 28th, past 15 March,
        // so it is left out, and both period types are returned.
        assertEquals(Set.of(120260001L, 120260002L, 220260001L, 220260002L),
                getPeriodIdSet(date("2026-01-01"), date("2026-03-15")));
        assertEquals(Set.of(220260001L, 220260002L), getPeriodIdSet(2L, date("2026-01-01"), date("2026-03-15")));
    }

    @Test
    void exchangeRateInForceOnTheDate() {
        // Rows 1 to 3 convert 1 to 2 from 1 Jan, 1 Feb (disabled, enable "0") and 1 Mar; row 4
        // converts 3 to 1.
        ORM.save("bd_exrate_tree", rate(1L, 1L, 2L, "2026-01-01", "1", "0.138889", 4),
                rate(2L, 1L, 2L, "2026-02-01", "0", "0.5", 4), rate(3L, 1L, 2L, "2026-03-01", "1", "0.15", 4),
                rate(4L, 3L, 1L, "2026-01-01", "1", "2", 2));
        // On 15 Feb the disabled 1 Feb row is passed over and the 1 Jan rate applies: 0.138889 at
        // precision 4 is 0.1389.
        assertEquals(new BigDecimal("0.1389"), getExchangeRate(1L, 1L, 2L, date("2026-02-15")));
        // On 1 Mar the rate that takes effect that day already applies, and 0.15 at scale 4 reads
        // 0.1500.
        assertEquals(new BigDecimal("0.1500"), getExchangeRate(1L, 1L, 2L, date("2026-03-01")));
        // No 1->3 row exists, so the 3->1 row answers with its indirect rate 0.987654 at its
        // precision 2: 0.99.
        assertEquals(new BigDecimal("0.99"), getExchangeRate(1L, 1L, 3L, date("2026-02-15")));
        assertNull(getExchangeRate(1L, 1L, 2L, date("2025-12-31")));
        // With a null date the info lookup gives row 3, the one with the latest effective date.
        assertEquals(3L, getExchangeRateInfo(1L, 1L, 2L, null).getLong("id"));
    }

    private static DynamicObject rate(Long id, Long from, Long to, String day, String enable, String excval, int precision) {
        return row("id", id, "exctable", 1L, "orgcur", from, "cur", to, "effectdate", date(day), "enable", enable,
                "excval", new BigDecimal(excval), "indirectexrate", new BigDecimal("0.987654"), "precision", precision);
    }

    @Test
    void dateTextAndDaysBetween() throws Exception {
        Date date = new Date(1_781_234_567_000L);
        // strToDate reads the text Date.toString writes, which drops milliseconds, so the test
        // time ends in 000 to allow an equal round trip.
        assertEquals(date, strToDate(date.toString()));
        // 23:00 on 1 Jan to 01:00 on 3 Jan is 26 hours yet counts as 2, so days are counted by
        // calendar date, not by elapsed 24-hour spans.
        assertEquals(2, daysBetween(Timestamp.valueOf("2026-01-01 23:00:00"), Timestamp.valueOf("2026-01-03 01:00:00")));
        TimeZone serverZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // In Berlin clocks go forward on 29 March 2026, so noon 28 March to noon 30 March is
            // 47 hours and must still count as 2.
            assertEquals(2, daysBetween(Timestamp.valueOf("2026-03-28 12:00:00"), Timestamp.valueOf("2026-03-30 12:00:00")));
        } finally {
            TimeZone.setDefault(serverZone);
        }
    }

    @Test
    void dayAndMonthBounds() {
        LocalDate today = LocalDate.now();
        assertEquals(start(today.withDayOfMonth(1)), getCurMonthFirstDay());
        assertEquals(start(today.withDayOfMonth(1).plusMonths(1)), getNextMonthFirstDay());
        assertEquals(start(LocalDate.of(2026, 5, 1)), getMonthFirstCurDate(Timestamp.valueOf("2026-05-17 15:30:00")));
        assertEquals(start(today.withDayOfMonth(1)), getMonthFirstCurDate(null));
        // 17 May maps to 1 June but 1 May maps to 1 May itself, so a date already on the first of
        // a month is not moved forward.
        assertEquals(start(LocalDate.of(2026, 6, 1)), getMonthLastCurDate(Timestamp.valueOf("2026-05-17 15:30:00")));
        assertEquals(start(LocalDate.of(2026, 5, 1)), getMonthLastCurDate(Timestamp.valueOf("2026-05-01 15:30:00")));
        // Three days ago at midnight; the begin and end of the current time are today's and
        // tomorrow's midnight.
        assertEquals(start(today.minusDays(3)), getBeforeCurTimeByDays(3));
        assertEquals(start(today), getBeginCurTime());
        assertEquals(start(today.plusDays(1)), getEndCurTime());
        LocalDateTime now = LocalDateTime.parse(getNowByUserTimeZone(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // No user time zone is set at this point, so the user-zone text must match the JVM clock
        // to within 5 seconds.
        assertTrue(Duration.between(now, LocalDateTime.now()).abs().getSeconds() < 5);
        TimeZone serverZone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            TimeServiceHelper.setUserTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            // With the JVM in UTC and the user in Shanghai (UTC+8), 19:00Z on 30 April is 03:00 on
            // 1 May for the user, whose 1 May midnight is 16:00Z on 30 April.
            Date mayFirstMorning = Date.from(Instant.parse("2026-04-30T19:00:00Z"));
            Date mayFirst = Date.from(Instant.parse("2026-04-30T16:00:00Z"));
            // Both methods take the month from the user's zone, where it is already May, not from
            // UTC.
            assertEquals(mayFirst, getMonthFirstCurDate(mayFirstMorning));
            assertEquals(mayFirst, getMonthLastCurDate(mayFirstMorning));
        } finally {
            TimeZone.setDefault(serverZone);
            TimeServiceHelper.setUserTimeZone(null);
        }
    }

    /**
     * Midnight of the day in the JVM default zone as it stands when called, so it follows a zone
     * the test has set.
     */
    private static Date start(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void currencyScaleReadOncePerThread() throws Exception {
        DynamicObject currency = row("id", 1L, "amtprecision", 2);
        ORM.save("bd_currency", currency, row("id", 5L, "amtprecision", 3));
        assertEquals(2, getCurrencyScale(1L));
        assertEquals(3, getCurrencyScale(5L));
        currency.set("amtprecision", 4);
        // The saved object now holds 4, yet this thread still gets 2, so the first read is kept
        // for the thread.
        assertEquals(2, getCurrencyScale(1L));
        int[] other = new int[1];
        // A new thread has no kept value and reads the current 4.
        Thread thread = new Thread(() -> other[0] = getCurrencyScale(1L));
        thread.start();
        thread.join();
        assertEquals(4, other[0]);
    }

    @Test
    void acctBooksTypesFromTheRootOrgsParam() {
        saveOrgs();
        // The parameter is saved on 100, the root org of view 10.
        ORM.save("bd_accountbookstype", row("id", MAIN_BOOK_TYPEID, "number", "01", "name", "main"));
        // A null value gives an empty configured list, while the OrDefault form falls back to the
        // main book type alone.
        saveParam("acctbookstype", 100L, null);
        assertEquals(List.of(), getAcctBooksTypesByConfig());
        assertEquals(List.of(MAIN_BOOK_TYPEID), getAcctBooksTypesOrDefaultByConfig());
        assertTrue(isOnlyMainBookType());
        assertEquals(MAIN_BOOK_TYPEID, getMainBookTypeId());
        // The leading comma makes an empty piece that is skipped, so the list still holds only the
        // main type.
        saveParam("acctbookstype", 100L, "," + MAIN_BOOK_TYPEID);
        assertTrue(isOnlyMainBookType());
        // Type 5 keeps its written place ahead of the main type, and the setting is no longer
        // main-only.
        saveParam("acctbookstype", 100L, "5," + MAIN_BOOK_TYPEID);
        assertEquals(List.of(5L, MAIN_BOOK_TYPEID), getAcctBooksTypesOrDefaultByConfig());
        assertFalse(isOnlyMainBookType());
    }
}
