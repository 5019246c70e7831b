/*
 * Lists player error kinds, each pairing a numeric type with a string message, and maps an
 * incoming message string back to its constant.
 */
package com.renvatro.comment;

public enum IVViewError {
    PROJECT_NOT_EXIST(0, "project_not_exist"),// 项目不存在
    GET_CONFIG_FAILED(1, "get_config_failed"),// 获取配置失败
    API_NONSUPPORT(2, "api_nonsupport"),//该方法不支持
    IV_LOADING_FAILED(3, "iv_loading_failed"),//互动影片加载失败
    PLAY_ERROR(4, "play_error"),//播放错误
    PROJECT_IS_TAKEDOWN(5, "project_is_takedown"),//项目已下架
    SDK_VERSION_NONSUPPORT(6, "sdk_version_nonsupport");//sdk版本不支持

    private int errorType;
    private String errorMessage;

    IVViewError(int errorType, String errorMessage) {
        // Types run 0 to 6 in declaration order, matching each constant's ordinal.
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public static IVViewError fromError(String error) {
        // Matching is by message, calling equals on the constant's string so a null error does not
        // throw. Unmatched input, null included, falls back to PLAY_ERROR, so "play_error" and
        // "unknown" both return PLAY_ERROR.
        if (PROJECT_NOT_EXIST.errorMessage.equals(error)) {
            return PROJECT_NOT_EXIST;
        } else if (GET_CONFIG_FAILED.errorMessage.equals(error)) {
            return GET_CONFIG_FAILED;
        } else if (API_NONSUPPORT.errorMessage.equals(error)) {
            return API_NONSUPPORT;
        } else if (IV_LOADING_FAILED.errorMessage.equals(error)) {
            return IV_LOADING_FAILED;
        } else if (PLAY_ERROR.errorMessage.equals(error)) {
            return PLAY_ERROR;
        } else if (PROJECT_IS_TAKEDOWN.errorMessage.equals(error)) {
            return PROJECT_IS_TAKEDOWN;
        } else if (SDK_VERSION_NONSUPPORT.errorMessage.equals(error)) {
            return SDK_VERSION_NONSUPPORT;
        } else {
            //默认播放错误
            return PLAY_ERROR;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorType() {
        return errorType;
    }
}
