/*
 * Shows the signed-in user's winning records in a paged list, and lets the user exchange an
 * unclaimed win or open a win to file a claim. loadData posts a getWinRecordByUser request for 20
 * rows at a time. It appends the parsed WinnerRecord objects to mbuys, the list the adapter draws
 * from, or replaces them when asked to clear. WinnerRecordTermAdapter binds each row: tapping a
 * row starts WinningRecordRequestActivity for a result, and the exchange button asks for
 * confirmation in a dialog before exchangeItem calls the server. A successful claim (result code
 * 10923) or a successful exchange reloads the list from offset 0.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.event.SyncMoneyEvent;
import com.tc.yyg.model.WinnerRecord;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;
import com.yanzhenjie.loadmore.LoadMoreListView;
import com.yanzhenjie.loadmore.LoadMoreListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinningRecordActivity extends CloudActivity {

    LoadMoreListView mListView;
    WinnerRecordTermAdapter adapter;
    WinningRecordActivity mContext;

    /**
     * Backing store for the adapter. Its size is also the offset of the next page, so rows must
     * only be appended in the order the server returns them.
     */
    ArrayList<WinnerRecord> mbuys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_record);

        ImageView mImageBack = (ImageView) findViewById(R.id.cai_action_image_left);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
        mTitle.setText(getString(R.string.winning_record));


        mContext = this;

        mListView = (LoadMoreListView) findViewById(R.id.listview);
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The next page starts where the loaded rows end: after two full pages of 20,
                // mbuys.size() is 40 and the request asks for start=40.
                loadData(mbuys.size(), false);

            }
        });

        // ArrayAdapter keeps a reference to mbuys itself, so rows that loadData adds or clears
        // show up after notifyDataSetChanged.
        adapter = new WinnerRecordTermAdapter(mContext, R.layout.activity_winner_record_list_item, mbuys);
        mListView.setAdapter(adapter);
        View mEmptyView = findViewById(R.id.empty_view);
        ImageView mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.empty_image);
        TextView mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_message);
        mEmptyImage.setImageResource(R.drawable.win_empty_icon);
        mEmptyText.setText(getString(R.string.empty_record_text));
        // The list shows this view only while the adapter has no rows.
        mListView.setEmptyView(mEmptyView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(WinningRecordActivity.this, "->" + position, Toast.LENGTH_SHORT).show();
            }
        });

        loadData(mbuys.size(), true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.w("WinningRecordActivity onActivityResult " + resultCode);

        // 10923 is the result code WinningRecordRequestActivity sets after a claim succeeds. The
        // record's status may have changed, so the whole list is fetched again from offset 0 and
        // replaced.
        if (resultCode == 10923) {
            loadData(0, true);
        }
    }

    /**
     * Fetches one page of up to 20 records starting at offset. With clear true the received rows
     * replace mbuys, otherwise they are appended. Every outcome, including errors, calls
     * loadMoreFinish, so the list's load-more state never stays stuck waiting.
     */
    public void loadData(int offset, final boolean clear) {

        ArrayList<String> sb = new ArrayList<>();


        JSONObject object = new JSONObject();
        try {

            // Without a signed-in user the request is still sent, just without userid and token.
            if (Data.isUserLogin()) {
                sb.add("userid=" + Data.getUser().getUserid());
                sb.add("token=" + Data.getUser().getAcesstoken());
            }

            sb.add("cmd=getWinRecordByUser");
            sb.add("start=" + offset);
            sb.add("num=20");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = Data.urlPrefix + "/v1" + Utils.joinParams(sb);


        // POST with an empty JSON body; every parameter travels in the URL built above.
        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                Log.v("TAG", "obj->" + obj.toString());
                try {
                    JSONArray array = obj.getJSONArray("array");
                    LogUtils.w("getWinRecordByUser" + array.toString());
                    // An empty page ends paging. mbuys is not cleared on this path even when clear
                    // is set, so a reload that returns no rows keeps showing the old ones.
                    if (array.length() == 0) {
                        mListView.loadMoreFinish(true, false);
                    } else {
                        // Clearing waits for a non-empty reply, so the old rows stay visible while
                        // the request is in flight.
                        if (clear) {
                            mbuys.clear();
                        }
                        int i = 0;
                        while (i < array.length()) {
                            mbuys.add(new WinnerRecord(array.getJSONObject(i)));
                            i++;
                        }
                        // Any non-empty page, even one shorter than 20, leaves paging open; the
                        // next request then returns the empty page that closes it.
                        mListView.loadMoreFinish(false, true);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A reply without an "array" field, or a row that fails to parse, lands here.
                    // Rows parsed before the failure stay in mbuys, and paging stays open.
                    e.printStackTrace();
                    mListView.loadMoreFinish(false, true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the current rows stay as they are, and more can be asked again.
                mListView.loadMoreFinish(false, true);
                Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
            }
        });

        // Volley delivers both callbacks on the main thread, so they may touch the views and mbuys
        // directly.
        Application.mRequesQueue.add(dataRequest);

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.w("a6");
        }

    };


    /**
     * Asks the server to exchange the win tb.id, and does nothing unless a user is signed in. On
     * code 0 the returned gold balance is stored, a SyncMoneyEvent is posted on the default
     * EventBus, and the list is reloaded from 0 because the record's state changes. Any other
     * code, or a reply that fails to parse, only closes the loading dialog.
     */
    private void exchangeItem(final WinnerRecord tb) {

        if (Data.isUserLogin()) {

            showLoadingDialog();

            ArrayList<String> sb = new ArrayList<>();

            JSONObject object = new JSONObject();

            try {

                sb.add("cmd=exchangeItem");
                sb.add("userid=" + Data.getUser().getUserid());
                sb.add("token=" + Data.getUser().getAcesstoken());
                sb.add("wbid=" + tb.id);

            } catch (Exception e) {
                e.printStackTrace();
            }


            String url = Data.urlPrefix + "/v1" + Utils.joinParams(sb);


            // A StringRequest built from just a URL and listeners uses GET; the body is parsed by
            // hand below.
            StringRequest dataRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // cannot be read.
                    dissmissLoadingDialog();

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        int code = jsonObject.getInt("code");

                        LogUtils.w("a1" + code);

                        if (code == 0) {
                            int gold = jsonObject.getInt("gold");

                            LogUtils.w("a2" + gold);
                            Data.setGold(gold);

                            LogUtils.w("a3");
                            SyncMoneyEvent se = new SyncMoneyEvent();
                            EventBus.getDefault().post(se);

                            LogUtils.w("a4");

                            loadData(0, true);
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

    /**
     * Binds WinnerRecord rows to list items. Each row's tag holds a ViewHolder, so a recycled row
     * skips the findViewById lookups. Row taps open the claim screen; the exchange button is shown
     * only for status 0 and opens a confirmation dialog.
     */
    public class WinnerRecordTermAdapter extends ArrayAdapter<WinnerRecord> {

        /**
         * Typed as the activity so rows can call startActivityForResult, which sends the result
         * back to this activity's onActivityResult.
         */
        private WinningRecordActivity mContext;

        class ViewHolder {
            TextView mNameView, mNoView, mTimeView, mStatusView;
            SimpleDraweeView mIconImageView;
            Button mExchangeBtn;
        }


        private LayoutInflater li;


        public WinnerRecordTermAdapter(WinningRecordActivity mContext, int textViewResourceId,
                                       List<WinnerRecord> objects) {
            super(mContext, textViewResourceId, objects);

            this.mContext = mContext;

            li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v = convertView;
            // A null convertView means no row can be recycled, so a fresh one is inflated and its
            // holder attached. Otherwise the holder saved with setTag is reused.
            if (v == null) {

                holder = new ViewHolder();

                v = View.inflate(mContext, R.layout.activity_winner_record_list_item,
                        null);

                holder.mNameView = (TextView) v.findViewById(R.id.name);
                holder.mNoView = (TextView) v.findViewById(R.id.no);
                holder.mStatusView = (TextView) v.findViewById(R.id.status);
                holder.mTimeView = (TextView) v.findViewById(R.id.time);

                holder.mIconImageView = (SimpleDraweeView) v.findViewById(R.id.icon);

                holder.mExchangeBtn = (Button) v.findViewById(R.id.winner_exchange_btn);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final WinnerRecord tb = getItem(position);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            holder.mNameView.setText(tb.name);
            // createtime is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic. For example, 3000000 seconds becomes 3000000000 ms, which is past the
            // int maximum of 2147483647.
            holder.mTimeView.setText(sdf.format(new Date(tb.createtime * 1000L)));
            holder.mNoView.setText("No." + tb.termid);
            // Status 0 is the only one that shows the exchange button. Statuses 1 and 2 hide it
            // and differ only in the label text and its background color.
            if (tb.status == 0) {
                holder.mExchangeBtn.setVisibility(View.VISIBLE);
                holder.mStatusView.setText(getString(R.string.status_get));
                holder.mStatusView.setBackgroundColor(getResources().getColor(R.color.caiweilai_activity_tint_color));
            } else if (tb.status == 1) {
                holder.mExchangeBtn.setVisibility(View.GONE);
                holder.mStatusView.setText(getString(R.string.status_process));
                holder.mStatusView.setBackgroundColor(getResources().getColor(R.color.caiweilai_activity_tint_darker_color));
            } else if (tb.status == 2) {
                holder.mExchangeBtn.setVisibility(View.GONE);
                holder.mStatusView.setText(getString(R.string.status_shipped));
                holder.mStatusView.setBackgroundColor(getResources().getColor(R.color.green_normal));
            }

            // Listeners are set again on every bind because a recycled row must act on its current
            // record tb, not on the one it showed before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent mIntentName = new Intent(mContext, WinningRecordRequestActivity.class);
                    // The record travels as a JSON string under "wr", and the claim screen
                    // rebuilds a WinnerRecord from it.
                    mIntentName.putExtra("wr", tb.toJsonString());
                    // Request code 0 is never checked on return; onActivityResult looks only at
                    // the result code.
                    mContext.startActivityForResult(mIntentName, 0);
                }
            });

            holder.mExchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

// 2. Chain together various setter methods to set the dialog characteristics
                    mBuilder.setTitle(getString(R.string.dialog_title))
                            .setMessage(getString(R.string.dialog_content_pre) + " " + tb.dg + " " + getString(R.string.dialog_content_after))
                            .setPositiveButton(getString(R.string.confirm_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Runs only after the user confirms; the dialog message places
                                    // tb.dg between the two string resources.
                                    exchangeItem(tb);

                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

// 3. Get the AlertDialog from create()
                    AlertDialog dialog = mBuilder.create();

                    dialog.show();
                }
            });

            // The placeholder shows until the image at tb.icon has loaded.
            holder.mIconImageView.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
            holder.mIconImageView.setImageURI(tb.icon);

            return v;
        }

    }
}
