/*
 * Opens RegisterActivity from LoginActivity's register link before each test and fills its five
 * fields as a user does. One test asks for an SMS code and first types a wrong one, which creates
 * no user on the server. It then types the right one, which finishes the screen with result 1 and
 * sets the user command. Another test makes one field fail at a time and ends with the server
 * refusing a taken phone or name. The last test reads which numbers reach SMSSDK from its log.
 */
package com.example.zona.catchdoll.login;

import android.widget.Button;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends LoginFlow {

    private RegisterActivity register;

    @Before
    public void openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_tv);
        register = next(login, RegisterActivity.class);
    }

    private void fill(String user, String phone, String code, String pwd, String confirm) {
        type(register, R.id.user_et, user);
        type(register, R.id.phoneNumber_et, phone);
        type(register, R.id.yzm_et, code);
        type(register, R.id.pwd_et, pwd);
        type(register, R.id.confirmPwd_et, confirm);
    }

    @Test
    public void smsCodeAndFieldsRegisterANewUser() {
        type(register, R.id.phoneNumber_et, "17700000007");
        click(register, R.id.yzm_bt);
        // Sending a code turns the button into a countdown that starts at 60s.
        assertEquals("60s", ((Button) register.findViewById(R.id.yzm_bt)).getText().toString());
        String code = SMSSDK.getLastCodeForTests();
        // A code sure to differ from the sent one: 0001 if it is 0000, otherwise 0000.
        fill("newbie2024", "17700000007", code.equals("0000") ? "0001" : "0000", "abc123", "abc123");
        assertEquals("验证码错误", clickForToast(register, R.id.register_bt));
        // The wrong code is refused before any user is stored on the server.
        synchronized (server.data()) {
            assertEquals(0, server.data().users.stream().filter(u -> "newbie2024".equals(u.userName)).count());
        }
        fill("newbie2024", "17700000007", code, "abc123", "abc123");
        click(register, R.id.register_bt);
        // The screen finishes only after the server's reply to the registration.
        waitUntil("registerByNickname reply", register::isFinishing);
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals("newbie2024", SaveCommand.getWawaUserCommand().getUserName());
    }

    @Test
    public void registerFieldChecks() {
        // With every field empty the name pattern message comes first, so the pattern is checked
        // before completeness.
        assertEquals("用户名由大小写字母和数字组成", clickForToast(register, R.id.register_bt));
        // An underscore breaks the letters-and-digits rule even with every other field filled.
        fill("new_user1", "17700000008", "1234", "abc123", "abc123");
        assertEquals("用户名由大小写字母和数字组成", clickForToast(register, R.id.register_bt));
        fill("newuser1", "", "1234", "abc123", "abc123");
        assertEquals("请将信息输入完整后注册！", clickForToast(register, R.id.register_bt));
        fill("newuser1", "17700000008", "", "abc123", "abc123");
        assertEquals("请将信息输入完整后注册！", clickForToast(register, R.id.register_bt));
        fill("newuser1", "17700000008", "1234", "abc123", "");
        assertEquals("请将信息输入完整后注册！", clickForToast(register, R.id.register_bt));
        // Five characters is one below the lower bound of six.
        fill("abc12", "17700000008", "1234", "abc123", "abc123");
        assertEquals("用户名长度不得小于6位！", clickForToast(register, R.id.register_bt));
        // Sixteen characters is one above the upper bound of fifteen.
        fill("abcdefghij123456", "17700000008", "1234", "abc123", "abc123");
        assertEquals("用户名长度不得大于15位！", clickForToast(register, R.id.register_bt));
        fill("newuser1", "17700000008", "1234", "abc123", "abc124");
        assertEquals("两次密码输入不一样", clickForToast(register, R.id.register_bt));
        // A number starting 16 is refused; phonePattern covers the accepted prefixes.
        fill("newuser1", "16700000008", "1234", "abc123", "abc123");
        assertEquals("手机号码格式错误！", clickForToast(register, R.id.register_bt));
        // Six and fifteen characters pass the checks and reach the server, which refuses the taken phone or name.
        fill("abc123", "13800000001", "1234", "abc123", "abc123");
        assertEquals("该手机号已注册", clickForToast(register, R.id.register_bt));
        fill("tester01", "17700000008", "1234", "abc123", "abc123");
        assertEquals("用户名已存在", clickForToast(register, R.id.register_bt));
        // Fifteen characters is still allowed, so only the taken phone is refused.
        fill("abcdefghij12345", "13800000001", "1234", "abc123", "abc123");
        assertEquals("该手机号已注册", clickForToast(register, R.id.register_bt));
        assertFalse(register.isFinishing());
    }

    @Test
    public void phonePattern() {
        // Accepted here: 11 digits starting 13, 14, 15, 17 or 18; surrounding spaces are trimmed
        // before the number is sent.
        String[] good = {"13800000011", "14800000011", "15800000011", "17800000011", "18800000011", " 13800000012 "};
        // Refused: other second digits, a first digit other than 1, ten or twelve digits, a
        // letter, and a country code.
        String[] bad = {"12800000011", "16800000011", "19800000011", "23800000011", "1380000001",
                "138000000111", "1380000001a", "+8613800000011"};
        for (String phone : good) {
            ShadowLog.clear();
            type(register, R.id.phoneNumber_et, phone);
            click(register, R.id.yzm_bt);
            List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
            // Each accepted number leads to exactly one SMSSDK log line, which carries the trimmed
            // number.
            assertEquals(phone, 1, sms.size());
            assertTrue(phone, sms.get(0).msg.contains(phone.trim()));
        }
        for (String phone : bad) {
            ShadowLog.clear();
            type(register, R.id.phoneNumber_et, phone);
            assertEquals(phone, "请输入正确的手机号", clickForToast(register, R.id.yzm_bt));
            // A refused number never reaches SMSSDK.
            assertTrue(phone, ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        }
    }
}
