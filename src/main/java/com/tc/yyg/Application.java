/*
 * Process-wide startup that brings up third-party SDKs and the shared networking and image stacks
 * before any activity runs. onCreate initializes Facebook, Tapjoy and Flurry, then creates the
 * static Volley queue that the activities use for their requests, initializes Fresco, and checks
 * whether it runs in the main process. Data.init comes last. Tapjoy connection results come back
 * through the anonymous listener into onConnectSuccess and onConnectFail.
 */
package com.tc.yyg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class Application extends android.app.Application {

    /**
     * Static so activities reach it as Application.mRequesQueue; it stays null until onCreate
     * creates it, so no request can be added before then.
     */
    public static RequestQueue mRequesQueue = null;
    private Context mContext;
    public Vibrator mVibrator;
    long index = 0;

    public static final String APP_ID = "YOUR_PUSH_APP_ID";
    public static final String APP_KEY = "YOUR_PUSH_APP_KEY";
    public static final String TAG ="com.xiaomi.mipushdemo";
    public static Boolean isRegPush = false;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // The anonymous listener forwards both outcomes to this class's public callbacks, so any
        // change to connect handling goes into those two methods.
        Tapjoy.connect(getApplicationContext(),"YOUR_TAPJOY_SDK_KEY",connectFlags,new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Application.this.onConnectSuccess();
            }

            @Override
            public void onConnectFailure() {
                Application.this.onConnectFail();
            }
        });

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .withLogEnabled(true)
                .withLogLevel(0)
                .build(this, "YOUR_FLURRY_API_KEY");

        mVibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        index = System.currentTimeMillis();
        mContext = this;
        File cacheDir = new File(getCacheDir(), "volley");
        // A queue left from an earlier onCreate in the same process is reused rather than
        // replaced; in either case start is called on it.
        if (mRequesQueue != null) {

        }else{
            // Responses are cached on disk under the volley folder of the app cache directory, and
            // the final 3 sets the number of network dispatcher threads.
            mRequesQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()),3);
        }
        mRequesQueue.start();



        Fresco.initialize(getApplicationContext(), ImagePipelineConfigFactory.getImagePipelineConfig(this));

        // Secondary processes skip the version lookup and the reset of isRegPush.
        if (shouldInit()) {
            Log.v("TAG","should init");
            try{
                PackageManager pm = getPackageManager();
                // Only versionName is read and logged; a NameNotFoundException is logged as well
                // and startup carries on.
                PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                String code = pinfo.versionName + "";//版本号
                Log.v("TAG","code->" + code);
            }catch(PackageManager.NameNotFoundException e){
                String s = e.toString();
                Log.v("TAG","exception->" + s);
            }
            isRegPush = false;
        }else{
            Log.v("TAG","should not init");
        }


        // Runs in every process, after the request queue and Fresco already exist.
        Data.init(mContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    // True only in the app's main process.
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Matches this process's pid in the running list and also requires its name to equal the
        // package name, the default name of the main process.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void onConnectSuccess() {


    }

    public void onConnectFail() {
        LogUtils.w("Tapjoy connect call failed ");
    }

}
