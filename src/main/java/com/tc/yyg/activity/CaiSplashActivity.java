/*
 * Splash screen that waits for startup data before choosing the next screen. On each start it
 * schedules, 100 ms later, a call to NTAccount.getInitInfo with the app's version code. An
 * InitUiEvent delivered to onEvent then either routes onward through initUI or shows a sync error
 * toast. initUI opens WelcomeActivity while the stored first-version flag is true and MainActivity
 * otherwise, finishing the splash either way.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.tc.yyg.R;
import com.tc.yyg.event.InitUiEvent;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.NTAccount;

public class CaiSplashActivity extends CloudActivity {

    Context mContext;
    protected SystemBarTintManager mTintManager;
    protected boolean mIgnoreTint;
    SharedPreferences mPreferences;
    long start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.welcome_color);

        // When the launcher starts this activity in a task that is not rooted at it, the activity
        // finishes at once instead of showing a second splash; the return skips the layout and
        // preference setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        setContentView(R.layout.splash_main);
        start = System.currentTimeMillis();
        mPreferences = getSharedPreferences("caifuture",0);
    }

    @Override
    public void onStart(){
        super.onStart();
        Handler mHandler = new Handler();
        // Runs on every onStart, so a restart of this activity asks for init info again; if
        // package info cannot be found, version 0 is sent instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    PackageManager pm = getPackageManager();
                    PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    String code = pinfo.versionCode + "";//版本号
                    NTAccount.getInitInfo(mContext,code);
                }catch(PackageManager.NameNotFoundException e){
                    NTAccount.getInitInfo(mContext,"0");
                }
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI(){

        // With no stored value the flag defaults to true, so a fresh install goes to
        // WelcomeActivity.
        if(mPreferences.getBoolean(Data.versionFirst,true)){
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(CaiSplashActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    // finish removes the splash, so pressing back on the next screen does not
                    // return here.
                    finish();
                }
            }, 100);
        }else{
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(CaiSplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 100);
        }
    }

    /**
     * Left empty so the back key does nothing while the splash waits for init data.
     */
    @Override
    public void onBackPressed(){
    }

    public void onEvent(InitUiEvent event){
        if(event.isSucced){
            initUI();
        }else{
            Toast.makeText(this,getString(R.string.data_sync_error),Toast.LENGTH_SHORT).show();
        }
    }
}
