/*
 * Immutable data class of seven string fields, with value-based equals, hashCode and copy.
 */
package com.melberix.octopus.model.other

data class AppInfo(
   val user_id:String,
   val sys:String,
   val app_ver:String,
   val sys_ver:String,
   val app_name:String,
   val channel:String,
   val app_pid:String
)
