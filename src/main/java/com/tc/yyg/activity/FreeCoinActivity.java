/*
 * Shows the user's silver and gold counts and offers two ways to change them. Tapping the
 * free-coins row requests the Tapjoy offerwall placement, shows a loading dialog until the request
 * answers, and shows the content once it is ready. When a video on a placement finishes, the
 * Tapjoy balance is read. If that balance is positive, it is spent in full and credited as the
 * same amount of silver through NTAccount. The exchange button asks the server to convert silver,
 * stores the returned gold and silver in Data and posts a SyncMoneyEvent, whose handler redraws
 * both counts from Data.
 */
package com.tc.yyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.event.SyncMoneyEvent;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.NTAccount;
import com.tc.yyg.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class FreeCoinActivity extends CloudActivity implements TJPlacementVideoListener, TJGetCurrencyBalanceListener, TJPlacementListener {
    public FreeCoinActivity sMainActivity = null;

    RelativeLayout freecoins;
    TextView mSilverView;
    TextView mGoldView;
    Button mExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecoins);
        TextView title=(TextView)findViewById(R.id.cai_actionbar_center_text);
        title.setText(getString(R.string.free_coin_activity_title));
        ImageView backImg=(ImageView)findViewById(R.id.cai_action_image_left);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImg.setVisibility(View.VISIBLE);
        freecoins=(RelativeLayout)findViewById(R.id.free_coins);
        freecoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShowOffers();
            }
        });
        mSilverView=(TextView)findViewById(R.id.silver);
        mGoldView=(TextView)findViewById(R.id.gold);
        mExchange=(Button)findViewById(R.id.exchange);
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeSilver();
            }
        });
        // Fills the counts once from Data at start; later changes arrive through onEvent.
        setInfo();
    }
    public void setInfo(){
        // The empty-string prefix turns the int into text; passing the bare int to setText would
        // pick the overload that takes a string resource id.
        mSilverView.setText("" + Data.getUser().getSilver());
        mGoldView.setText("" + Data.getUser().getGold());
    }
    /**
     * The event itself is not read; both counts are taken again from Data, which exchangeSilver
     * updates before posting.
     */
    public void onEvent(SyncMoneyEvent event) {
        setInfo();
    }
    /**  tapjoy video */
    private TJPlacement directPlayPlacement;
    private void callDierect() {
        directPlayPlacement = Tapjoy.getPlacement("video_unit", this);
        directPlayPlacement.setVideoListener(this);
        directPlayPlacement.requestContent();
    }

    private TJPlacement offerwallPlacement;
    /**
     * Each tap creates a fresh placement and overwrites offerwallPlacement; the loading dialog
     * shown here is closed by onRequestSuccess or onRequestFailure below.
     */
    private void callShowOffers() {
        LogUtils.w("callShowOffers");
        showLoadingDialog();
        offerwallPlacement = Tapjoy.getPlacement("offerwall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // The dialog closes on any answer, with or without content; an answer without
                // content shows nothing further.
                dissmissLoadingDialog();
                if (!placement.isContentAvailable()){
                    //没有ad
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {
                dissmissLoadingDialog();

            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // Content is shown as soon as it is ready, without waiting for another tap.
                LogUtils.w("onContentReady for placement " + placement.getName());
                //准备完毕
                placement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                LogUtils.w("onContentShow for placement " + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                LogUtils.w("onContentDismiss for placement " + placement.getName());
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {

            }
        });
        // The activity is the video listener, so a video finished on the offerwall leads to
        // onVideoComplete and the balance check.
        offerwallPlacement.setVideoListener(this);
        offerwallPlacement.requestContent();
    }
    @Override
    public void onVideoStart(TJPlacement placement) {
        LogUtils.w("Video has started has started for: " + placement.getName());
    }

    @Override
    public void onVideoError(TJPlacement placement, String error) {
        LogUtils.w("Video error: " + error + " for " + placement.getName());
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        LogUtils.w("Video has completed for: " + placement.getName());
        // The balance is fetched after each completed video; the answer arrives in
        // onGetCurrencyBalanceResponse or its failure callback.
        Tapjoy.getCurrencyBalance(this);
    }
    /** TJGetCurrencyBalanceListener */

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        LogUtils.w("onGetCurrencyBalanceResponsecurrencyName: " + currencyName + " balance: " + balance);
        //添加coins
        if (balance>0){
            // Only a positive balance is spent; zero or less ends the flow. The whole balance goes
            // at once, so a balance of 30 leads to spendCurrency(30) and then 30 silver.
            callSpendCurrency(balance);
        }

    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        LogUtils.w("onGetCurrencyBalanceResponseFailure");
    }
    /**
     * Spends amount of Tapjoy currency and, on success, credits that same captured amount as
     * silver; the balance passed back in the response is not used. A failed spend credits nothing,
     * and an exception from addSilver is only printed.
     */
    private void callSpendCurrency(final int amount) {
        Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener() {

            @Override
            public void onSpendCurrencyResponse(String s, int i) {
                try {
                    NTAccount.addSilver(getApplicationContext(),amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSpendCurrencyResponseFailure(String s) {

            }
        });
    }
    /**
     * Grants amount of Tapjoy currency; neither the resulting balance nor a failure is acted on.
     */
    private void callAwardCurrency(int amount) {
        Tapjoy.awardCurrency(amount, new TJAwardCurrencyListener() {
            @Override
            public void onAwardCurrencyResponse(String currencyName, int balance) {
                /// 送coin 后
            }

            @Override
            public void onAwardCurrencyResponseFailure(String error) {
            }
        });
    }

    /**
     * The activity's own placement callbacks are empty; the offerwall uses its own listener, so
     * these only run for placements that pass this activity as listener, as callDierect does.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }

    /**
     * Does nothing when no user is logged in. Otherwise it sends the userid and token with cmd
     * exchangeSilver to the /v1 path.
     */
    private void exchangeSilver(){
        if(Data.isUserLogin()){
            showLoadingDialog();
            ArrayList<String> params = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            try {
                params.add("cmd=" + "exchangeSilver");
                params.add("userid=" + Data.getUser().getUserid());
                params.add("token="+ Data.getUser().getAcesstoken());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = Data.urlPrefix+ "/v1" + Utils.joinParams(params);
            StringRequest dataRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog closes before parsing, so a malformed reply still clears it; the
                    // error listener closes it on network failure.
                    dissmissLoadingDialog();
                    try {

                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("code");
                        // Code 0 carries the new totals, which replace the stored ones before the
                        // event makes setInfo redraw; code 99 shows a server-error toast, and any
                        // other code changes nothing.
                        if(code==0){
                            int gold = jsonObject.getInt("gold");
                            int silver = jsonObject.getInt("silver");
                            Data.setGold(gold);
                            Data.setSilver(silver);

                            SyncMoneyEvent se=new SyncMoneyEvent();
                            EventBus.getDefault().post(se);
                        }
                        else if(code==99){
                                Toast.makeText(FreeCoinActivity.this, getString(R.string.server_error),
                                        Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dissmissLoadingDialog();
                }
            });
            Application.mRequesQueue.add(dataRequest);
        }
    }
}
