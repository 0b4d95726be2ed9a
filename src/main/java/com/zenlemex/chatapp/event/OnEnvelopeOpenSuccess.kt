package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.model.RewardResultBean

/**
 * 抢红包成功
 */
class OnEnvelopeOpenSuccess(val bean: RewardResultBean)
