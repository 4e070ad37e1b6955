/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.form;

import kd.bos.bill.BillShowParameter;

/** A form's view; the plug-in that calls the library hands it in. */
public interface IFormView {
    void showForm(BillShowParameter parameter);
}
