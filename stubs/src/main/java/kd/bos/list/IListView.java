/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.list;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ControlFilters getControlFilters();
}
