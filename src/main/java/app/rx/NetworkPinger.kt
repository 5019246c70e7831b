/*
 * Runs the system ping against one host, sending five packets 0.6 s apart, and blocks until its
 * output ends. It returns each output line followed by a newline; any exception yields the
 * exception's message instead, which may be null.
 */
package app.rx

import java.io.BufferedReader
import java.io.InputStreamReader

object NetworkPinger {
    fun pingHost(ipAddress: String): String? {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "5", "-i", "0.6", ipAddress))
            try {
                BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                    val result = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        result.append("$line\n")
                    }
                    result.toString()
                }
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
