/*
 * Holds an optional IMToken list and total count, both null by default.
 */
package com.melberix.octopus.model.resp

import java.util.ArrayList

data class TokenModel(
    var items: ArrayList<IMToken>? = null, var total: Int? = null
)
