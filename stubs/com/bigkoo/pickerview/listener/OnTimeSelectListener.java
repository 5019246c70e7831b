// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry serves:
// only the members the booking dialog calls.
package com.bigkoo.pickerview.listener;

import android.view.View;
import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
