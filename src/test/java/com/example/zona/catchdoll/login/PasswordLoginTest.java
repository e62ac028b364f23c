/*
 * Drives LoginActivity and ForgetPwdActivity through their real fields and buttons. Before each
 * test the service's Netty channel is brought up and a fresh LoginActivity is built. One test
 * covers a name login that is stored encrypted and logs in again after a restart. Another covers
 * the refusals for a missing field, a wrong password and an unknown name, followed by a login by
 * phone number. The last two cover a forgotten password reset with an SMS code, and the forget
 * screen's own refusals. Each click waits for its toast, which may come only after the server's
 * reply.
 */
package com.example.zona.catchdoll.login;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.smssdk.SMSSDK;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordLoginTest extends LoginFlow {

    private LoginActivity login;

    @Before
    public void openLogin() {
        connect();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void userNameLoginIsStoredAndSurvivesRestart() {
        type(login, R.id.userName_et, "tester01");
        type(login, R.id.password_et, "123456");
        assertEquals("登录成功", clickForToast(login, R.id.login_bt));
        assertTrue(login.isFinishing());
        // A name login finishes with result code 0, whereas registration in RegisterTest finishes
        // with 1.
        assertEquals(0, shadowOf(login).getResultCode());
        assertTrue(service.isLoginStatus());
        MD5 md5 = new MD5(Config.salt);
        String stored = ShareUtil.GetData(RuntimeEnvironment.getApplication(), "user", "userName");
        // The user name is stored as cipher text under the shared salt, not as typed.
        assertEquals("tester01", md5.decrypt(stored));

        // restart clears the in-memory user first, so this login rests on the stored, encrypted
        // data alone.
        assertTrue(restart().isLoginStatus());
        assertEquals("ok", outcome);
        assertEquals("tester01", SaveCommand.getWawaUserCommand().getUserName());
    }

    @Test
    public void emptyOrWrongFieldsAreRefusedAndPhoneLogsIn() {
        // Only the name is filled, so the empty password is refused.
        type(login, R.id.userName_et, "tester01");
        assertEquals("请输入账号或密码！", clickForToast(login, R.id.login_bt));
        type(login, R.id.password_et, "654321");
        assertEquals("密码错误", clickForToast(login, R.id.login_bt));
        // The wrong password stays typed, so this refusal comes from the unknown name.
        type(login, R.id.userName_et, "nobody99");
        assertEquals("用户不存在", clickForToast(login, R.id.login_bt));
        // None of the three refusals closes the screen or logs the service in.
        assertFalse(login.isFinishing());
        assertFalse(service.isLoginStatus());

        // A phone number in the name field logs into the account that owns it, here tester01.
        type(login, R.id.userName_et, "13800000001");
        type(login, R.id.password_et, "123456");
        assertEquals("登录成功", clickForToast(login, R.id.login_bt));
        assertEquals("tester01", SaveCommand.getWawaUserCommand().getUserName());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        assertEquals("忘记密码", clickForToast(login, R.id.forgetPwd_tv));
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.phoneNumber_findPwd_et, "13900000002");
        click(forget, R.id.yzm_findPwd_bt);
        // The SMS stub keeps the last code it sent; the next line types a code sure to differ from
        // it: 0001 if the sent code is 0000, otherwise 0000.
        String code = SMSSDK.getLastCodeForTests();
        type(forget, R.id.yzm_findPwd_et, code.equals("0000") ? "0001" : "0000");
        type(forget, R.id.newPwd_et, "lily999");
        type(forget, R.id.sureNewPwd_et, "lily999");
        // The finally block sets lily2018's stored password back to the cipher text of 654321, so
        // the reset does not stay in the shared server data.
        try {
            assertEquals("验证码错误", clickForToast(forget, R.id.resetPwd));
            type(forget, R.id.yzm_findPwd_et, code);
            assertEquals("密码重置成功", clickForToast(forget, R.id.resetPwd));
            assertTrue(forget.isFinishing());
            // The reset made through the phone 13900000002 takes effect on the account lily2018.
            type(login, R.id.userName_et, "lily2018");
            type(login, R.id.password_et, "lily999");
            assertEquals("登录成功", clickForToast(login, R.id.login_bt));
        } finally {
            // The stub server's data is read and written under its own lock throughout these
            // tests.
            synchronized (server.data()) {
                for (GameData.User u : server.data().users) {
                    if ("lily2018".equals(u.userName)) u.userPass = new MD5(Config.salt).encrypt("654321");
                }
            }
        }
    }

    @Test
    public void forgetPasswordRefusesEmptyOrWrongFields() {
        click(login, R.id.forgetPwd_tv);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // With every field empty, the completeness check answers.
        assertEquals("请将相关信息填写完整！", clickForToast(forget, R.id.resetPwd));
        // A ten-digit phone is refused for its format, even though the two passwords also differ.
        type(forget, R.id.phoneNumber_findPwd_et, "1390000000");
        type(forget, R.id.yzm_findPwd_et, "1234");
        type(forget, R.id.newPwd_et, "lily999");
        type(forget, R.id.sureNewPwd_et, "lily998");
        assertEquals("手机格式错误,请重新输入。", clickForToast(forget, R.id.resetPwd));
        type(forget, R.id.phoneNumber_findPwd_et, "13700000009");
        assertEquals("两次密码输入不一样", clickForToast(forget, R.id.resetPwd));
        type(forget, R.id.sureNewPwd_et, "lily999");
        // Every local check passes here, so the refusal is the server's answer for an unregistered
        // phone.
        assertEquals("该手机号未注册", clickForToast(forget, R.id.resetPwd));
        assertFalse(forget.isFinishing());
    }
}
