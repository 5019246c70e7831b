/*
 * Holds one shared Gson instance, created once on first access.
 */
package app.debug

import com.google.gson.Gson

internal object GsonProvider {
    val gson = Gson()
}
