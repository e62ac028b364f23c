package com.example.zona.catchdoll.login;

import android.app.Activity;
import android.widget.TextView;

import com.example.zona.catchdoll.AppTest;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Types into and clicks the real views of a screen, as a user does, and waits for replies. */
abstract class LoginFlow extends AppTest {

    /** What the last restart's MainService reported through FinishData. */
    protected String outcome;

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and returns the toast the click leads to (a reply may come first). */
    static String clickForToast(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        waitUntil("a toast", () -> lastToast() != null);
        return lastToast();
    }

    /** The service has its Netty channel, as it has once MainActivity started (LoginActivity opens from there). */
    void connect() {
        service.initMqtt();
        waitUntil("Netty channel", this::connected);
    }

    boolean connected() {
        Object channel = ReflectionHelpers.getField(service, "controlHandler");
        return channel != null && ReflectionHelpers.getField(channel, "ctx") != null;
    }

    /** Starts the app's service again from what is stored, as after a restart, and waits for its outcome. */
    MainService restart() {
        Config.userName = "";
        Config.userPass = "";
        SaveCommand.setWawaUserCommand(null);
        outcome = null;
        MainService fresh = Robolectric.setupService(MainService.class);
        fresh.init(code -> outcome = code);
        waitUntil("login outcome", () -> outcome != null);
        return fresh;
    }
}
