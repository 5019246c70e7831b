/*
 * Stores the IM tokens this app obtained for two messaging services, and reports through checkData
 * whether at least one of them is present.
 */
package com.melberix.octopus.model.other;

import android.text.TextUtils;

/**
 * <p>存储自己获取的IMToken</p>
 */
public class IMTokenInfo {
    /**
     * 环信token
     */
    private String huanxinToken;
    /**
     * 融云token
     */
    private String rongyunToken;


    /**
     * 检查是否存在IM的Token
     *
     * false：表示没有Token
     */
    public boolean checkData() {
        // One non-empty token is enough, because TextUtils.isEmpty counts both null and zero
        // length as empty. If both tokens are unset, checkData returns false.
        if (!TextUtils.isEmpty(huanxinToken) || !TextUtils.isEmpty(rongyunToken)) {
            return true;
        }
        return false;
    }

    public String getHuanxinToken() {
        return huanxinToken;
    }

    public String getRongyunToken() {
        return rongyunToken;
    }

    public void setHuanxinToken(String huanxinToken) {
        this.huanxinToken = huanxinToken;
    }

    public void setRongyunToken(String rongyunToken) {
        this.rongyunToken = rongyunToken;
    }
}
