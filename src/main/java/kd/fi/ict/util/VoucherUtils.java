/*
 * Opens one gl_voucher bill in a new main tab, in edit or view mode depending on the current
 * user's permissions. Edit mode needs two checks to pass. If a modify rule filter exists, the
 * voucher must match it, and the user must also hold the PERM_MODIFY permission on the given
 * organization. If either check fails, the voucher opens in view mode.
 */
package kd.fi.ict.util;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class VoucherUtils {
    private static final String PERM_MODIFY = "4715a0df000000ac";
    private static final String OP_MODIFY= "modify";

    public static void hyperLinkSingleVoucher(long orgId, long voucherId, IFormView view) {
        // 处理超链接单击
        if (null == view) {
            return;
        }

        BillShowParameter baseShowParameter = new BillShowParameter();
        baseShowParameter.setFormId("gl_voucher");
        baseShowParameter.setPkId(voucherId);
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        // This starts as true so that when no rule filter exists, the organization permission
        // check alone decides.
        boolean bEditable = true;
        QFilter ruleFilter = PermissionServiceHelper
                .getOperationRuleFilter("83bfebc8000017ac","gl_voucher",OP_MODIFY,null);
        if (null != ruleFilter) {
            QFilter filterId = new QFilter("id", "=", voucherId);
            // The result is true only if the row with this id also passes the rule filter, so a
            // voucher outside the filter opens read-only.
            bEditable = QueryServiceHelper.exists("gl_voucher", new QFilter[]{filterId, ruleFilter});
        }
        // Only a return value of 1 counts as granted, and the &= keeps a false result from the
        // rule filter check.
        bEditable &= (1 == PermissionServiceHelper.checkPermission(RequestContext.getOrCreate().getCurrUserId(),
                "DIM_ORG",orgId,"83bfebc8000017ac","gl_voucher",PERM_MODIFY));

        // Bill status and operation status are set as a pair so that the form's two mode settings
        // match.
        if (bEditable) {
            baseShowParameter.setBillStatus(BillOperationStatus.EDIT);
            baseShowParameter.setStatus(OperationStatus.EDIT);
        } else {
            baseShowParameter.setBillStatus(BillOperationStatus.VIEW);
            baseShowParameter.setStatus(OperationStatus.VIEW);
        }
        view.showForm(baseShowParameter);
    }
}
