/*
 * Keeps the WeChat app id and secret in encrypted form, along with a shared IWXAPI instance.
 * regToWx creates that instance lazily and uses it to start a WeChat authorization request, and
 * WXEntryActivity later reuses and clears the same instance.
 */
package com.example.zona.catchdoll.wxapi;

import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.application.WawaApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;

public class Constants {

	/**
	 * 微信分配的公众号ID（开发者需要修改）
	 */
	public final static String APP_ID = "HS5G7y+eD4JqYdNJ8Pr0BKkaqAqvuflDYszluqsry+8=";
	public final static String APPSERECT = "bMkyWQ70hCn8CyA8VztpsWmuCT9b9twCcMO4xfp7EKK3mw1axIvOuV5oJryTqagM";

	/**
	 * APP_ID is decrypted with MD5 keyed by Config.salt. Without WeChat installed, only a toast is
	 * shown; otherwise a snsapi_userinfo auth request is sent, and its answer arrives in
	 * WXEntryActivity.onResp.
	 */
	public static void regToWx() {
		if(wx_api==null){
			try {
				MD5 md5 = new MD5(Config.salt);
				wx_api = WXAPIFactory.createWXAPI(WawaApplication.sApplicationContext,md5.decrypt(APP_ID), false);
				wx_api.registerApp(md5.decrypt(APP_ID));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (!wx_api.isWXAppInstalled()) {
			ToastUtil.showToast(WawaApplication.sApplicationContext,"请先安装微信!");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			wx_api.sendReq(req);
		}
	}

	public static IWXAPI wx_api;
}
