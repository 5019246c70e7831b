/*
 * Has no fields, so only the class type itself carries any information.
 */
package com.melberix.im.model.eventbus

class NotifyIMRefresh {
}
