package com.zenlemex.chatapp.friends.model

/** A user recommended to greet (/mf/business/heartRecommend). */
data class RecommendUserBean(
        var uid: String = "",
        var nickname: String? = null,
        var headPic: String? = null
)
