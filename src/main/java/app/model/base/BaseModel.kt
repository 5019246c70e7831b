/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package app.model.base

abstract class BaseModel {}
