/*
 * Shows how a winning number was calculated by loading a remote formula page in a WebView, passing
 * the five string extras it receives as URL query parameters. onCreate registers the activity with
 * CaiActivityManagerCenter and publishes it in sMainActivity. onDestroy removes it again and
 * clears sMainActivity only if it still points at this instance.
 */
package com.tc.yyg.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tc.yyg.CaiActivityManagerCenter;
import com.tc.yyg.R;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;

import java.math.BigInteger;

public class WinnerNumberDetailInfoActivity extends Activity {
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static WinnerNumberDetailInfoActivity sMainActivity = null;

    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaiActivityManagerCenter.getInstance().addActivity(this);
        sMainActivity = this;
        Data.mainActivityRunning = true;
        setContentView(R.layout.activity_help);

        // All five extras are read as strings, and a missing key gives null; valueB must be
        // present, because it is parsed below.
        String valueA = getIntent().getExtras().getString("valueA");
        String valueB = getIntent().getExtras().getString("valueB");
        String basicNum = getIntent().getExtras().getString("basicNum");
        String winNum = getIntent().getExtras().getString("winNum");
        String num = getIntent().getExtras().getString("num");

        final RelativeLayout aboutLoad = (RelativeLayout) findViewById(R.id.plan_load_rela);

        TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
        titleView.setText(getString(R.string.calculation));

        ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        backView.setVisibility(View.VISIBLE);

        view = (WebView) findViewById(R.id.web);
        WebSettings webSetting = view.getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        view.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                // The loading overlay is hidden once any page finishes loading.
                aboutLoad.setVisibility(View.GONE);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // "tel:" links open the dialer with the number and are consumed, while all other
                // links use the default WebView handling.
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                    ret = true;
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });

        // The first two characters are dropped and the rest is read as hex, so "0x1f" gives 31 and
        // is sent as "31(0x1f)". A value shorter than two characters, or with non-hex digits,
        // throws here.
        BigInteger bhash = new BigInteger(valueB.substring(2), 16);
        String url = "http://203.0.113.10/yyg/formula.html?valueA=" + Uri.encode(valueA)
                + "&valueB=" + Uri.encode(bhash + "(" + valueB + ")") + "&basicNum=" + Uri.encode(basicNum)
                + "&winNum=" + Uri.encode(winNum) + "&num=" + Uri.encode(num);
        LogUtils.w("url " + url);
        view.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CaiActivityManagerCenter.getInstance().removeActivity(this);
        // The reference is cleared only if no newer instance has replaced it.
        if (sMainActivity == this) {
            sMainActivity = null;
        }
    }
}
