// Stand-in for the DSBridge-Android copy the Python editor was built with
// (com.melberix.pythonmobile.dsbridge, not in the first commit): lets an asynchronous native
// method answer the page later.
package com.melberix.pythonmobile.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
