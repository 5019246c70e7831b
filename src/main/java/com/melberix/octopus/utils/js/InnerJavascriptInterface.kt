package com.melberix.octopus.utils.js

import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * The "_dsbridge" object a page calls as call(method, args). Objects added with addJS answer the
 * calls: "name" goes to the object added without a namespace, "ns.name" to the one added under
 * ns. The named @JavascriptInterface method gets the "data" value of args (JSON), and the reply
 * is {"code":0,"data":result}, or code -1 when there is no such method.
 */
class InnerJavascriptInterface {
    private val objects = mutableMapOf<String, Any>()

    fun addJS(obj: Any, namespace: String?) {
        objects[namespace ?: ""] = obj
    }

    @JavascriptInterface
    fun call(methodName: String, argStr: String?): String {
        val dot = methodName.lastIndexOf('.')
        val target = objects[if (dot < 0) "" else methodName.substring(0, dot)]
        val name = methodName.substring(dot + 1)
        val method = target?.javaClass?.methods?.firstOrNull {
            it.name == name && it.parameterTypes.size == 1 && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return JSONObject().put("code", -1).put("data", "").toString()
        val data = argStr?.let { JSONObject(it).opt("data") }?.toString() ?: ""
        return JSONObject().put("code", 0).put("data", method.invoke(target, data)).toString()
    }
}
