/*
 * Shows the signed-in user's payment history in a single list with no paging. onCreate wires the
 * back button, the title, the adapter and an empty view, then calls loadData once. loadData sends
 * one POST through the application's Volley queue. On a reply with code 0 it replaces the contents
 * of mbuys with parsed PaymentInfo items and notifies the adapter. The adapter reads from that
 * same list, so mbuys is changed in place and never reassigned.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.model.PaymentInfo;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;
import com.yanzhenjie.loadmore.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryActivity extends CloudActivity {

    /**
     * The activity itself, kept so the request callbacks can build the adapter and show toasts
     * after onCreate has returned.
     */
    Context mContext;
    LoadMoreListView mListView;
    PaymentInfoAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; loadData clears and refills it in place
     * so the adapter keeps seeing the current data.
     */
    ArrayList<PaymentInfo> mbuys = new ArrayList<PaymentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the previous-winner layout, which must contain the listview and empty_view ids
        // looked up below.
        setContentView(R.layout.activity_previous_winner);
        ImageView mImageBack = (ImageView) findViewById(R.id.cai_action_image_left);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentHistoryActivity.this.finish();
            }
        });
        TextView mTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
        mTitle.setText(getString(R.string.pay_history_activity_title));
        mContext = this;


        mListView = (LoadMoreListView) findViewById(R.id.listview);
        adapter = new PaymentInfoAdapter(mContext, R.layout.activity_payment_history_list_item, mbuys);
        mListView.setAdapter(adapter);
        View mEmptyView = findViewById(R.id.empty_view);
        final ImageView mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.empty_image);
        final TextView mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_message);
        mEmptyImage.setImageResource(R.drawable.pay_empty_icon);
        mEmptyText.setText(getString(R.string.have_not_pay_yet));
        // While mbuys is empty, either before the reply arrives or when the server returns no
        // items, the list shows the pay icon and the not-paid message instead of rows.
        mListView.setEmptyView(mEmptyView);
        // loadData is called only here, so the history is fetched once for each creation of the
        // activity.
        loadData();
    }

    /**
     * Builds the query from the login credentials and the command, posts it with an empty JSON
     * body, and fills mbuys from the reply's "array" field.
     */
    public void loadData() {

        ArrayList<String> params = new ArrayList<String>();
        JSONObject jsonWrapper = new JSONObject();
        int userID = -1;
        String key = "";
        try {
            // When nobody is logged in, userid and token are left out and only cmd is sent.
            if (Data.isUserLogin()) {
                userID = Data.getUser().getUserid();
                params.add("userid=" + userID);
                key = Data.getUser().getAcesstoken();
                params.add("token=" + key);
            }

            // cmd is added outside the login check, so it is sent in every case.
            params.add("cmd=getPurchaseByUserid");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike PreviousWinnersActivity, the path here is /v1 with no /init segment.
        String url = Data.urlPrefix + "/v1" + Utils.joinParams(params);

        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.v("TAG", "obj->" + obj.toString());
                        try {

                            // A missing "code" key throws and lands in the catch block; a nonzero
                            // code leaves mbuys and the list untouched.
                            int code = obj.getInt("code");
                            if (code == 0) {
                                // Clearing before adding means that a repeated call replaces the
                                // history instead of appending duplicates.
                                mbuys.clear();
                                JSONArray array = obj.getJSONArray("array");


                                // Each element becomes one PaymentInfo in server order; an empty
                                // array leaves mbuys empty, so the empty view appears.
                                for (int i = 0; i < array.length(); i++) {
                                    mbuys.add(new PaymentInfo(array.getJSONObject(i)));
                                }
                                // (true, false) is the pair PreviousWinnersActivity passes when a
                                // page comes back empty, marking that nothing more follows; this
                                // activity sets no load-more listener.
                                mListView.loadMoreFinish(true, false);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A malformed response or item is logged. Items parsed before it
                            // remain in mbuys and are shown.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only toast the error's text; mbuys keeps
                        // whatever it already held.
                        Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
                    }
                });
        // The request runs asynchronously on the shared static queue, so loadData returns before
        // any data arrives.
        Application.mRequesQueue.add(dataRequest);

    }


    /**
     * Binds each PaymentInfo to a row showing its amount with a coin icon, its creation time and
     * its text.
     */
    public class PaymentInfoAdapter extends ArrayAdapter<PaymentInfo> {

        private Context mContext;
        private LayoutInflater li;

        public PaymentInfoAdapter(Context context, int textViewResourceId, List<PaymentInfo> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Caches a row's three TextViews in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView mReasonText;
            TextView mTimeView;
            TextView mGoldView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(mContext, R.layout.activity_payment_history_list_item, null);
                holder.mReasonText = (TextView) convertView.findViewById(R.id.reason_for_use);
                holder.mGoldView = (TextView) convertView.findViewById(R.id.gold);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PaymentInfo info = getItem(position);
            // Formats in the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.mGoldView.setText("" + info.amount);
            Drawable drawable;
            // Type 1 gets the silver icon; any other value, including 0, gets the gold icon.
            if (info.type == 1) {
                drawable = getResources().getDrawable(R.drawable.sliver);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set
                // to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mGoldView.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.gold);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mGoldView.setCompoundDrawables(drawable, null, null, null);
            }
            // createtime is in seconds. Multiplying by 1000L does the arithmetic in long, so for
            // example 1500000000 becomes 1500000000000 ms instead of overflowing an int.
            holder.mTimeView.setText(sdf.format(new Date(info.createtime * 1000L)));
            // Concatenating with "" shows a null text as the word "null" instead of throwing.
            holder.mReasonText.setText("" + info.text);
            return (convertView);
        }

    }


}
