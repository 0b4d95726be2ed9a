package com.lormedex.feizao.event;

import com.lormedex.feizao.response.LoginResponse;

/**
 * The user of a blocked account asked for customer service.
 */
public class BlockUserEvent {
    public final LoginResponse.BlockUserInfoDTO blockUserInfo;

    public BlockUserEvent(LoginResponse.BlockUserInfoDTO blockUserInfo) {
        this.blockUserInfo = blockUserInfo;
    }
}
