package com.example.zona.catchdoll.DateInterceptor;

/**
 * A screen or service that takes the replies and pushes addressed to its key in DataReturn.
 */
public interface ReturnDataApplyInterceptor {

    /**
     * @param remark    标记: the request tag, or the raw pushed message
     * @param code      "success", "failed", "failed_http", "game" or "100" (broadcast)
     * @param result    返回的数据: the body, the HTTP status, the error text or the message code
     * @param applyCode 申请码: the key the receiver is registered under
     */
    void returnDataApply(String remark, String code, String result, String applyCode);
}
