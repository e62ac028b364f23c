/*
 * Two static methods POST to a configured URL through HttpOK and pass every outcome to the given
 * DataInterceptor, tagged with a request name and the caller's applyCode. typeGet reports through
 * runnableMessageTitle and getEquipments through runnableMessageEquipment. Each report has a
 * status: "success" with the body text, "failed" with the HTTP code as text, or "failed_http" with
 * a fixed message when the call itself fails.
 */
package com.example.zona.catchdoll.contact;

import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.DataInterceptor;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TypeEquipmentGet {
    /**
     * These tags are the first argument of each report, so the receiver can tell the two requests
     * apart.
     */
    private static final String typeAssort = "typeAssort";
    private static final String EQUIPMENT = "EQUIPMENT";

    /**
     * 查询设备分类
     * @param dateInterceptor
     * @param applyCode
     */
    public static void typeGet(final DataInterceptor dateInterceptor, final String applyCode) {
        Logger.d("typeGet分类设备获取url：" + Config.typeAssort);
        // setHeader is left empty, so no headers are added here.
        HttpOK.postHttp(Config.typeAssort, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dateInterceptor.runnableMessageTitle(typeAssort, "failed_http", "网络不可用",applyCode);
                Logger.d("typeGet分类设备获取url："+ "failed_http");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success. Any other code, 201 or 204 included, is
                // reported as "failed" with a payload such as "500".
                if(response.code() == 200){
                    // string() consumes the response body, so it can be read only once here.
                    dateInterceptor.runnableMessageTitle(typeAssort, "success", response.body().string(),applyCode);
                }else {
                    dateInterceptor.runnableMessageTitle(typeAssort, "failed", "" + response.code(),applyCode);
                }
            }
        });
    }

    /**
     * 查询出所有的wawa机
     * @param dateInterceptor
     * @param applyCode
     */
    public static void getEquipments(final DataInterceptor dateInterceptor, final String applyCode) {
        Logger.d("getEquipment获取所有设备url：" + Config.getEquipmentUrl);
        HttpOK.postHttp(Config.getEquipmentUrl, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dateInterceptor.runnableMessageEquipment(EQUIPMENT, "failed_http", "网络不可用",applyCode);
                Logger.d("getEquipment获取所有设备url："+ "failed_http");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200){
                    dateInterceptor.runnableMessageEquipment(EQUIPMENT, "success", response.body().string(),applyCode);
                }else {
                    dateInterceptor.runnableMessageEquipment(EQUIPMENT, "failed", "" + response.code(),applyCode);
                }
            }
        });
    }
}
