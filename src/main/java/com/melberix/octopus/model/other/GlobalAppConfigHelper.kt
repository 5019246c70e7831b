/*
 * Holds the app's global remote configuration in process-wide fields. The values come from a
 * server response or, if that fails, from a copy cached in KeyValueStore. initData fetches the
 * config, parses its JSON into AppConfigResp, then keeps, caches and applies it. If parsing yields
 * null or the stream errors, asyncLocalData reuses the last cached config. asyncData copies values
 * out of a config: tips and screen sizes into this object's fields, and URL prefixes and keys into
 * AppConfig and WebConfig. Until one of these paths succeeds, the fields keep their
 * resource-string and numeric defaults.
 */
package com.melberix.octopus.model.other

import android.text.TextUtils
import app.rx.RxSchedulers
import app.storage.KeyValueStore
import com.melberix.im.helper.JsonUtil
import com.melberix.kittenweb.WebConfig
import com.melberix.octopus.R
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.model.resp.AppConfigResp
import com.melberix.octopus.network.api.ClassApi
import com.melberix.octopus.utils.ResourceUtils

object GlobalAppConfigHelper {
    /**
     * Set by initData from a parsed response and by asyncLocalData from a cached one; while it is
     * null, channelConfigs is null too.
     */
    var appConfig: AppConfigResp? = null
    var isPhoneDevice: Boolean = false

    val channelConfigs: List<AppConfigResp.ChannelsBean>?
        get() {
            return appConfig?.channels
        }

    // 撤回消息提示
    var recall_msg_tips: String = ResourceUtils.getString(R.string.str_classroom_recall_msg)
    // 截屏提示
    var teacher_obtain_screenshot_tips: String = ResourceUtils.getString(R.string.str_teacher_obtain_screenshot_tips)

    // 正常分辨率大小
    var normal_screen_size: Double = 9.0
    // 不正常分辨率tips
    var unnormal_screen_size_tips = ResourceUtils.getString(R.string.str_device_error_tips)
    /**
     * Defaults to 8.0 and is replaced by constants.formal_user_screen_size whenever the config has
     * constants.
     */
    var formal_user_screen_size: Double = 8.0
    var unformal_user_screen_size_tips = ResourceUtils.getString(R.string.str_device_error_tips)

    //环信消息安全检测
    // 是否使用环信消息安全检测(true使用,false不使用)
    var using_im_msg_check: Boolean = true
    //安全敏感词检测后 发送不成功的消息需要替换成提示的 tips
    var im_msg_check_err_tips: String = ""

    /**
     * Applies a config field by field. A string from constants replaces the current value only if
     * it is non-null, while the numeric sizes and the check flag are overwritten whenever
     * constants exists. A null constants, domains or keys section leaves earlier values untouched,
     * so a partial config changes only what it carries.
     */
    private fun asyncData(remoteConfig: AppConfigResp) {
        remoteConfig.run {
            constants?.let {
                it.recall_msg_tips?.let {
                    recall_msg_tips = it
                }
            }
            constants?.let {
                // With constants present, this always replaces the 9.0 default, even when the
                // server sends a zero.
                normal_screen_size = it.normal_screen_size.toDouble()
            }
            constants?.let {
                it.unnormal_screen_size_tips?.let {
                    unnormal_screen_size_tips = it
                }
            }
            constants?.let {
                formal_user_screen_size = it.formal_user_screen_size.toDouble()
            }
            constants?.let {
                it.unformal_user_screen_size?.let {
                    unformal_user_screen_size_tips = it
                }
            }
            constants?.let {
                it.teacher_obtain_screenshot_tips?.let {
                    teacher_obtain_screenshot_tips = it
                }
            }
            constants?.let {
                using_im_msg_check = it.isUsing_im_msg_check
            }
            constants?.let {
                it.im_msg_check_err_tips?.let {
                    im_msg_check_err_tips = it
                }
            }

            // Each prefix is copied only when it is non-null and non-empty, since
            // TextUtils.isEmpty covers both. An empty value in the response therefore keeps the
            // URL already set instead of blanking it.
            domains?.run {
                if (!TextUtils.isEmpty(pdf_pre))
                    AppConfig.pdfPre = pdf_pre
                if (!TextUtils.isEmpty(kitten_pre))
                    WebConfig.setUrl(kitten_pre)
                if (!TextUtils.isEmpty(wood_pre))
                    AppConfig.woodPre = wood_pre
                if (!TextUtils.isEmpty(account_token_pre))
                    AppConfig.accountTokenPre = account_token_pre
                if (!TextUtils.isEmpty(hybrid_token_pre))
                    AppConfig.hybridTokenPre = hybrid_token_pre
                if (!TextUtils.isEmpty(trainer_pre))
                    AppConfig.trainerPre = trainer_pre
                if (!TextUtils.isEmpty(creation_activity_pre))
                    AppConfig.creationActivityPre = creation_activity_pre
            }

            // The same rule applies to the SDK keys: a blank entry keeps the current AppConfig
            // key.
            keys?.run {
                if (!TextUtils.isEmpty(hx_app_key))
                    AppConfig.hxAppKey = hx_app_key
                if (!TextUtils.isEmpty(ry_app_key))
                    AppConfig.ryAppKey = ry_app_key
            }
        }
    }

    /**
     * Restores the last cached config. If one is present, it is stored again under the same key,
     * applied, and kept as appConfig; a missing entry changes nothing.
     */
    fun asyncLocalData() {
        var remoteConfig: AppConfigResp? = null
        try {
            // The cast throws ClassCastException if the stored value has another type, and the
            // catch below then deletes the entry so later reads cannot fail the same way.
            remoteConfig = KeyValueStore.get("APP_GLOBAL_REMOTE_CONFIG") as AppConfigResp?
            if (remoteConfig != null) {
                KeyValueStore.put("APP_GLOBAL_REMOTE_CONFIG", remoteConfig)
                asyncData(remoteConfig)
                appConfig = remoteConfig
            }
        } catch (e: Throwable) {
            // Any failure, from the cast or from asyncData, drops the cached entry while the
            // fields keep whatever values were already applied.
            KeyValueStore.remove<Any>("APP_GLOBAL_REMOTE_CONFIG")
        }
    }

    /**
     * Starts the request and returns at once. Results arrive asynchronously and subscribe ignores
     * the emitted values, so callers cannot wait for completion through this method.
     */
    fun initData() {
        ApiClient.getInstance().create(ClassApi::class.java)
                      .getGeneralConfig()
                      .compose(RxSchedulers.ioToMainTransformer())
                      .map {
                          // If data is not a String, the cast throws and the error handler below
                          // falls back to the cache. Gson returns null for empty input, which
                          // leads to the else branch.
                          val appConfigResp = JsonUtil.gson
                                                      .fromJson(it.data as String, AppConfigResp::class.java)
                          if (appConfigResp != null) {
                              this.appConfig = appConfigResp
                              // The response is persisted before asyncData runs. If asyncData
                              // throws, the error path calls asyncLocalData, which applies this
                              // cached copy again; a second failure deletes it.
                              KeyValueStore.put("APP_GLOBAL_REMOTE_CONFIG", appConfigResp)
                              asyncData(appConfigResp)
                          } else {
                              asyncLocalData()
                          }
                      }
                      .subscribe({}) {
                          // Network, cast, parse and apply errors all end here and fall back to
                          // the cached config.
                          asyncLocalData()
                      }
    }
}
