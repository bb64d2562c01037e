/*
 * Holds app-wide state in static fields: the server base address, the cached categories, announced
 * terms and banners, the per-index term lists and the current user. init must run once before
 * anything else, because it opens the private preferences that every user read and write depends
 * on. The user is stored as the string form of a User and is rewritten to preferences on every
 * setUser, setGold, setSilver and logout. Gold and silver changes are also posted on EventBus so
 * screens can refresh. A logged-out state is a user built from the default JSON object, whose
 * userid is -1.
 */
package com.tc.yyg.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.tc.yyg.event.SyncGoldEvent;
import com.tc.yyg.event.SyncSilverEvent;
import com.tc.yyg.model.Category;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    public static String urlPrefix = "https://203.0.113.10/yygweb/";
    public static ArrayList<Category> mCategories = new ArrayList<>();
    public static ArrayList<Term> mAnnouncedTerms = new ArrayList<>();
    /**
     * init creates the keys 0 to 3 in this map and in mTerms, so callers can call get(n) for those
     * keys without a null check.
     */
    public static HashMap<Integer,ArrayList<Term> > mJoinedTerms = new HashMap<>();
    public static HashMap<Integer,ArrayList<Term> > mTerms = new HashMap<>();
    public static ArrayList<String> mBanners = new ArrayList<>();

    public static boolean isResumeFromZhuizong = false;
    public static boolean mainActivityRunning = false;
    public static String versionFirst = "isFirstIn28";

    public static boolean isInit = false;
    public static boolean isApplicationInit = false;

    static SharedPreferences mPreferences;
    static User mUser = null;
    static Context mContext;
    /**
     * Set to the wall-clock time in milliseconds when init first runs.
     */
    static long index=0;

    /**
     * Guarded by isApplicationInit, so later calls keep the first context and never replace the
     * term lists that are already filled.
     */
    public static void init(Context context){
        if (!isApplicationInit){
            index = System.currentTimeMillis();
            mContext=context;
            mPreferences=mContext.getSharedPreferences("caifuture",
                    Context.MODE_PRIVATE);
            // Must come after mPreferences is assigned, because initDefaultUser reads the saved
            // user from it.
            initDefaultUser();
            isApplicationInit=true;

            Data.mJoinedTerms.put(0,new ArrayList<Term>());
            Data.mJoinedTerms.put(1,new ArrayList<Term>());
            Data.mJoinedTerms.put(2,new ArrayList<Term>());
            Data.mJoinedTerms.put(3,new ArrayList<Term>());

            Data.mTerms.put(0,new ArrayList<Term>());
            Data.mTerms.put(1,new ArrayList<Term>());
            Data.mTerms.put(2,new ArrayList<Term>());
            Data.mTerms.put(3,new ArrayList<Term>());
        }
    }

    // The default (logged-out) user has userid -1
    public static boolean isUserLogin(){

        if(mUser!=null){
            // Only a non-negative userid counts as logged in, so the default user with userid -1
            // always reports false.
            return ((mUser.getUserid()>=0) ?true:false);
        }
        // Reloads the saved user, or the default one, which requires init to have run.
        Data.initDefaultUser();
        return (( mUser.getUserid()>=0) ?true:false);
    }

    public static User getUser(){
        if(mUser==null){
            return Data.initDefaultUser();
        }
        return mUser ;
    }

    public static void setUser(User user){
        mUser=user;
        saveUser();
    }

    /**
     * Requires a non-null mUser. The value is saved first, then read back through getUser for the
     * event, so listeners get the stored value.
     */
    public static void setGold(int gold){
        mUser.setGold(gold);
        saveUser();

        SyncGoldEvent se = new SyncGoldEvent(Data.getUser().getGold());
        EventBus.getDefault().post(se);
    }

    public static void setSilver(int silver){
        mUser.setSilver(silver);
        saveUser();

        SyncSilverEvent se = new SyncSilverEvent(Data.getUser().getSilver());
        EventBus.getDefault().post(se);
    }

    /**
     * apply() writes asynchronously. The stored string is parsed again by new User(String) in
     * initDefaultUser, so User.toString must stay readable by that constructor.
     */
    public static void saveUser(){
        SharedPreferences.Editor editor=mPreferences.edit();
        editor.putString("user", mUser.toString());
        editor.apply();
    }
    public static void userLogout(){
        // Persisting the default user means the next launch also starts logged out.
        mUser=new User(getDefaultUserObject().toString());
        saveUser();
        // the next user's joined terms start from their first page
        mJoinedTerms.get(0).clear();
    }

    public static User initDefaultUser(){
        String res;
        // When nothing has been saved yet, the default JSON string is parsed instead, giving
        // userid -1.
        res=mPreferences.getString("user", getDefaultUserObject().toString());
        User user=new User(res);
        mUser=user;
        return user;
    }

    /**
     * If put throws, the error is logged and the partly filled object is still returned.
     */
    private static JSONObject getDefaultUserObject(){
        JSONObject obj=new JSONObject();
        try {
            obj.put("userid", -1);
            obj.put("acesstoken", "");
            obj.put("city", "");
            obj.put("company", 8);
            obj.put("name", "");
            obj.put("phonenumber", "");
            obj.put("province", "");
            obj.put("facebookid", "");
            obj.put("googleid", "");
            obj.put("address", "");
            obj.put("isnew", 0);
            obj.put("avatar", "");
            obj.put("sex", -1);
            obj.put("status", 0);
            obj.put("promotecode", 0);
            obj.put("gold", 0);
            obj.put("silver", 0);
        } catch (JSONException e) {
            Log.v("TAG","parse error"+e.toString());
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds a market: URI for this app's own package so the store listing opens. The caller must
     * start the Intent.
     */
    public static Intent getIntent(Context context){
        String packageName = context.getPackageName();

        Uri uri = Uri.parse("market://details?id="+packageName);

        return new Intent(Intent.ACTION_VIEW,uri);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as the
     * application context.
     */
    public static void start(Context context,String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
