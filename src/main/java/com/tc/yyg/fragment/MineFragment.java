/*
 * Shows the current user's profile from the global user kept by Data: avatar, name, ID, phone, and
 * silver and gold counts. Its rows open other activities, and the history, winning-record and
 * settings rows send a logged-out user to login instead. setInfo draws every value shown. It runs
 * after the view is built, on each resume, on each SyncMoneyEvent between onStart and onStop, and
 * from mHandler after a refresh. loadInfo fetches the user from the server and replaces Data's
 * user on success. It then posts to mHandler, which re-renders and stops the swipe-refresh
 * spinner. getInstance hands out one shared fragment object.
 */
package com.tc.yyg.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.FreeCoinActivity;
import com.tc.yyg.activity.HelpActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.PaymentActivity;
import com.tc.yyg.activity.PaymentHistoryActivity;
import com.tc.yyg.activity.ProfileActivity;
import com.tc.yyg.activity.SettingsActivity;
import com.tc.yyg.activity.WinningRecordActivity;
import com.tc.yyg.event.SyncMoneyEvent;
import com.tc.yyg.model.User;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created on the first getInstance call and returned by every later call, so the views bound
     * in onCreateView belong to whichever view that one object built last.
     */
    private static MineFragment instance = null;
    
    /**
     * These view fields are bound in onCreateView, and setInfo dereferences them without checks,
     * so setInfo may only run after onCreateView.
     */
    TextView mInfoID;
    TextView mInfoTel;
    LinearLayout mInfoContent;
    
    ImageView mSettingImage;
    
    TextView mSilverNumber;
    TextView mGoldNumber;
    
    RelativeLayout mRelaPayHis;
    RelativeLayout mRelaInvite;
    RelativeLayout mRelaPart;
    RelativeLayout mRelaSettings;
    RelativeLayout mRelaHelp;
    RelativeLayout mUnLogRela;
    RelativeLayout mLogRela;
    RelativeLayout mRelaWinRecord;
    RelativeLayout mRelaTrans;
    /**
     * Message codes for mHandler. Both are handled the same way, so a failed refresh still
     * re-renders from whatever user Data holds.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int REFRESH_ERROR = 0X111;
    
    RelativeLayout goldRela, silverRela;

    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;

    }
    
    /**
     * Switches between the logged-in and logged-out panels by Data.isUserLogin, then fills each
     * field from Data.getUser(). It needs a non-null user and a built view.
     */
    public void setInfo() {

        if (Data.isUserLogin()) {
            mInfoContent.setVisibility(View.VISIBLE);
            mLogRela.setVisibility(View.VISIBLE);
            mUnLogRela.setVisibility(View.GONE);
        } else {
            mInfoContent.setVisibility(View.GONE);
            mLogRela.setVisibility(View.GONE);
            mUnLogRela.setVisibility(View.VISIBLE);
        }
        
        // The avatar is requested only for a non-empty URI. An empty value clears the image the
        // view showed, so the placeholder shows.
        if (Data.getUser().getmAvatar() != null && !Data.getUser().getmAvatar().equals("")) {
            imageView.setImageURI(Uri.parse(Data.getUser().getmAvatar()));
        } else {
            imageView.setImageURI((Uri) null);
        }
        // A name that is blank after trimming falls back to "User" plus the id. For example,
        // userid 42 shows "User42".
        if (!TextUtils.isEmpty(Data.getUser().getName().toString().trim())) {
            tvUserName.setText(""+Data.getUser().getName());
        } else {
        	tvUserName.setText("User"+Data.getUser().getUserid());
        }
        // Prefixing an empty string turns the value into text, both for the isEmpty check and for
        // setText.
        if (!TextUtils.isEmpty(""+Data.getUser().getUserid())) {
            mInfoID.setText(""+Data.getUser().getUserid());
        } else {
        	mInfoID.setText("");
        }
        if (!TextUtils.isEmpty(""+Data.getUser().getPhonenumber())) {
            mInfoTel.setText(""+Data.getUser().getPhonenumber());
        } else {
        	mInfoTel.setText("");
        }
        // The silver and gold counts are shown as plain numbers, with no formatting.
        mSilverNumber.setText(""+Data.getUser().getSilver());
        mGoldNumber.setText(""+Data.getUser().getGold());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored user at once, so a logout made on another screen shows here too.
        setInfo();

        // A logged-in user is refreshed from the server. Otherwise Data.initDefaultUser runs
        // first, and a refresh still goes out if the user it leaves has a userid of 0 or more and
        // a non-null token.
        if (Data.isUserLogin()) {
            loadInfo();
        } else {
            Data.initDefaultUser();
            if (Data.getUser() != null && Data.getUser().getUserid() > -1 && Data.getUser().getAcesstoken() != null) {
                loadInfo();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so onEvent is only delivered between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before the superclass stops, so no event arrives while the fragment is
        // stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.mine_fragment_new, container, false);


        // 自定义title
        TextView title = (TextView) v.findViewById(R.id.cai_actionbar_center_text);
        title.setText("");
        
        mInfoID = (TextView) v.findViewById(R.id.mine_fragment_mine_id);
        mInfoTel = (TextView) v.findViewById(R.id.mine_fragment_mine_tel);
        mUnLogRela = (RelativeLayout) v.findViewById(R.id.mine_frag_unlog_layout);
        // The logged-out and logged-in headers share onClick, which tells them apart by view id.
        mUnLogRela.setOnClickListener(this);
        
        mLogRela = (RelativeLayout) v.findViewById(R.id.mine_frag_log_layout);
        mLogRela.setOnClickListener(this);
        
        mInfoContent = (LinearLayout) v.findViewById(R.id.content);

        mRelaPayHis = (RelativeLayout) v.findViewById(R.id.mine_fragment_payhistory);
        mRelaPayHis.setOnClickListener(this);
        
        mRelaHelp = (RelativeLayout) v.findViewById(R.id.mine_fragment_help);
        mRelaHelp.setOnClickListener(this);
        
        mRelaWinRecord = (RelativeLayout) v.findViewById(R.id.mine_fragment_winrecord);
        mRelaWinRecord.setOnClickListener(this);
        
        mRelaSettings = (RelativeLayout) v.findViewById(R.id.mine_fragment_settings);
        mRelaSettings.setOnClickListener(this);
        
        mRelaHelp = (RelativeLayout) v.findViewById(R.id.mine_fragment_settings);
        mRelaSettings.setOnClickListener(this);
        
        // A pull on this layout calls onRefresh, which runs loadInfo. The spinner stops when
        // mHandler handles either result message.
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        
        imageView = (SimpleDraweeView) v.findViewById(R.id.mine_fragment_mine_header);

        mSettingImage = (ImageView) v.findViewById(R.id.cai_actionbar_right_image);
        mSettingImage.setVisibility(View.GONE);
        mSettingImage.setImageResource(R.drawable.mine_right_setting);

        // The refresh spinner cycles through these four colours.
        mSwipeLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        tvUserName = (TextView) v.findViewById(R.id.mine_fragment_mine_name);

        // The gold button opens the payment screen with no login check.
        Button mBtnGold = (Button) v.findViewById(R.id.gold_btn);

        mBtnGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到购买
            	Intent intent = new Intent();
            	intent.setClass(MineFragment.this.getActivity(), PaymentActivity.class);
                MineFragment.this.startActivity(intent);
            }
        });

        // The silver button opens the free-coin screen, also with no login check.
        Button mBtnSilver = (Button) v.findViewById(R.id.silver_btn);

        mBtnSilver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到领金币页面
            	Intent intent = new Intent();
            	intent.setClass(MineFragment.this.getActivity(), FreeCoinActivity.class);
            	MineFragment.this.startActivity(intent);
            }
        });

        mSilverNumber = (TextView) v.findViewById(R.id.silverNumber);
        mGoldNumber = (TextView) v.findViewById(R.id.goldNumber);

        // setInfo reads Data.getUser() on every line, so it is skipped when no user object exists
        // yet.
        if (Data.getUser() != null) {
            setInfo();
        }
        return v;
    }

    /**
     * EventBus finds this handler by its onEvent name and SyncMoneyEvent parameter. It runs on the
     * thread that posted the event.
     */
    public void onEvent(SyncMoneyEvent event) {
        setInfo();
    }

    @Override
    public void onClick(View v) {

        // Dispatches by the id of the tapped view. Ids that match no case do nothing.
        switch (v.getId()) {
            case R.id.mine_frag_log_layout:
                //跳转到个人资料页面
                if(Data.isUserLogin()) {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), ProfileActivity.class);
                    getActivity().startActivity(intent0);
                }
                break;
            case R.id.mine_frag_unlog_layout:
                //跳转到登录界面
                if(Data.getUser().getUserid() < 0) {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent0);
                }
                break;
            // Payment history, winning record and settings share one pattern: the target screen
            // when logged in, the login screen otherwise.
            case R.id.mine_fragment_payhistory:
            	if (Data.isUserLogin()) {
            		//跳转到付款历史
                    Intent intentsetting2 = new Intent();
                    intentsetting2.setClass(getActivity(), PaymentHistoryActivity.class);
                    getActivity().startActivity(intentsetting2);
                } else {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent0);
                }
                break;
            case R.id.mine_fragment_winrecord:
            	if (Data.isUserLogin()) {
            		//跳转到开奖纪录
                    Intent intentsetting3 = new Intent();
                    intentsetting3.setClass(getActivity(), WinningRecordActivity.class);
                    getActivity().startActivity(intentsetting3);
                } else {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent0);
                }
            	break;
            case R.id.mine_fragment_settings:
            	if (Data.isUserLogin()) {
            		//跳转到settings界面
                    Intent intentsetting3 = new Intent();
                    intentsetting3.setClass(getActivity(), SettingsActivity.class);
                    getActivity().startActivity(intentsetting3);
                } else {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent0);
                }
                break;

            // Help opens for logged-out users too.
            case R.id.mine_fragment_help:
                //跳转到Help界面

                Intent intent9 = new Intent();
                intent9.setClass(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent9);

                break;

            default:
                break;
        }
    }

    TextView tvUserName;

    SimpleDraweeView imageView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the fragment.
     * Both cases re-render and then end the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    setInfo();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case REFRESH_ERROR:
                    setInfo();
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };

    private SwipeRefreshLayout mSwipeLayout;

    @Override
    public void onRefresh() {
        loadInfo();
    }

    /**
     * Sends a POST getUserInfo request with the userid and token in the query string. On code 0 it
     * replaces the global user and re-renders after 500 ms. Other codes post REFRESH_ERROR at
     * once, and while the fragment is attached a generic toast is shown only when
     * Utils.checkAcessToeknError returns false. A response that fails to parse and a network error
     * post REFRESH_ERROR too.
     */
    private void loadInfo() {
        // The userid and token are appended as they are. For example, userid 7 and token abc gives
        // the query v1?cmd=getUserInfo&userid=7&token=abc after urlPrefix.
        String mUrl = Data.urlPrefix + "v1?cmd=getUserInfo&userid=" + Data.getUser().getUserid() + "&token=" + Data.getUser().getAcesstoken();
        // the token is left out of the log
        Log.v("TAG", "murl->" + Data.urlPrefix + "v1?cmd=getUserInfo&userid=" + Data.getUser().getUserid());
        StringRequest dataRequest = new StringRequest(
                Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.v("TAG", "user refresh->" + result.toString());
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            int code = object.getInt("code");
                            // Only code 0 replaces the stored user. The new User is built from the
                            // nested "user" object, so a missing key throws JSONException and ends
                            // in the catch below.
                            if (code == 0) {
                                User user = new User(object.getJSONObject("user"));
                                Data.setUser(user);
                                // The re-render waits 500 ms, so after a successful reply the
                                // spinner stays at least that long.
                                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
                            } else {
                            	mHandler.sendEmptyMessageDelayed(REFRESH_ERROR, 0);
                            	if (getActivity() != null && !Utils.checkAcessToeknError(getActivity(), code)) {
    	                            Toast
    	                        	.makeText(getActivity(), 
    	                        			getActivity()
    	                        			.getResources()
    	                        			.getString(R.string.update_fail), 
    	                        	Toast.LENGTH_SHORT)
    	                        	.show();
                            	}
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or that lacks "code", still stops
                            // the spinner through REFRESH_ERROR.
                            mHandler.sendEmptyMessage(REFRESH_ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessage(REFRESH_ERROR);
                    }
                }
        );
        // 将请求加入全局队列中
        Application.mRequesQueue.add(dataRequest);
    }
    
    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, and the height then falls back to 60 pixels.
     */
    private int getStatusBarHeight() {
    	int result = 0;
    	int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    	if (resourceId > 0) {
	    	result = getResources().getDimensionPixelSize(resourceId);
	    	Log.v("TAG", "status height->" + result);
    	} else {
    		result = 60;
    	}
    	
    	return result;
	}
}
