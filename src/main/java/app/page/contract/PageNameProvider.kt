/*
 * Contract for any page that supplies its name as a string.
 */
package app.page.contract

interface PageNameProvider {

    fun obtainPageName(): String
}
