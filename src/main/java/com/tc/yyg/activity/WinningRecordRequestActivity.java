/*
 * Lets the user claim one win, passed in as JSON under "wr", or shows how far an earlier claim has
 * got. For status 0 it shows a form: an email field for virtual items or an address field
 * otherwise, prefilled from the signed-in user. Submitting sends requestOneWinRecord, and on code
 * 0 the screen sets result 10923 and finishes so the list screen reloads. For any other status the
 * form is hidden and a timeline of creation, request and delivery times is shown instead.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.model.WinnerRecord;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;
import com.tc.yyg.view.TermActivityListHeaderView;
import com.yanzhenjie.loadmore.LoadMoreListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class WinningRecordRequestActivity extends CloudActivity {


    LoadMoreListView mListView;
    Context mContext;

    TermActivityListHeaderView mHeaderView;
    View mProgressView;
    View mRequestView;

    TextView t1, t2, t3;
    View t1p, t2p, t3p;

    EditText mAddress, mComment;
    Button mButton, mBuyButton;

    WinnerRecord tb;

    ArrayList<WinnerRecord> mbuys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_record_request);

        TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
        titleView.setText(getString(R.string.receive_address_activity_title));

        ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backView.setVisibility(View.VISIBLE);

        mContext = this;

        // Requires the starting intent to carry "wr", the JSON form of a single record.
        String data = getIntent().getExtras().getString("wr");
        tb = new WinnerRecord(data);

        mProgressView = findViewById(R.id.progress);
        mRequestView = findViewById(R.id.request);

        TextView mNameView, mNoView, mTimeView;
        SimpleDraweeView mIconImageView;

        mNameView = (TextView) findViewById(R.id.name);
        mNoView = (TextView) findViewById(R.id.no);
        mTimeView = (TextView) findViewById(R.id.time);

        mIconImageView = (SimpleDraweeView) findViewById(R.id.icon);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        mNameView.setText(tb.name);
        mTimeView.setText(sdf.format(new Date(tb.createtime * 1000L)));
        mNoView.setText("No." + tb.termid);

        mIconImageView.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
        mIconImageView.setImageURI(tb.icon);

        mAddress = (EditText) findViewById(R.id.text);
        mComment = (EditText) findViewById(R.id.comments);


        // Only status 0 gets the form; any other status hides it and shows the timeline.
        if (tb.status == 0) {
            mProgressView.setVisibility(View.GONE);

            TextView mLabelView = (TextView) findViewById(R.id.label);
            mButton = (Button) findViewById(R.id.submit);
            // Virtual items ask for an email and all others for an address. Both branches read
            // Data.getUser() directly, so this path relies on a signed-in user.
            if (tb.isvirtual) {
                mLabelView.setText(getString(R.string.email));

                if (Data.getUser().email == null || Data.getUser().email.length() == 0) {
                    mAddress.setHint(getString(R.string.empty_tip_email_prefix));
                } else {
                    mAddress.setText("" + Data.getUser().email);
                    // Places the cursor after the prefilled text so typing continues at its end.
                    mAddress.setSelection(Data.getUser().email.length());
                }


                mComment.setText("");
            } else {
                mLabelView.setText(getString(R.string.address));
                if (Data.getUser().address == null || Data.getUser().address.length() == 0) {
                    mAddress.setHint(getString(R.string.empty_tip_address_prefix));
                } else {
                    mAddress.setText("" + Data.getUser().address);
                    mAddress.setSelection(Data.getUser().address.length());
                }
                mComment.setText("");
            }


            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // type 1 marks a virtual item and 0 any other, matching the field the form
                    // asked for.
                    int type = 0;
                    if (tb.isvirtual) {
                        type = 1;
                    }
                    String text = mAddress.getEditableText().toString();
                    String comments = mComment.getEditableText().toString();

                    // The loading dialog opened above is closed by whichever callback of request
                    // runs.
                    request(type, text, comments);

                }
            });

        } else {

            mRequestView.setVisibility(View.GONE);

            t1 = (TextView) findViewById(R.id.t1);
            t2 = (TextView) findViewById(R.id.t2);
            t3 = (TextView) findViewById(R.id.t3);


            t1p = findViewById(R.id.t1_parent);
            t2p = findViewById(R.id.t2_parent);
            t3p = findViewById(R.id.t3_parent);

            t1.setText("" + sdf.format(new Date(tb.createtime * 1000L)));
            t2.setText("" + sdf.format(new Date(tb.requesttime * 1000L)));
            // Only status 2 has a delivery time to show: t2 turns black and t3 is highlighted.
            // Every other status highlights t2 and hides the third step.
            if (tb.status == 2) {
                t3p.setVisibility(View.VISIBLE);
                t3.setText("In Process " + sdf.format(new Date(tb.deilvertime * 1000L)));
                t2.setTextColor(getResources().getColor(android.R.color.black));
                t3.setTextColor(getResources().getColor(R.color.caiweilai_activity_tint_color));
            } else {
                t2.setTextColor(getResources().getColor(R.color.caiweilai_activity_tint_color));
                t3p.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the claim for tb.id with the entered text and comments. Both are URL-encoded as UTF-8
     * because they go into the query string, so "Room 5&6" becomes "Room+5%266"; the other
     * parameters are added as they are.
     */
    public void request(int type, String text, String comments) {

        ArrayList<String> sb = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {

            sb.add("userid=" + Data.getUser().getUserid());
            sb.add("token=" + Data.getUser().getAcesstoken());

            sb.add("id=" + tb.id);
            sb.add("cmd=requestOneWinRecord");
            sb.add("type=" + type);
            sb.add("text=" + URLEncoder.encode(text, "UTF-8"));
            sb.add("comments=" + URLEncoder.encode(comments, "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }


        String url = Data.urlPrefix + "/v1" + Utils.joinParams(sb);
        LogUtils.w("lll " + url);

        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                dissmissLoadingDialog();
                LogUtils.w("lll " + obj.toString());
                try {
                    int code = obj.getInt("code");
                    if (code == 0) {
                        // 10923 is the result code WinningRecordActivity.onActivityResult checks
                        // before reloading its list.
                        setResult(10923);
                        finish();
                    } else {
                        // A non-zero code keeps the screen open, so the user can edit the fields
                        // and submit again.
                        Toast.makeText(mContext, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A reply without an integer "code" field ends here, and the exception text is
                    // shown to the user.
                    Toast.makeText(mContext, e.toString().trim(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissLoadingDialog();
                Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
            }
        });

        Application.mRequesQueue.add(dataRequest);

    }


}
