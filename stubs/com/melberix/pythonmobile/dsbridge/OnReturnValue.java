// Stand-in for the DSBridge-Android copy the Python editor was built with
// (com.melberix.pythonmobile.dsbridge, not in the first commit): reply of a JavaScript handler.
package com.melberix.pythonmobile.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
