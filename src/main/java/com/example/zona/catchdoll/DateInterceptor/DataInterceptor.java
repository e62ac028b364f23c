package com.example.zona.catchdoll.DateInterceptor;

/**
 * Takes an HTTP outcome and hands it to the receiver registered under applyCode. code is
 * "success" (result is the body), "failed" (result is the HTTP status) or "failed_http".
 */
public interface DataInterceptor {

    void runnableMessage(String remark, String code, String result, String applyCode);

    /**
     * The category list (typeAssort).
     */
    void runnableMessageTitle(String remark, String code, String result, String applyCode);

    /**
     * The list of all machines (getEquipmentUrl).
     */
    void runnableMessageEquipment(String remark, String code, String result, String applyCode);
}
