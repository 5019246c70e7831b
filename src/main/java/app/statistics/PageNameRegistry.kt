/*
 * Maps page class names to page names, which a subclass fills in prepare; unknown names map to an
 * empty string.
 */
package app.statistics

abstract class PageNameRegistry {

    private val pageNames = mutableMapOf<String, String>()

    abstract fun prepare()

    fun putPageName(pageClassReference: String, pageName: String) {
        pageNames[pageClassReference] = pageName
    }

    fun getPageName(pageClassReference: String): String {
        return pageNames[pageClassReference] ?: ""
    }

}
