/*
 * Plays WeChat's part in sign-in. Robolectric has no WeChat app, so the login button only toasts
 * and finishes. The test then builds WXEntryActivity itself and calls onResp with a SendAuth
 * reply, as WeChat would. The first test covers a reply after the app's process restarted, whose
 * user-info request cannot connect. Another covers an accepted reply that registers the account,
 * stores its openid and model, and logs in again after a restart. The last covers the three
 * refusal codes and a server refusal for an account without an openid.
 */
package com.example.zona.catchdoll.login;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.wxapi.Constants;
import com.example.zona.catchdoll.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WechatSignInTest extends LoginFlow {

    /** The WeChat app's part: it opens WXEntryActivity and hands it the SendAuth reply. */
    private static WXEntryActivity wechatReplies(int errCode, String code) {
        WechatLoginActivity login = Robolectric.buildActivity(WechatLoginActivity.class).setup().get();
        // With no WeChat app under the test, the button toasts and closes the screen.
        click(login, R.id.gogogo);
        assertEquals("请先安装微信!", lastToast());
        assertTrue(login.isFinishing());
        return reply(errCode, code);
    }

    private static WXEntryActivity reply(int errCode, String code) {
        // Built directly, as WeChat would start it once the user answers.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void replyAfterAppRestartWithNetworkErrorReturnsToLogin() {
        Constants.wx_api = null; // the app's process was restarted while the user was in WeChat
        // The URL is kept so the finally block can put it back for other tests.
        String userInfo = WXEntryActivity.GetUnionIDRequest;
        // Port 1 on the loopback address, where the user-info request fails, which is the case
        // this test needs.
        WXEntryActivity.GetUnionIDRequest = "http://127.0.0.1:1/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        try {
            WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, "wxcode-xiaoming");
            waitUntil("user info request fails", entry::isFinishing);
            assertEquals("网络超时,请重新尝试", lastToast());
            // The progress dialog is closed before the screen finishes.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // After the failure the user is sent back to WechatLoginActivity.
            next(entry, WechatLoginActivity.class);
        } finally {
            WXEntryActivity.GetUnionIDRequest = userInfo;
        }
    }

    @Test
    public void weChatReplyRegistersSavesUserAndOpensMain() {
        WXEntryActivity entry = wechatReplies(BaseResp.ErrCode.ERR_OK, "wxcode-xiaoming");
        // The screen finishes only once registerByWechat has answered.
        waitUntil("registerByWechat reply", entry::isFinishing);
        next(entry, MainActivity.class);
        assertEquals("微信小明", SaveCommand.getWawaUserCommand().getNickname());
        // The openid is stored encrypted under the key "opneid", and the model entry holds
        // "nickname".
        String stored = ShareUtil.GetData(RuntimeEnvironment.getApplication(), "user", "opneid");
        assertEquals("oWx_xiaoming", new MD5(Config.salt).decrypt(stored));
        assertEquals("nickname", ShareUtil.GetData(RuntimeEnvironment.getApplication(), "user", "model"));

        // After a restart the stored data alone logs the account in again.
        assertTrue(restart().isLoginStatus());
        assertEquals("ok", outcome);
        assertEquals("微信小明", SaveCommand.getWawaUserCommand().getNickname());
    }

    @Test
    public void refusedReplyOrServerErrorShowsWhy() {
        // Each refusal code gives its own toast and finishes the screen.
        WXEntryActivity denied = wechatReplies(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        waitUntil("denied", denied::isFinishing);
        assertEquals("拒绝授权", lastToast());
        WXEntryActivity cancelled = wechatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        waitUntil("cancelled", cancelled::isFinishing);
        assertEquals("取消授权", lastToast());
        WXEntryActivity failed = wechatReplies(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        waitUntil("failed", failed::isFinishing);
        assertEquals("授权失败", lastToast());
        // After a failure the screen leads back to WechatLoginActivity.
        next(failed, WechatLoginActivity.class);

        // a WeChat account without an openid, which registerByWechat refuses with a message
        GameData.WechatAccount noOpenid = new GameData.WechatAccount();
        // The reply below carries this code, so the server works on this account, whose openid is
        // empty.
        noOpenid.code = "wxcode-noopenid";
        noOpenid.openid = "";
        synchronized (server.data()) {
            server.data().wechat.add(noOpenid);
        }
        WXEntryActivity refused = wechatReplies(BaseResp.ErrCode.ERR_OK, "wxcode-noopenid");
        waitUntil("registerByWechat reply", refused::isFinishing);
        assertEquals("缺少opneid", lastToast());
        assertFalse(service.isLoginStatus());
        // The refusal leaves the user logged out and starts no other screen.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}
