/*
 * Drives the app from its launcher activity to the main screen, then dumps that screen. launch
 * starts the splash activity, next follows the intent it fired to the welcome pager, the pager is
 * stepped through to its last page, the start button is clicked, and next follows again to
 * MainActivity. settle runs between the steps so that stub-server answers have been applied before
 * the texts are printed and the screenshot is drawn.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: launches the app from its launcher activity against the
 * stub server, follows it through the welcome pages to the main screen, prints the texts on that
 * screen and writes a screenshot of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + TestApplication.server.urlPrefix());
        // The launch itself settles, so the splash screen has already fired the intent for the
        // welcome pages before next reads it.
        WelcomeActivity welcome = next(launch(), WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.welcome_pager);
        // Starts at 1 because the pager already shows page 0, and moves one page at a time, as
        // swiping would.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
        }
        settle();
        welcome.findViewById(R.id.welcome_start).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        settle();

        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(screen, texts);
        System.out.println("Texts on the main screen:\n" + texts);
        // The bitmap takes the decor view's laid-out size; the class's native graphics mode is
        // what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
