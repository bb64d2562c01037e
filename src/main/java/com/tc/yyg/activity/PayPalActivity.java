/*
 * Loads a PayPal checkout page for one product inside a WebView. onCreate reads the product id
 * from the intent extra "id", configures the WebView and calls getPaymentInfo. That method builds
 * query parameters, POSTs to PayPal with Volley, and writes the returned HTML into the WebView
 * against a PayPal base URL. A loading overlay stays visible until a page finishes, and tel: links
 * open the dialer.
 */
package com.tc.yyg.activity;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tc.yyg.Application;
import com.tc.yyg.CaiActivityManagerCenter;
import com.tc.yyg.R;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayPalActivity extends CloudActivity {
	public PayPalActivity sMainActivity = null;
	public String mID;
	WebView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CaiActivityManagerCenter.getInstance().addActivity(PayPalActivity.this);

		sMainActivity = PayPalActivity.this;
		Data.mainActivityRunning = true;

		setContentView(R.layout.activity_paypal);
		// Requires the launching intent to carry extras with an "id" string, as PaymentActivity's
		// onClick supplies.
		mID = getIntent().getExtras().getString("id");

		final RelativeLayout aboutLoad = (RelativeLayout) findViewById(R.id.plan_load_rela);
		TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
		titleView.setText(getString(R.string.paypal));
		ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// on back button
				finish();
			}
		});
		backView.setVisibility(View.VISIBLE);

		view = (WebView) this.findViewById(R.id.web);
		WebSettings webSetting = view.getSettings();
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setAllowFileAccess(true); // 设置可以访问文件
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
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
				.getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// The loading overlay is hidden when any page finishes, including the first HTML loaded
		// from the POST response.
		view.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				aboutLoad.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer instead of loading in the WebView; every other URL
				// goes to the default handling.
				if (url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
					return true;
				} else
					return super.shouldOverrideUrlLoading(view, url);
			}
		});
		getPaymentInfo();

	}

	public void getPaymentInfo() {

		ArrayList<String> sb = new ArrayList<String>();
		JSONObject jsonObject = new JSONObject();
		// If Data.getUser() is null, the exception is caught after lc and charset are added, so
		// the request carries only those two parameters.
		try {
			sb.add("lc=US");
			sb.add("charset=utf-8");
			// The custom value joins the user id and the button id with "@"; user 42 choosing
			// button X sends custom=42@X.
			sb.add("custom=" + Data.getUser().getUserid() + "@" + mID);
			sb.add("cmd=_s-xclick");
			sb.add("hosted_button_id=" + mID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The checkout form is requested directly with these parameters appended to the URL, and
		// the body comes back as a string.
		String url = "https://www.paypal.com/cgi-bin/webscr" + Utils.joinParams(sb);
		LogUtils.w(url);
		StringRequest dataRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.w(response);
						// The base URL makes relative links and resources in the returned HTML
						// resolve against the PayPal host.
						view.loadDataWithBaseURL(
								"https://www.paypal.com/", response.toString(),
								"text/html", "utf-8", null);
						return;
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the overlay stays up and only a toast with the error text is
						// shown.
						Toast.makeText(PayPalActivity.this,
								error.toString().trim(), Toast.LENGTH_SHORT)
								.show();
					}
				});
		Application.mRequesQueue.add(dataRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with addActivity in onCreate.
		CaiActivityManagerCenter.getInstance().removeActivity(this);
	}
}
