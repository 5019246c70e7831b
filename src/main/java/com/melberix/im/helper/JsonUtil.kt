/*
 * Serializes any object to a JSON string through one shared Gson instance, writing into a
 * StringWriter and returning its text.
 */
package com.melberix.im.helper

import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import java.io.StringWriter
import java.io.Writer

object JsonUtil {
    val gson: Gson = Gson()
    fun newJsonWriter(): Writer {
        val writer = StringWriter()
        JsonWriter(writer).serializeNulls = true
        return writer
    }

    fun toJson(`object`: Any): String {
        val writer = newJsonWriter()
        gson.toJson(`object`, writer)
        return writer.toString()
    }
}
