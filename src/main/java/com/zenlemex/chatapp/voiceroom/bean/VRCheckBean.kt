package com.zenlemex.chatapp.voiceroom.bean

import java.io.Serializable

/**
 * The answer to "may I create a room": the cover and title of one's last room (to start the form
 * from), the owner's share (proportion) and a tip.
 */
class VRCheckBean : Serializable {
    var cover: String = ""
    var title: String = ""
    var proportion: String? = null
    var tips: String? = null
}
