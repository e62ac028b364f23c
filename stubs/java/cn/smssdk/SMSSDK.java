// Stand-in for the Mob SMS verification SDK (cn.smssdk): a small replacement that sends no SMS. getVerificationCode
// issues a random 4-digit code for the phone number (logged under the tag "SMSSDK" and readable by tests through
// getLastCodeForTests), and submitVerificationCode checks a code against it. Each call reports to every registered
// EventHandler, on the calling thread, with afterEvent(event, result, data):
//   EVENT_GET_VERIFICATION_CODE,    RESULT_COMPLETE, the phone number;
//   EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, the phone number (the code is then used up);
//   EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,    a Throwable whose message is JSON {"status": 468, "detail": ...}.
// verify is the same check for the game server stand-in, which runs in the same process and reports to no handler.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastCode;

    private SMSSDK() {
    }

    public static String getVersion() {
        return "stand-in 1";
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Issues a new code for the number (replacing an earlier one) and "sends" it: here it is only logged. */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (CODES) {
            CODES.put(country + " " + phone, code);
        }
        lastCode = code;
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (verify(country, phone, code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    /**
     * The platform's own check, which the game server stand-in asks (both run in one process here): whether the code
     * is the one issued for the number; a matching code is used up. Reports to no handler.
     */
    public static boolean verify(String country, String phone, String code) {
        synchronized (CODES) {
            String key = country + " " + phone;
            boolean matches = code != null && code.equals(CODES.get(key));
            if (matches) {
                CODES.remove(key);
            }
            return matches;
        }
    }

    /** For tests only: the code issued by the last getVerificationCode call (null before any). */
    public static String getLastCodeForTests() {
        return lastCode;
    }

    private static void report(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
