package com.gj.basemodule.db.model;

/**
 * One user of the recommendation list (/mf/user/queryStatus) shown in a chat.
 */
public class RecommendUserBean {
}
