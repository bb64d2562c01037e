/*
 * Signs the user in through Facebook and then with the app's own server. The Facebook button's
 * callback passes the Facebook user id and access token to loginWithFacebookid, which shows a
 * loading dialog and sends the server command of the same name. A code 0 reply builds a User from
 * the user field and stores it in Data. Every outcome, including non-zero codes, parse errors and
 * network errors, is reported as a LoginFinishEvent. Its handler closes the dialog and then either
 * finishes the screen or shows the error text as a toast.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.event.IsNewUserEvent;
import com.tc.yyg.event.LoginFinishEvent;
import com.tc.yyg.model.User;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends CloudActivity implements View.OnClickListener {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // mTintManager may be null, so the status bar tint is only set when it exists.
        if (mTintManager != null) {
            mTintManager.setStatusBarTintResource(R.color.white);
        }

        setContentView(R.layout.activity_login_or_register);

        // The callback manager must exist before the button registers with it and before any
        // result reaches onActivityResult, which forwards to it.
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        LogUtils.w("loginResult " + loginResult.getAccessToken().toString());
                        LogUtils.w("userid " + loginResult.getAccessToken().getUserId().toString());

                        // The cancel and error callbacks are empty, so only a successful Facebook
                        // login reaches the server and shows the loading dialog.
                        loginWithFacebookid(loginResult.getAccessToken().getUserId().toString(), loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

    }

    CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what lets the Facebook login result reach the callbacks registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(IsNewUserEvent event) {

    }

    /**
     * This is the only place the loading dialog from loginWithFacebookid is closed, which is why
     * every request path posts a LoginFinishEvent.
     */
    public void onEvent(LoginFinishEvent event) {

        dissmissLoadingDialog();

        if (event.isSucceed) {

            finish();


        } else {
            Toast.makeText(this, event.errorText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loginWithFacebookid(String facebookid,String accessToken) {
        ArrayList<String> params = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The Facebook user id is sent in the userid parameter, alongside the Facebook access
            // token.
            params.add("userid=" + facebookid);
            params.add("accessToken=" + accessToken);
            params.add("cmd=" + "loginWithFacebookid");

        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(params);

        Log.v("TAG","url->"+ Data.urlPrefix + "/v1/init");
        StringRequest dataRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.w(response.toString().trim());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success. Any other code fails with the server's text
                    // field; if that field is missing, the exception is caught below and its text
                    // is reported instead.
                    if(code==0){
                        User user = new User(jsonObject.getString("user"));
                        Data.setUser(user);
                        LoginFinishEvent successEvent = new LoginFinishEvent(true, "");
                        EventBus.getDefault().post(successEvent);
                    }
                    else{
                        LoginFinishEvent failedEvent = new LoginFinishEvent(false, jsonObject.getString("text"));
                        EventBus.getDefault().post(failedEvent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LoginFinishEvent failedEvent = new LoginFinishEvent(false, e.toString().trim());
                    EventBus.getDefault().post(failedEvent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures report the Volley error's text, which the event handler shows
                // as a toast.
                LoginFinishEvent failedEvent = new LoginFinishEvent(false, error.toString().trim());
                EventBus.getDefault().post(failedEvent);
            }
        });

        Application.mRequesQueue.add(dataRequest);
    }
}
