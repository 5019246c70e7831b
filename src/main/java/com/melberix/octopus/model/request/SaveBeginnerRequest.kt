/*
 * Mutable holder of a guide type plus client version and edition, defaulting to empty strings and
 * zero.
 */
package com.melberix.octopus.model.request

class SaveBeginnerRequest {
    var beginner_guide_type: String? = ""
    var client_version: String? = ""
    var client_edition: Int = 0

    /**
     * Written by hand because a plain class otherwise inherits the identity-based toString.
     */
    override fun toString(): String {
        return "SaveBeginnerRequest(beginner_guide_type=$beginner_guide_type, client_version=$client_version, client_edition=$client_edition)"
    }


}
