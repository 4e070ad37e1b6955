/*
 * Checks the page VoucherUtils.hyperLinkSingleVoucher opens for one voucher: each call must hand
 * the callback a parameter for gl_voucher with the voucher's id in a new main tab, and edit or
 * view mode follows the current user's permission on the org and the modify rule filter.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.ICTUtilsTest.row;
import static org.junit.jupiter.api.Assertions.*;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.form.ShowType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import org.junit.jupiter.api.Test;

class VoucherUtilsTest {
    /**
     * Set by the callback; cleared before each call so a call that never reaches the callback
     * fails on null.
     */
    private BillShowParameter shown;

    private String open(long orgId, long voucherId) {
        shown = null;
        VoucherUtils.hyperLinkSingleVoucher(orgId, voucherId, parameter -> shown = parameter);
        assertEquals("gl_voucher", shown.getFormId());
        assertEquals(voucherId, shown.getPkId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        return shown.getBillStatus() + " " + shown.getStatus();
    }

    @Test
    void editWhenRuleFilterAndPermissionPass() {
        ORM.clear();
        ORM.save("gl_voucher", row("id", 1L, "billstatus", "A"), row("id", 2L, "billstatus", "C"));
        RequestContext.getOrCreate().setCurrUserId(7L);
        // User 7 holds the permission on org 10 only, so org 11 opens in view mode.
        PermissionServiceHelper.grant(7L, 10L, "gl_voucher", "4715a0df000000ac");
        // Voucher 1 has status A and passes the modify rule, while voucher 2 with status C does
        // not and opens for view despite the permission.
        PermissionServiceHelper.setOperationRuleFilter("gl_voucher", "modify", new QFilter("billstatus", "=", "A"));
        assertEquals("EDIT EDIT", open(10L, 1L));
        assertEquals("VIEW VIEW", open(10L, 2L));
        assertEquals("VIEW VIEW", open(11L, 1L));
        // With no rule filter, the permission alone decides.
        PermissionServiceHelper.setOperationRuleFilter("gl_voucher", "modify", null);
        assertEquals("EDIT EDIT", open(10L, 2L));
        assertEquals("VIEW VIEW", open(11L, 2L));
        // A null callback must not throw.
        VoucherUtils.hyperLinkSingleVoucher(10L, 1L, null);
    }
}
