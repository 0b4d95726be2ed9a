/*
 * The fields are private with setters only, so callers must set entityId, page and row before the
 * request is sent.
 */
package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for a page of the user's reports (/userReport/history).
 */
public class ReportHistoryRequest extends BaseRequest {
    private String entityId;
    private int page;
    private int row;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
