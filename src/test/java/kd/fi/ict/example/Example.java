/*
 * Runs with no database: main first saves rows through ORM.save under the entity names ICTUtils
 * queries, then prints what the lookups return, so those lookups depend on the saves above them;
 * only the summing step at the end builds its own rows.
 */
package kd.fi.ict.example;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.fi.ict.util.ICTUtils;

/** Saves an org tree, three periods and an exchange rate into the stand-in store, then calls ICTUtils on them. */
public class Example {
    public static void main(String[] args) {
        DynamicObject view = new DynamicObject().set("id", 1L).set("number", "10").set("treetype", "10");
        // Tree in the single view 10: 100 is the root with 200 and 400 under it, and 300 under
        // 200; longnumber joins the numbers from the root down with '!', and level counts depth
        // from 1.
        ORM.save("bos_org_structure", org(view, 100L, null, "1", 1), org(view, 200L, 100L, "1!2", 2),
                org(view, 300L, 200L, "1!2!3", 3), org(view, 400L, 100L, "1!4", 2));
        DynamicObject monthly = new DynamicObject().set("id", 1L);
        for (int month = 1; month <= 3; month++) {
            // Ids are 120260000 plus the month, so January to March 2026 get 120260001 to
            // 120260003, all of period type 1, each ending on the 28th.
            ORM.save("bd_period", new DynamicObject().set("id", 120260000L + month).set("name", "2026-0" + month)
                    .set("periodtype", monthly).set("periodyear", 2026).set("periodnumber", month)
                    .set("begindate", Date.valueOf("2026-0" + month + "-01")).set("enddate", Date.valueOf("2026-0" + month + "-28")));
        }
        // A single enabled rate from currency 1 to 2, in force from 2026-01-01, with precision 4;
        // excval 0.138889 is about 1/7.2.
        ORM.save("bd_exrate_tree", new DynamicObject().set("id", 1L).set("exctable", 1L).set("orgcur", 1L).set("cur", 2L)
                .set("enable", "1").set("effectdate", Date.valueOf("2026-01-01")).set("excval", new BigDecimal("0.138889"))
                .set("indirectexrate", new BigDecimal("7.2")).set("precision", 4));

        // As the tests assert for the same tree and periods, 300's chain prints top-down with
        // itself as [100, 200, 300], 100's children on every level are 200, 300 and 400, and
        // March's previous period is February, 120260002.
        System.out.println("superior orgs of 300: " + ICTUtils.getAllSuperiorOrgIds(300L, true));
        System.out.println("child orgs of 100: " + ICTUtils.getChildOrgId(100L, false));
        System.out.println("period before 120260003: " + ICTUtils.getPreviousPeriod(120260003L));
        Date day = Date.valueOf("2026-02-10");
        // 1->2 rounds excval to precision 4, giving 0.1389; there is no 2->1 row, so as in the
        // tests the 1->2 row answers with its indirect rate 7.2 at precision 4.
        System.out.println("rate 1->2: " + ICTUtils.getExchangeRate(1L, 1L, 2L, day) + ", 2->1: " + ICTUtils.getExchangeRate(1L, 2L, 1L, day));

        RowMeta meta = new RowMeta(new Field[]{new Field("org", DataType.of(0L)), new Field("name", DataType.of("")),
                new Field("amount", DataType.of(BigDecimal.ZERO))});
        List<Object[]> rows = Arrays.asList(new Object[]{100L, "a", new BigDecimal("1.5")},
                new Object[]{200L, "b", new BigDecimal("2")}, new Object[]{100L, "c", new BigDecimal("3")});
        // Groups on org and sums amount: org 100 gets 1.5 + 3 = 4.5 and org 200 gets 2, while
        // name, dropped by the grouping, comes back as an empty string and the column list stays
        // org, name, amount.
        DataSet sums = ICTUtils.gainSumSet(Algo.create("example").createDataSet(rows.iterator(), meta),
                new String[]{"org"}, new String[]{"amount"});
        System.out.println("sum of amount by org " + ICTUtils.getDataSetCols(sums) + ":");
        for (Row row : sums) {
            System.out.println("  " + row.get("org") + ", '" + row.get("name") + "', " + row.get("amount"));
        }
    }

    private static DynamicObject org(DynamicObject view, Long org, Long parent, String longNumber, int level) {
        return new DynamicObject().set("view", view).set("org", org).set("parent", parent).set("longnumber", longNumber)
                .set("level", level);
    }
}
