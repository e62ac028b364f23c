/*
 * Runs WelcomeActivity on the paused main looper and checks where it leads. With a saved login,
 * the splash counts down and skip opens MainActivity once. With no login, the three-image guide
 * leads to WechatLoginActivity.
 */
package com.example.zona.catchdoll.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zona.catchdoll.AppTest;
import com.example.zona.catchdoll.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.stream.IntStream;

import mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner.CarouselView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash and the guide. */
public class WelcomeTest extends AppTest {

    @Test
    public void splashCountsDownAndSkipOpensMain() {
        // The saved login sends the splash to MainActivity, not to the guide.
        saveLogin("tester01", "123456");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.welcome_skip_btn);
        assertEquals("跳过(3)", skip.getText().toString());
        // idleFor moves the main looper clock on by one second, which is one countdown step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过(2)", skip.getText().toString());
        skip.performClick();
        assertTrue(welcome.isFinishing());
        // the timer running out later opens no second main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only one MainActivity start may be queued. The first read takes it, and the second must
        // find none left from the timer.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void guidePagesThroughThreeImagesToWechatLogin() {
        // No login is saved, so the splash goes straight to the guide.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WelcomeGuideActivity guide = next(welcome, WelcomeGuideActivity.class);
        ViewPager pager = ((CarouselView) guide.findViewById(R.id.welcome_viewPager)).getViewPager();
        View enter = guide.findViewById(R.id.btn_welcome_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // The pages hold their images only after they load, so all three are waited for before
        // paging.
        waitUntil("guide images", () -> pager.getChildCount() == 3 && IntStream.range(0, 3)
                .allMatch(i -> ((ImageView) pager.getChildAt(i)).getDrawable() != null));
        pager.setCurrentItem(1);
        // The enter button stays hidden on every page but the last.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(guide.isFinishing());
        assertNotNull(next(guide, WechatLoginActivity.class));
    }
}
