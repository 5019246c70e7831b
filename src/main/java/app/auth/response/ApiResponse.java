/*
 * Holds a response's state code, message and typed payload. Success means the state code is
 * exactly the string "0".
 */
package app.auth.response;

import android.text.TextUtils;

public class ApiResponse<T> {

    private String stateCode;
    private String stateInfo;
    private T data;

    public T getData() {
        return data;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    /**
     * TextUtils.equals treats a null stateCode as unequal to "0", so a missing code reports
     * failure.
     */
    public boolean isSuccess() {
        return TextUtils.equals(stateCode,"0");
    }

    @Override
    public String toString() {
        return "Response{" +
                "stateCode='" + stateCode + '\'' +
                ", stateInfo='" + stateInfo + '\'' +
                ", data=" + data +
                '}';
    }
}
