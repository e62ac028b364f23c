/*
 * Logs a user in with an SMS code through SMSSDK. Tapping get-code checks the phone number,
 * requests a code and starts a 60-second countdown on the button. Tapping login submits a
 * 4-character code for the number captured at that get-code tap. SDK results arrive in
 * eventHandler, which repackages them as what-0 messages for myHandler, so they are handled on the
 * handler's thread; the countdown thread posts what-1 ticks and a final what-2 to the same
 * handler. init registers eventHandler and onDestroy unregisters it, so these calls come in pairs.
 */
package com.example.zona.catchdoll.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;
import com.orhanobut.logger.Logger;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

import org.json.JSONObject;

@ViewInjectLayout(R.layout.activity_code_login)
public class CodeLoginActivity extends BaseActivity {
    private EditText mEditTextPhoneNumber, mEditTextCode;
    private Button mButtonGetCode, mButtonLogin;
    private static final String TAG = "SmsYanzheng";
    /**
     * Set only by a valid get-code tap. The login tap reuses it instead of rereading the field, so
     * editing the number afterwards does not change what is submitted.
     */
    String strPhoneNumber;

    @Override
    public void initView() {
        mEditTextPhoneNumber = $(R.id.edname);
        mEditTextCode = $(R.id.edagr);
        mButtonGetCode = $(R.id.main_hq);
        mButtonLogin = $(R.id.main_dl);
    }

    @Override
    public void init() {

        // 创建EventHandler对象
        eventHandler = new EventHandler() {
            // Copies event, result and data into a what-0 message, so the toasts and navigation
            // run in myHandler.handleMessage and not inside this callback.
            public void afterEvent(int event, int result, Object data) {
                Message msg = myHandler.obtainMessage(0);
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                myHandler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initWidget() {
        mButtonGetCode.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.main_dl) {
            String mCode = mEditTextCode.getText().toString().trim();
            // Only a code of exactly four characters after trimming is submitted. For example,
            // "1234" passes, while "123" or "12345" shows the wrong-length toast and sends
            // nothing.
            if (mCode != null && mCode.length() == 4) {
                // 提交验证码 各个参数介绍（国家标示，获取的手机号码，验证码）
                Log.d(TAG, mEditTextCode.getText().toString());
                // "86" is the country calling code for China, and it matches the code used when
                // requesting the SMS.
                SMSSDK.submitVerificationCode("86", strPhoneNumber, mEditTextCode.getText().toString());
            } else {
                Toast.makeText(this, "密码长度不正确", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "密码长度不正确");
            }
        } else if (v.getId() == R.id.main_hq) {
            strPhoneNumber = mEditTextPhoneNumber.getText().toString().trim();
            if (StringUtil.isEmpty(strPhoneNumber)) {
                ToastUtil.showToast(context, "请输入手机号码");
            } else {
                // Accepts 11 characters: a 1, one character from the bracket class, then nine
                // digits. For example, 13800138000 matches, and 12800138000 fails on the second
                // character.
                if (strPhoneNumber.matches("^1[3|4|5|7|8][0-9]{9}$")) {
                    // 请求发送验证码
                    SMSSDK.getVerificationCode("86", strPhoneNumber);
                    Log.e(TAG, SMSSDK.getVersion());
                    // The button stays unclickable until the what-2 message re-enables it at the
                    // end of the countdown.
                    mButtonGetCode.setClickable(false);
                    new Thread() {
                        public void run() {
                            // Sends one tick per second, at most 60, and stops early once the
                            // activity is destroyed. An interrupted sleep is only printed, and the
                            // loop continues.
                            for (int i = 0; i < 60 && !CodeLoginActivity.this.isDestroyed(); i++) {
                                Message msg = myHandler.obtainMessage(1);
                                // The remaining seconds shown on the button. i = 0 shows 60 and i
                                // = 59 shows 1.
                                msg.arg1 = 60 - i;
                                myHandler.sendMessage(msg);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sent after the loop whether it ran all 60 ticks or stopped early, so
                            // the button label and clickability are always restored.
                            myHandler.sendEmptyMessage(2);
                        }

                    }.start();
                } else {
                    ToastUtil.showToast(context, "请输入有效手机号码");
                }
            }
        }
    }

    // 定义EventHandler
    private EventHandler eventHandler;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. what 0
     * carries an SDK result, 1 a countdown tick and 2 the countdown end.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;

                    Log.e(TAG, "result : " + result + ", event: " + event + ", data : " + data);
                    // On success, only the send and submit events get toasts. Any other completed
                    // event is just logged.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码发送成功
                            Toast.makeText(CodeLoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "发送验证码成功");
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 匹配成功
                            Log.d(TAG, "提交验证码成功");
                            Toast.makeText(CodeLoginActivity.this, "提交验证码成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(CodeLoginActivity.this, MainActivity.class);
                            // A matched code opens the main screen, but this activity is not
                            // finished, so it stays on the back stack.
                            startActivity(intent);
                        } else {
                            Log.d(TAG, data.toString());
                        }
                    } else {
                        try {
                            // On failure, data is treated as a Throwable whose message is JSON
                            // with status and detail. A failed cast or parse lands in the catch
                            // and is only logged.
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            JSONObject object = new JSONObject(throwable.getMessage());
                            String des = object.optString("detail");
                            int status = object.optInt("status");
                            Log.e(TAG, "status: " + status + ", detail: " + des);
                            // A toast appears only for a positive status with a non-empty detail.
                            // Otherwise the error is only logged.
                            if (status > 0 && !TextUtils.isEmpty(des)) {
                                Toast.makeText(CodeLoginActivity.this, des, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("Exception", e);
                        }
                    }
                    break;
                case 1:
                    mButtonGetCode.setText("重新发送(" + msg.arg1 + ")");
                    break;
                case 2:
                    mButtonGetCode.setText("获取验证码");
                    mButtonGetCode.setClickable(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Paired with the registration in init, so the SDK stops delivering results to this
        // destroyed activity's handler.
        super.onDestroy();
        // 销毁回调监听接口
        SMSSDK.unregisterEventHandler(eventHandler);
    }

}
