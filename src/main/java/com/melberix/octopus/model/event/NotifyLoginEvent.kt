/*
 * Data class that pairs one of four Type constants with a ticket string, which callers may leave
 * out.
 */
package com.melberix.octopus.model.event

data class NotifyLoginEvent constructor(val type: Type,val authTicket: String = "") {
  enum class Type{
    BIND_PHONE,RETURN_LOGIN,FORGET_PASSWORD,LOGIN_SUCCESS
  }
}
