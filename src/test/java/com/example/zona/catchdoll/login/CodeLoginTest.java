/*
 * Opens CodeLoginActivity from LoginActivity before each test, then drives the phone and code
 * fields through clickForToast, checking the toast each click gives. One test signs in with the
 * code the SMS library last sent. The other walks the phone and code rules in order and must end
 * with no activity started.
 */
package com.example.zona.catchdoll.login;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CodeLoginTest extends LoginFlow {

    private CodeLoginActivity codeLogin;

    @Before
    public void openCodeLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // clickForToast clicks the view and returns the toast that click showed.
        assertEquals("手机验证码登录", clickForToast(login, R.id.yzm_tv));
        codeLogin = next(login, CodeLoginActivity.class);
    }

    @Test
    public void matchingSmsCodeOpensMain() {
        type(codeLogin, R.id.edname, "13800000001");
        assertEquals("发送验证码成功", clickForToast(codeLogin, R.id.main_hq));
        // SMSSDK.getLastCodeForTests returns the code just sent, so this is the matching case.
        type(codeLogin, R.id.edagr, SMSSDK.getLastCodeForTests());
        assertEquals("提交验证码成功", clickForToast(codeLogin, R.id.main_dl));
        next(codeLogin, MainActivity.class);
    }

    @Test
    public void smsCodeCheck() {
        assertEquals("请输入手机号码", clickForToast(codeLogin, R.id.main_hq));
        // Ten digits fail the number check, and the eleven-digit number after it passes.
        type(codeLogin, R.id.edname, "1380000000");
        assertEquals("请输入有效手机号码", clickForToast(codeLogin, R.id.main_hq));
        type(codeLogin, R.id.edname, "13800000001");
        assertEquals("发送验证码成功", clickForToast(codeLogin, R.id.main_hq));
        String code = SMSSDK.getLastCodeForTests();
        // Empty, one character short and one character long must all fail the length rule before
        // any code is compared.
        for (String wrongLength : new String[]{"", code.substring(1), code + "0"}) {
            type(codeLogin, R.id.edagr, wrongLength);
            assertEquals("密码长度不正确", clickForToast(codeLogin, R.id.main_dl));
        }
        // A four-character value that cannot equal the sent code, so the check gets past the
        // length rule to the mismatch. This relies on sent codes being four characters long.
        type(codeLogin, R.id.edagr, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", clickForToast(codeLogin, R.id.main_dl));
        // A failed code check must open no activity.
        assertNull(shadowOf(codeLogin).getNextStartedActivity());
    }
}
