/*
 * Shows a bottom-anchored, full-width dialog where the user picks how many units of a Term to
 * order and then places the order. Call setTerm before the dialog resumes, because onResume and
 * setNumber read mTerm. The plus, minus and preset buttons all go through setNumber, which keeps
 * the count between 1 and the term's remains. The buy button either opens the login or payment
 * screen, or sends one POST order through the shared Volley queue. A successful response stores
 * the new gold, posts SyncMoneyEvent and SyncTermEvent on EventBus, and closes the dialog.
 */
package com.tc.yyg.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.PaymentActivity;
import com.tc.yyg.event.SyncMoneyEvent;
import com.tc.yyg.event.SyncTermEvent;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyConfirmDialog extends DialogFragment {

    /**
     * Term being ordered. Its remains is the upper bound for the count, and its id goes into the
     * order URL and into the SyncTermEvent posted afterwards.
     */
    public Term mTerm;

    TextView mHasView;
    TextView mNumberView;
    TextView mNumberV1;
    TextView mNumberV2;
    TextView mNumberV10;
    TextView mNumberV100;
    TextView mNumberV1000;

    Button mPlusButton;
    Button mMinusButton;
    Button mBuyButton;

    /**
     * Units to order, sent as num and compared with the user's gold. It changes only inside
     * setNumber, so it never leaves 1..remains from there.
     */
    int mNumber = 1;
    int delta = 1;
    /**
     * Set before buy() so that more taps send no second order. Only a network error sets it back
     * to false, so one instance places at most one order.
     */
    boolean isBuy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_buy_confirm, container);
        mHasView = (TextView) view.findViewById(R.id.has);
        mNumberView = (TextView) view.findViewById(R.id.number);

        mNumberV1 = (TextView) view.findViewById(R.id.coin1);
        mNumberV2 = (TextView) view.findViewById(R.id.coin2);
        mNumberV10 = (TextView) view.findViewById(R.id.coin10);
        mNumberV100 = (TextView) view.findViewById(R.id.coin100);
        mNumberV1000 = (TextView) view.findViewById(R.id.coin1000);
        mPlusButton = (Button) view.findViewById(R.id.plus);
        mMinusButton = (Button) view.findViewById(R.id.minus);
        mBuyButton = (Button) view.findViewById(R.id.buy);

        // Minus and plus step by one. setNumber turns an out-of-range step into disabling that
        // button, so mNumber stays put.
        mMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber(mNumber - 1);
            }
        });
        mPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber(mNumber + 1);
            }
        });
        // Each preset clears every chip highlight first so only the tapped chip is marked, then
        // requests its count. With remains 50, tapping 100 highlights the 100 chip but leaves
        // mNumber unchanged and greys out plus.
        mNumberV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonStatus();
                mNumberV1.setBackgroundResource(R.drawable.shape_choose_count_choosed);
                setNumber(1);
            }
        });
        mNumberV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonStatus();
                mNumberV2.setBackgroundResource(R.drawable.shape_choose_count_choosed);
                setNumber(2);
            }
        });
        mNumberV10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonStatus();
                mNumberV10.setBackgroundResource(R.drawable.shape_choose_count_choosed);
                setNumber(10);
            }
        });
        mNumberV100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonStatus();
                mNumberV100.setBackgroundResource(R.drawable.shape_choose_count_choosed);
                setNumber(100);
            }
        });
        mNumberV1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonStatus();
                mNumberV1000.setBackgroundResource(R.drawable.shape_choose_count_choosed);
                setNumber(1000);
            }
        });

        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes. Not logged in opens LoginActivity. Enough gold places the order
                // at most once per instance. Otherwise PaymentActivity opens; for example, gold 5
                // with mNumber 10 goes to payment.
                if (!Data.isUserLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (Data.getUser().getGold() >= mNumber) {
                        if (!isBuy) {
                            isBuy = true;
                            buy();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PaymentActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Start with all chips plain, then mark the 1 chip to match the initial mNumber of 1.
        refreshButtonStatus();

        mNumberV1.setBackgroundResource(R.drawable.shape_choose_count_choosed);

        delta = 1;
        return view;
    }

    public void setTerm(Term term) {
        this.mTerm = term;
    }

    /**
     * Swaps the background and clickability together, so a greyed button also ignores taps.
     */
    public void setMinusStatus(boolean canPress) {
        if (canPress) {
            mMinusButton.setBackgroundResource(R.drawable.gold_mine_back);
            mMinusButton.setClickable(true);
        } else {
            mMinusButton.setBackgroundResource(android.R.color.darker_gray);
            mMinusButton.setClickable(false);
        }
    }

    public void setPlusStatus(boolean canPress) {
        if (canPress) {
            mPlusButton.setBackgroundResource(R.drawable.gold_mine_back);
            mPlusButton.setClickable(true);
        } else {
            mPlusButton.setBackgroundResource(android.R.color.darker_gray);
            mPlusButton.setClickable(false);
        }
    }

    /**
     * Resets only the five preset chips to the unselected background; callers highlight the chosen
     * chip afterwards. Plus and minus are not touched.
     */
    public void refreshButtonStatus() {
        mNumberV1.setBackgroundResource(R.drawable.shape_choose_count);
        mNumberV2.setBackgroundResource(R.drawable.shape_choose_count);
        mNumberV10.setBackgroundResource(R.drawable.shape_choose_count);
        mNumberV100.setBackgroundResource(R.drawable.shape_choose_count);
        mNumberV1000.setBackgroundResource(R.drawable.shape_choose_count);
    }

    /**
     * Re-enables both steppers, then checks n < 1 before n > remains. Out of range disables the
     * button pointing that way and keeps the old count and text. With remains 3 and count 3, plus
     * calls setNumber(4): plus greys out and 3 stays. If remains is 0, even setNumber(1) only
     * disables plus.
     */
    private void setNumber(int n) {
        setMinusStatus(true);
        setPlusStatus(true);
        if (n < 1) {
            setMinusStatus(false);
        } else if (n > mTerm.remains) {
            setPlusStatus(false);
        } else {
            mNumber = n;
            mNumberView.setText(n + "");
            mBuyButton.setText("Buy");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Anchors the window to the bottom centre at full width and content height on a white
        // background. This runs on every resume.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        // Shows the term's remains and the user's gold, then resets the count to 1. Each resume
        // therefore forgets a previously chosen count, though the chip highlight is left as it
        // was.
        mHasView.setText(getString(R.string.text_available) + mTerm.remains + "   |   " + getString(R.string.text_banlance) + " " + Data.getUser().getGold());
        setNumber(1);

    }

    /**
     * Every parameter travels in the URL joined by Utils.joinParams, and the JSON body is the
     * empty object. If building a parameter throws, the trace is printed and the request is still
     * sent with the parameters added so far.
     */
    public void buy() {
        ArrayList<String> sb = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            sb.add("userid=" + Data.getUser().getUserid());
            sb.add("token=" + Data.getUser().getAcesstoken());
            sb.add("cmd=orderOneTerm");

            sb.add("termid=" + mTerm.id);
            sb.add("num=" + mNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1/order" + Utils.joinParams(sb);
        LogUtils.w("aaa " + Data.urlPrefix + "/v1/order");

        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.v("TAG", "obj->" + object.toString());
                try {
                    // A code of 0 means success. The gold from the response replaces the stored
                    // value before SyncMoneyEvent is posted, so listeners read the new balance;
                    // SyncTermEvent then lets listeners refresh this term. Any other code shows
                    // the server's text field.
                    int code = object.getInt("code");
                    if (code == 0) {
                        int gold = object.getInt("gold");
                        Data.setGold(gold);

                        SyncMoneyEvent se = new SyncMoneyEvent();
                        EventBus.getDefault().post(se);
                        Toast.makeText(getActivity(), getString(R.string.text_success), Toast.LENGTH_SHORT).show();

                        SyncTermEvent event = new SyncTermEvent(mTerm.id);
                        EventBus.getDefault().post(event);
                    } else {
                        String errorInfo = object.getString("text");


                        Toast.makeText(getActivity(), "" + errorInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismisses after every server response, whether it succeeded, failed or could not
                // be parsed. Only the error listener keeps the dialog open.
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows a message, and the dialog stays open for another try.
                isBuy = false;
                Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can touch views and show toasts.
        Application.mRequesQueue.add(dataRequest);
    }

}
