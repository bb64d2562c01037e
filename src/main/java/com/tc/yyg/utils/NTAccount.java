/*
 * Talks to the backend with Volley and feeds the results into Data and EventBus. refreshInfo binds
 * the logged-in user's push device token and records the outcome in Application.isRegPush.
 * getInitInfo requests startup data; on success initData refreshes the user and the cached lists
 * in Data, then posts InitUiEvent(true,false) so the UI can build. Failures post InitUiEvent with
 * the second flag set only for a network error. addSilver reports earned silver and stores the
 * balance the server returns. Volley runs the callbacks on the main thread after the request ends,
 * which is why they can show Toasts and start activities.
 */
package com.tc.yyg.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.CaiSplashActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.event.InitUiEvent;
import com.tc.yyg.event.SyncMoneyEvent;
import com.tc.yyg.model.Category;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NTAccount {
	public static final String TAG = "NTAccount";


	public static void refreshInfo(final Context context, RequestQueue requestQueue, String deviceToken){

        // The default user has userid -1, so nothing is sent while logged out.
        if(Data.getUser()==null||Data.getUser().getUserid()<=-1) {
            return;
        }

        JSONObject map=new JSONObject();
        try {
            // The userid is sent as a string, not a number.
            map.put("userid",""+Data.getUser().getUserid());
            map.put("acesstoken",Data.getUser().getAcesstoken());
            map.put("devicetype", "android");
            map.put("devicetoken", deviceToken);
        }catch (Exception e){
            e.printStackTrace();
            // If the body cannot be built, no request is queued.
            return;
        }

        // Posts the JSON body through the queue passed in, while the other calls use
        // Application.mRequesQueue.
        JsonObjectRequest sendRequest = new JsonObjectRequest(Request.Method.POST, Data.urlPrefix + "bind_registerid", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            int code = res.getInt("code");
                            // Code 0 sets the flag and any other code clears it, so isRegPush
                            // reflects the last reply. If "code" is missing, the flag is left
                            // unchanged.
                            if (code == 0) {
                                Application.isRegPush = true;
                            } else {
                                Application.isRegPush = false;
                            }
                        } catch (Exception e) {
                            Log.v("TAG", "exce->" + e.toString());
                        }
                        Log.v("TAG", "bind_registerid res->" + res.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("TAG", "bind_registerid error->" +error.toString());
                Application.isRegPush = false;
            }
        });

        requestQueue.add(sendRequest);
    }

	/**
	 * Parameters go in the query string built by Utils.joinParams, and the JSON body obj stays
	 * empty.
	 */
	public static void getInitInfo(final Context context,String version){
        final ArrayList<String> mList=new ArrayList<>();
        String url;
        final JSONObject obj=new JSONObject();
        try {

            LogUtils.w("getInitInfo " + Data.isUserLogin());
            LogUtils.w("userid " + Data.getUser().getUserid());

            // Logged-out users send only the version and command; with version "12" the list is
            // ["versionCode=12", "cmd=init"].
            if(Data.isUserLogin()) {
                mList.add("userid=" + Data.getUser().getUserid());
                mList.add("token=" +Data.getUser().getAcesstoken());
                JSONObject deviceinfo = new JSONObject();
                deviceinfo.put("type", "android");
                mList.add("deviceinfo=" + deviceinfo.toString());
                mList.add("devicetype=android");
            }

            mList.add("versionCode=" + version);
            mList.add("cmd=init");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        url = Data.urlPrefix + "/v1/" + "init" + Utils.joinParams(mList);

        // The query string carries the access token, so only the base address is logged
        Log.v("TAG", "map->" + Data.urlPrefix + "/v1/" + "init");

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("TAG", "obj->" + response.toString());
                        // Set before parsing, and also in the error listener, so isInit becomes
                        // true whatever the outcome.
                        Data.isInit=true;
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                initData(context ,response);
                            } else if (code == Utils.ACCESS_TOKEN_ERROR) {
                                Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                Intent mIntent = new Intent(context, LoginActivity.class);
                                context.startActivity(mIntent);
                                try {
                                    ((CaiSplashActivity) context).finish();
                                } catch (Exception e) {
                                    Log.v("TAG", "error->" + e.toString());
                                }
                            } else {
                                // Other codes show the server's "text" message. This branch and
                                // the token branch post no InitUiEvent.
                                String errorInfo = response.getString("text");
                                Toast.makeText(context, "" + errorInfo, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Also reached when initData throws partway through, in which case
                            // some caches may already be replaced.
                            EventBus.getDefault().post(new InitUiEvent(false,false));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Data.isInit=true;
                Toast.makeText(context, error.toString().trim(), Toast.LENGTH_SHORT).show();
                // The second flag true marks a network failure, as opposed to the (false,false)
                // posted for an unreadable reply.
                EventBus.getDefault().post(new InitUiEvent(false, true));
            }
        });

        Application.mRequesQueue.add(objectRequest);

	}

    /**
     * Each section is replaced only when its key is present, so a missing key keeps the previous
     * cache. Lists are cleared before refilling, and any parse exception propagates to
     * getInitInfo's catch.
     */
    private static void initData(Context context,JSONObject obj) throws Exception{

        if(obj.has("user")){
            JSONObject dataObj=obj.getJSONObject("user");

            Data.setUser(new User(dataObj));
            Data.saveUser();
        }

        if(obj.has("categories")){
            Data.mCategories.clear();
            JSONArray array=obj.getJSONArray("categories");
            LogUtils.w("categories " + array.length());
            for(int i=0;i<array.length();i++){
                Category category = new Category(array.getJSONObject(i));
                Data.mCategories.add(category);
            }
        }

        if(obj.has("announced_terms")){
            Data.mAnnouncedTerms.clear();
            // announced_terms is an object that wraps the list under "array", unlike categories
            // and banners, which are plain arrays.
            JSONArray mTitleArray=obj.getJSONObject(("announced_terms")).getJSONArray("array");
            LogUtils.w("export->announced_terms size" + mTitleArray.length());
            for (int i = 0; i < mTitleArray.length(); i++) {
                JSONObject mJsonObject = mTitleArray.getJSONObject(i);
                Data.mAnnouncedTerms.add(new Term(mJsonObject));
            }
        }

        if(obj.has("banners")){
            Data.mBanners.clear();
            JSONArray mBannerArray=obj.getJSONArray("banners");
            LogUtils.w("export->banner size" + mBannerArray.length());
            for (int i = 0; i < mBannerArray.length(); i++) {
                String banner = mBannerArray.getString(i);
                Data.mBanners.add(banner);
            }
        }

        // Posted only after every present section has parsed.
        EventBus.getDefault().post(new InitUiEvent(true,false));
    }

    /**
     * Does nothing while logged out. The request is a GET, the StringRequest default, with the
     * channel fixed to tapjoy.
     */
    public static void addSilver(final Context context,final int amount){
        if(!Data.isUserLogin()){
            return;
        }
        final ArrayList<String> mList=new ArrayList<>();
        String url;
        try {
            mList.add("cmd=addSilver");
            mList.add("userid=" + Data.getUser().getUserid());
            mList.add("token=" + Data.getUser().getAcesstoken());
            mList.add("amount=" + amount);
            mList.add("channel=tapjoy");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        url = Data.urlPrefix + "/v1" + Utils.joinParams(mList);

        // The query string carries the access token, so only the base address is logged
        LogUtils.w("   " + Data.urlPrefix + "/v1");
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    LogUtils.w("   " + response.toString());

                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The server returns the new total rather than the increment. With amount
                        // 5 and a reply silver of 25, 25 is stored and saved, SyncSilverEvent
                        // carries 25, and the Toast reports 5 added.
                        int silver = jsonObject.getInt("silver");
                        Data.setSilver(silver);

                        // Posted in addition to the SyncSilverEvent that setSilver already sent.
                        SyncMoneyEvent se = new SyncMoneyEvent();
                        EventBus.getDefault().post(se);
                        Toast.makeText(context, context.getString(R.string.text_add)+" "+amount+" "+context.getString(R.string.text_silver), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and so are non-zero codes in onResponse, so a failed
            // grant leaves the stored silver unchanged with no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Application.mRequesQueue.add(request);

    }

}
