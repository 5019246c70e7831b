/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.melberix.octopus.model.event

class NotifyClassOverClosePage
