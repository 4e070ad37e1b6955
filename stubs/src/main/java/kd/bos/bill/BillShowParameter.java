/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.bill;

import kd.bos.form.ShowType;

/**
 * Keeps only form id, key, statuses and show type; the platform's class extends FormShowParameter
 * and carries far more settings.
 */
public class BillShowParameter {
    private final OpenStyle openStyle = new OpenStyle();
    private String formId;
    private Object pkId;
    private BillOperationStatus billStatus;
    private OperationStatus status;

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public static class OpenStyle {
        private ShowType showType;

        public ShowType getShowType() {
            return showType;
        }

        public void setShowType(ShowType showType) {
            this.showType = showType;
        }
    }
}
