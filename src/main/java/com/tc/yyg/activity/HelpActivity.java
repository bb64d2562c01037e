/*
 * Opens the help page in a WebView, with a title and a back arrow in the custom action bar. A
 * loading view covers the page until the WebView reports that the page has finished.
 */
package com.tc.yyg.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.yyg.R;
import com.tc.yyg.utils.Data;

/**
 * Shows the help page that the server serves.
 */
public class HelpActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
        titleView.setText(getString(R.string.help));
        ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View aboutLoad = findViewById(R.id.plan_load_rela);
        WebView view = (WebView) findViewById(R.id.web);
        // With a WebViewClient set, links are loaded inside this WebView instead of being handed
        // to a browser.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                aboutLoad.setVisibility(View.GONE);
            }
        });
        // urlPrefix is joined without a separator, so it must end with a slash, as the tests'
        // urlPrefix() + "img/..." also assumes.
        view.loadUrl(Data.urlPrefix + "help.html");
    }
}
