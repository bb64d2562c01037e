/*
 * Robolectric tests that call the app's helpers directly, without opening a screen:
 * NTAccount.refreshInfo sending the device token to the server, the greenDAO HttpCache table read
 * and written through DatabaseHelper, and CaiTextBadgeView drawing onto a bitmap. Requests go
 * through Application.mRequesQueue, whose outstanding count TestApplication keeps in pending.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.greendao.DaoSession;
import com.greendao.HttpCache;
import com.greendao.HttpCacheDao;
import com.tc.yyg.utils.DatabaseHelper;
import com.tc.yyg.utils.NTAccount;
import com.tc.yyg.view.CaiTextBadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void refreshInfoBindsTheDeviceTokenOnlyForALoggedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        NTAccount.refreshInfo(context, Application.mRequesQueue, "device-1");
        // pending counts the Volley requests that have been queued but not finished, so 0 here
        // shows that no request is outstanding for a visitor who is not logged in.
        assertEquals(0, TestApplication.pending.get());
        settle();
        assertFalse(Application.isRegPush);

        login("fb-alice");
        NTAccount.refreshInfo(context, Application.mRequesQueue, "device-1");
        settle();
        assertTrue(Application.isRegPush);
        // The server keeps the token it received for user 1001.
        assertEquals("device-1", TestApplication.server.deviceToken(1001));
    }

    @Test
    public void httpCacheRowsAreStoredAndReadBackByKey() {
        Context context = RuntimeEnvironment.getApplication();
        HttpCacheDao dao = DatabaseHelper.getHttpCacheDao(context);
        Date created = new Date(1500000000000L);
        dao.insert(new HttpCache("v1?cmd=init", created, (byte) 1));
        ((DaoSession) dao.getSession()).clear();
        HttpCache read = dao.load("v1?cmd=init");
        // The date and the byte must come back unchanged; a key that was never stored loads as
        // null.
        assertEquals(created, read.getCreatetime());
        assertEquals(Byte.valueOf((byte) 1), read.getResult());
        assertNull(dao.load("other"));
        assertNotNull(DatabaseHelper.getGreenDaoNewsDao(context).queryBuilder().list());
    }

    /**
     * Draws the badge onto a cleared bitmap and counts the light pixels of its text; the pixel at
     * (40, 4) must be the red of the circle and the corner at (1, 1) must stay transparent.
     */
    static int whitePixels(CaiTextBadgeView badge, Bitmap bitmap) {
        // Clears the previous drawing so that only this call's pixels are counted.
        bitmap.eraseColor(Color.TRANSPARENT);
        badge.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#ff3d33"), bitmap.getPixel(40, 4));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        int white = 0;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                // the text's white over the red circle (green 0x3d) and its anti-aliased edges
                white += Color.green(bitmap.getPixel(x, y)) > 0x80 ? 1 : 0;
            }
        }
        return white;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void badgeDrawsItsTextInARedCircleBigOrSmall() {
        // the text as a layout gives it
        CaiTextBadgeView badge = new CaiTextBadgeView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "88").build());
        // The badge gets an exact 80 by 80 size before drawing, the size of the bitmap the pixels
        // are read from.
        badge.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        badge.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        badge.layout(0, 0, 80, 80);
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        int big = whitePixels(badge, bitmap);
        badge.setPaintSmallStyle();
        int small = whitePixels(badge, bitmap);
        // "88" in the small style must light fewer pixels than in the big style, but some; with
        // empty text none are lit while whitePixels still finds the red circle.
        assertTrue(big + " > " + small, big > small && small > 0);
        badge.setText("");
        assertEquals(0, whitePixels(badge, bitmap));
    }
}
