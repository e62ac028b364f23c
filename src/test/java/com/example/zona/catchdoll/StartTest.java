/*
 * Checks both launch paths end to end against the test server. Without a saved login the splash
 * leads to the welcome guide. With one it leads to MainActivity, the shared MainService logs in,
 * and four tabs appear with the saved user's name.
 */
package com.example.zona.catchdoll;

import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WelcomeActivity;
import com.example.zona.catchdoll.home.WelcomeGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void newUserGoesFromSplashToGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WelcomeGuideActivity guide = next(welcome, WelcomeGuideActivity.class);
        assertNotNull(guide.findViewById(R.id.welcome_viewPager));
    }

    @Test
    public void savedUserReachesMainWithFourTabs() {
        saveLogin("tester01", "123456");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash must finish its timer before MainActivity is started from it.
        waitUntil("splash timer", () -> welcome.isFinishing());
        MainActivity main = next(welcome, MainActivity.class);
        // Login state lives on the bound service that all screens share, so the test waits on the
        // service rather than on a view.
        waitUntil("login", () -> service.isLoginStatus());
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.content);
        waitUntil("tabs", () -> pager.getAdapter() != null);
        // Waiting for the adapter first keeps getCount from being read while the tabs are still
        // unset.
        assertEquals(4, pager.getAdapter().getCount());
        // Compared with the plain name given to saveLogin, not the encrypted form saved in
        // preferences.
        assertEquals("tester01", com.example.zona.catchdoll.Command.SaveCommand.getWawaUserCommand().getUserName());
    }
}
