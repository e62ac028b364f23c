/*
 * Checks the login rules that need no screen. The MD5 helper must give the same cipher text for
 * the same text and salt and turn it back. It must give null for text from another salt, for
 * non-cipher text and for null. MainService's outcome codes are read from stored data alone,
 * because LoginFlow.restart clears Config and SaveCommand before each start. The cases are no
 * stored user, a stored user the server refuses, and an HTTP failure. A destroyed service must
 * also end its Netty client's event loop group.
 */
package com.example.zona.catchdoll.login;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class LoginRulesTest extends LoginFlow {

    @Test
    public void md5RoundTripsWhatIsStoredAndSent() {
        MD5 md5 = new MD5(Config.salt);
        // The empty string is in the list too: it must round-trip and still give a cipher text of
        // its own.
        for (String text : new String[]{"tester01", "13800000001", "oWx_xiaoming", "微信小明", ""}) {
            String cipher = md5.encrypt(text);
            // the server compares the sent password with its own cipher text, so equal text gives equal cipher text
            assertEquals(cipher, new MD5(Config.salt).encrypt(text));
            assertNotEquals(text, cipher);
            assertEquals(text, new MD5(Config.salt).decrypt(cipher));
        }
        // LoginActivity stores the sent password encrypted once more; MainService takes one layer off
        String sent = md5.encrypt("123456");
        // Layers come off one at a time: decrypting the doubled text once gives back exactly the
        // first cipher text.
        assertEquals(sent, md5.decrypt(md5.encrypt(sent)));
        // A wrong salt, text that isn't cipher text, and null each give null rather than an
        // exception.
        assertNull(md5.decrypt(new MD5("another-salt").encrypt("tester01")));
        assertNull(md5.decrypt("not cipher text"));
        assertNull(md5.decrypt(null));
    }

    @Test
    public void mainServiceLoginOutcomes() {
        // Nothing has been saved yet in this test, so the service reports "sucess" and stays
        // logged out.
        MainService guest = restart();
        assertEquals("sucess", outcome);
        assertFalse(guest.isLoginStatus());

        saveLogin("tester01", "wrong9");
        // A stored user the server refuses still yields "ok", so only isLoginStatus tells it apart
        // from a success.
        MainService refused = restart();
        assertEquals("ok", outcome);
        assertFalse(refused.isLoginStatus());
        assertEquals("", Config.userName);
        assertNull(SaveCommand.getWawaUserCommand());

        // a network failure, delivered as MainService's HTTP callback delivers it
        outcome = null;
        // outcome was set to null just above, so the wait below can only end on what this failure
        // callback makes the service report.
        SaveCommand.getDateReturn(RuntimeEnvironment.getApplication())
                .runnableMessage("LOGIN", "failed_http", "网络不可用", "MainService");
        waitUntil("failure outcome", () -> outcome != null);
        assertEquals("fail", outcome);
    }

    @Test
    public void aDestroyedServiceClosesItsNettyClient() {
        // Connecting first gives the service a Netty client whose group has something to shut
        // down.
        connect();
        service.onDestroy();
        // The group finishes shutting down on its own threads, so the test polls for it.
        waitUntil("Netty client ended", () -> service.nettyMain.getbClient().config().group().isTerminated());
    }
}
