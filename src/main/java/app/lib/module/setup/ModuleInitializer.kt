package app.lib.module.setup

import android.app.Application

/**
 * Set-up entry for the app's library modules, run last by AppInitializer once the
 * Application exists. Only the module set-up hook callers use.
 */
object ModuleInitializer {

    @Volatile
    private var application: Application? = null

    /** Idempotent: only the first call records the Application. */
    fun init(application: Application) {
        if (this.application == null) this.application = application
    }
}
