// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry serves:
// only the members the booking dialog calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
