package com.zenlemex.chatapp.model.response;

/**
 * The user's auto-greeting settings.
 */
public class AutoPickupSettingResponse {
}
