/*
 * Runs an RxJava request that emits a Result<T> on behalf of a RootActivity and turns the outcome
 * into UI feedback and callbacks. The instance request forwards to requestWithDialog. That method
 * optionally shows a loading dialog, binds the stream to the activity lifecycle and moves work to
 * IO with delivery on main, then hands over to the companion request to subscribe. Emitted values
 * go to handleResult, which treats a non-success Result as a failure. Thrown errors go to
 * handleError, which maps the exception type to a localized message. Both paths end by calling
 * complete.
 */
package com.melberix.octopus.base.ui.helper

import android.text.TextUtils
import app.rx.RxSchedulers
import com.melberix.im.helper.JsonUtil
import com.melberix.octopus.R
import com.melberix.octopus.account.expiry.LoginExpiredHandler
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.model.resp.HttpErrorResp
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.utils.ResourceUtils
import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.text.ParseException

/**
 * Holds only the activity, so one helper can serve many requests from the same screen.
 */
class HttpRequestHelper(private val rootActivity: RootActivity<*>) {

    fun <T> request(
        observable: Observable<Result<T>>?,
        success: (Result<T>) -> Unit,
        fail: (String?, Boolean,String?) -> Unit = { _, _, _ -> },
        complete: () -> Unit = {},
        successButEmpty: Boolean = false,
        hideToast: Boolean = false,
        useDialog: Boolean = true,
        cancelable: Boolean = true,
        err: (Throwable) -> Unit = {},
    ): Disposable? = requestWithDialog(
        rootActivity,
        observable,
        success,
        fail,
        complete,
        successButEmpty,
        hideToast,
        useDialog,
        cancelable,
        err,
    )

    companion object {

        // useDialog is passed on as dismissDialog, so handleResult stops the dialog only when this
        // method showed it.
        fun <T> requestWithDialog(
            rootActivity: RootActivity<*>,
            observable: Observable<Result<T>>?,
            success: (Result<T>) -> Unit,
            fail: (String?, Boolean,String?) -> Unit,
            complete: () -> Unit,
            successButEmpty: Boolean,
            hideToast: Boolean,
            useDialog: Boolean,
            cancelable: Boolean,
            err: (Throwable) -> Unit,
        ): Disposable? {
            if (useDialog) {
                rootActivity.showDialog(cancelable = cancelable)
            }
            val observable1 =
                observable?.compose(rootActivity.bindToLifecycle())?.compose(RxSchedulers.ioToMainTransformer())
            return request(
                rootActivity,
                observable1,
                success,
                fail,
                complete,
                successButEmpty,
                hideToast,
                useDialog,
                err
            )
        }

        // Returns null and subscribes nothing when observable is null; otherwise returns the
        // subscription so callers can dispose it early.
        fun <T> request(
            rootActivity: RootActivity<*>,
            observable: Observable<Result<T>>?,
            success: (Result<T>) -> Unit,
            fail: (String?, Boolean,String?) -> Unit,
            complete: () -> Unit,
            successButEmpty: Boolean,
            hideToast: Boolean,
            dismissDialog: Boolean,
            err: (Throwable) -> Unit
        ): Disposable? {
            val disposable = observable?.compose(rootActivity.bindToLifecycle())?.subscribe({ resp ->
                handleResult(
                    hideToast,
                    rootActivity,
                    fail,
                    success,
                    complete,
                    dismissDialog,
                    resp
                )

            }, { error ->
                handleError(rootActivity, this, fail, err, hideToast, complete, error)
            })
            return disposable
        }

        private fun <T> handleResult(
            hideToast: Boolean,
            rootActivity: RootActivity<*>,
            fail: (String?, Boolean,String?) -> Unit,
            success: (Result<T>) -> Unit,
            complete: () -> Unit,
            dismissDialog: Boolean,
            resp: Result<T>
        ) {
            // A successful transport with isSuccess false is still a failure: fail gets the server
            // message with isNetworkError false and the server error code.
            if (!resp.isSuccess) {
                if (!hideToast) {
                    rootActivity.showToast(resp.error_msg)
                }
                fail(resp.error_msg, false, resp.error_code)
                // The error code is checked for login expiry only after the caller's fail callback
                // has run.
                LoginExpiredHandler.handleLoginExpired(resp.error_code)
            }else {
                success(resp)
            }
            // complete runs on both branches, before the content view is restored and the dialog
            // is stopped.
            complete()
            rootActivity.showContentView()
            if (dismissDialog) {
                rootActivity.stopDialog()
            }
        }

        private fun handleError(
            rootActivity: RootActivity<*>,
            requestHandler: HttpRequestHelper.Companion,
            fail: (String?, Boolean,String?) -> Unit,
            err: (Throwable) -> Unit,
            hideToast: Boolean,
            complete: () -> Unit,
            error: Throwable
        ) {
            // Every branch of the when below assigns msg, so it is always set before use.
            var msg: String?
            var isNetworkError = false
            when (error) {
                is HttpException -> {
                    // The check is 500 or greater. For example, 500 and 503 give the
                    // server-exception text, while client errors fall to the generic request error.
                    if (error.code() >= 500) {
                        msg = ResourceUtils.getString(R.string.err_http_server_exception)
                    } else {
                        msg = ResourceUtils.getString(com.melberix.octopus.R.string.common_request_err)
                        // Only 422 responses have their body read; other 4xx codes keep the
                        // generic request error text.
                        if (error.code() == 422) {
                            try {
                                // The body buffer is cloned so reading it does not consume the
                                // response source.
                                val json = (error).response()?.errorBody()?.source()?.buffer?.clone()
                                    ?.readString(StandardCharsets.UTF_8)
                                val resp = JsonUtil.gson.fromJson<HttpErrorResp>(json, HttpErrorResp::class.java)
                                // The server code doubles as the fallback text; for example
                                // error_code "X" resolves as ("X", "X"), while a missing code
                                // resolves as (null, generic request error).
                                var errorCodeMsg = resp.error_code ?: msg
                                errorCodeMsg = ErrorMessageResolver.resolveErrorMessage(resp.error_code, errorCodeMsg)
                                msg = errorCodeMsg
                            } catch (e: Exception) {
                                msg = ResourceUtils.getString(R.string.err_http_json_error)
                            }
                        }
                    }
                }

                is JsonParseException, is JSONException, is ParseException -> {
                    msg = ResourceUtils.getString(R.string.err_http_json_error)
                }

                is ConnectException, is SocketTimeoutException, is UnknownHostException -> {
                    // Only these three connection failures set isNetworkError and switch the
                    // activity to its network error view.
                    isNetworkError = true
                    rootActivity.showNetworkErr()
                    msg = ResourceUtils.getString(com.melberix.octopus.R.string.err_http_network_err)
                }

                is NumberFormatException -> {
                    msg = ResourceUtils.getString(R.string.err_http_num_error)
                }


                else -> msg = ResourceUtils.getString(com.melberix.octopus.R.string.common_request_err)
            }
            AppLogger.errorByClass(requestHandler ,"error msg:${error.message}")
            // The dialog is stopped on every error, whatever useDialog was.
            rootActivity.stopDialog()
            // The error code passed to fail is the fixed string "exception err", unlike the server
            // code passed by handleResult.
            fail(msg, isNetworkError,"exception err")
            err(error)
            // The toast is skipped when the caller hides it or the message is empty.
            if (!hideToast && !TextUtils.isEmpty(msg)) {
                rootActivity.showToast(msg)
            }
            complete()
        }
    }
}
