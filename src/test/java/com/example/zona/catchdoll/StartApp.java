/*
 * Launches the app from WelcomeActivity in Robolectric twice. With no saved login it goes through
 * the splash, the guide pages and the WeChat sign-in screen. With a saved login it goes through
 * the splash to a home tab filled by the test server. Each step uses AppTest.next to start the
 * activity the previous one launched, so screens follow in device order. After each screen, show
 * waits, prints the visible texts and saves a numbered PNG.
 */
package com.example.zona.catchdoll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.home.WelcomeActivity;
import com.example.zona.catchdoll.home.WelcomeGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner.CarouselView;

/**
 * The start command (README): launches the app from WelcomeActivity as a launcher does, once as a
 * new user (splash, guide, WeChat sign-in screen) and once with a saved login (splash, home tab
 * filled from the server stand-in). Prints what each screen shows and writes target/screens/*.png.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Static, so numbering runs on across both tests in the order they run.
     */
    private static int shot;

    @Test
    public void newUser() throws IOException {
        // Built with no intent, as a launcher start has no extras for it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        WelcomeGuideActivity guide = next(welcome, WelcomeGuideActivity.class);
        show(guide);
        CarouselView pager = guide.findViewById(R.id.welcome_viewPager);
        // Index 2 is the third guide page; the wait then expects the guide button to become
        // visible there.
        pager.getViewPager().setCurrentItem(2);
        waitUntil("last guide page", () -> guide.findViewById(R.id.btn_welcome_guide).isShown());
        show(guide);
        guide.findViewById(R.id.btn_welcome_guide).performClick();
        show(next(guide, WechatLoginActivity.class));
    }

    @Test
    public void savedUser() throws IOException {
        // Saved before the splash is built, so it finds a login and heads to MainActivity rather
        // than the guide.
        saveLogin("tester01", "123456");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        // The splash finishes itself when its countdown ends; MainActivity is expected only after
        // that.
        waitUntil("splash countdown", welcome::isFinishing);
        MainActivity main = next(welcome, MainActivity.class);
        // The home grid counts as filled once its adapter holds at least one item from the server
        // reply.
        waitUntil("home tab filled", () -> {
            android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.recycleView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        show(main);
    }

    private void show(Activity activity) throws IOException {
        // Half a second of running looper lets late replies and image loads land before the texts
        // and pixels are taken.
        pause(500);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // The decor view is measured and laid out at a fixed 720x1280, so every capture has the
        // same size whatever the window reports.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Because of the class's NATIVE graphics mode, this draws real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third capture, of MainActivity, becomes
        // target/screens/03-MainActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden view skips its whole subtree and the list
        // holds only what a user could see.
        if (!view.isShown()) {
            return;
        }
        // TextViews with empty text are left out so the printed list is not padded.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
