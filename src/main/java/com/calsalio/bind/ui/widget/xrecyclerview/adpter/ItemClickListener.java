/*
 * Callback for row clicks, with one overload for brand items and one for section headers.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;

public interface ItemClickListener {
    void itemClicked(DeviceBrandBean deviceBrandBean);

    void itemClicked(DeviceTypeIdBean deviceTypeIdBean);
}
