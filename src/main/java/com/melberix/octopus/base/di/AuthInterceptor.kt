/*
 * OkHttp interceptor that rebuilds each request and adds an authorization header holding the
 * current account token when that token is non-empty. Any failure while reading the token is
 * swallowed, and the request proceeds without the header.
 */
package com.melberix.octopus.base.di

import android.text.TextUtils
import cn.melberix.android.account.MelbeRixAccount
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        try {
            if (!TextUtils.isEmpty(MelbeRixAccount.getAccountToken())) {
                builder.addHeader("authorization", MelbeRixAccount.getAccountToken())
            }
        } catch (e: Throwable) {

        }
        return chain.proceed(builder.build())
    }
}
