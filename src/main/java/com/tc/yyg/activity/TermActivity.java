/*
 * Shows one term's details and a paged list of its purchase records, for the term whose id arrives
 * as the "termid" intent extra. onCreate wires up the header, list, swipe layout and buy button,
 * then fires getTermInfo and getTermBuys(0, false). Both build a query string and add a Volley
 * request to the shared Application queue. getTermInfo fills mTerm, the header and the button
 * label, while getTermBuys fills mbuys for TermBuyAdapter and always posts REFRESH_COMPLETE to
 * mHandler so the swipe spinner stops. Pull-to-refresh posts a SyncTermEvent, and onEvent reloads
 * both requests from offset 0 when the event's termid matches.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.tc.yyg.dialog.BuyConfirmDialog;
import com.tc.yyg.event.SyncTermEvent;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.TermBuy;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;
import com.tc.yyg.view.TermActivityListHeaderView;
import com.yanzhenjie.loadmore.LoadMoreListView;
import com.yanzhenjie.loadmore.LoadMoreListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TermActivity extends CloudActivity implements SwipeRefreshLayout.OnRefreshListener {
    Button mBuyButton;

    Context mContext;

    /**
     * Read once from the intent; every request and the SyncTermEvent filter use it.
     */
    int mTermid;
    /**
     * Stays null until a getTermInfo response with code 0 arrives, and the buy button ignores taps
     * until then.
     */
    Term mTerm = null;
    TermActivityListHeaderView mHeaderView;

    LoadMoreListView mListView;

    View mLoadView;

    TermBuyAdapter adapter;

    int currentPageNum = 1;

    /**
     * Set true when getTermBuys sends a request and false when its response or error callback
     * runs.
     */
    boolean isLoading = true;

    /**
     * Backing list shared by the adapter and the header, and changed in place by getTermBuys
     * before notifyDataSetChanged, so it must not be swapped for a new list object.
     */
    ArrayList<TermBuy> mbuys = new ArrayList<TermBuy>();
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);

        mContext = this;

        // Throws if the activity starts without extras; if the "termid" key is missing, the id is
        // 0.
        mTermid = getIntent().getExtras().getInt("termid");

        adapter = new TermBuyAdapter(mContext, R.layout.activity_term_list_item, mbuys);

        mLoadView = findViewById(R.id.loading_view);
        mLoadView.setVisibility(View.VISIBLE);

        mListView = (LoadMoreListView) findViewById(R.id.buyTermsList);
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override public void onLoadMore() {
                // The next page starts at the count already held: with 20 records loaded, the
                // request carries start=20 and num=10.
                getTermBuys(mbuys.size(), true);
            }
        });

        mHeaderView = (TermActivityListHeaderView) View.inflate(mContext, R.layout.activity_term_list_header, null);
        ImageView mBack = (ImageView) mHeaderView.findViewById(R.id.cai_action_image_left);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(adapter);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark), getResources().getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                boolean enable = false;
                // Pull-to-refresh is allowed only when the list sits exactly at its top: the first
                // position is visible and its top edge is at 0. Otherwise a downward drag scrolls
                // the list. An empty list disables refresh, and the check runs only on
                // scroll-state changes.
                if (absListView != null && absListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeLayout.setEnabled(enable);
            }

            @Override public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mBuyButton = (Button) findViewById(R.id.buy);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mTerm != null) {
                    // Status 4 or 5 opens another TermActivity for mTerm.run_termid, status 0
                    // opens the purchase dialog, and any other status does nothing.
                    if (mTerm.status == 5 || mTerm.status == 4) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TermActivity.class);
                        intent.putExtra("termid", mTerm.run_termid);
                        mContext.startActivity(intent);
                    } else if (mTerm.status == 0) {
                        BuyConfirmDialog buyConfirmDialog = new BuyConfirmDialog();
                        buyConfirmDialog.setTerm(mTerm);
                        buyConfirmDialog.show(getFragmentManager(), "BuyConfirmDialog");
                    }
                }
            }
        });

        // The two requests run in parallel, and their responses may arrive in either order.
        getTermInfo();
        getTermBuys(0, false);
    }

    @Override public void onRefresh() {
        // Nothing is reloaded here directly; the reload happens in onEvent when the bus delivers
        // this event to the activity.
        SyncTermEvent event = new SyncTermEvent(mTermid);
        EventBus.getDefault().post(event);
    }

    public void getTermInfo() {
        ArrayList<String> sb = new ArrayList<String>();
        // The JSON body stays empty, because all parameters travel in the URL query built by
        // Utils.joinParams.
        JSONObject params = new JSONObject();
        try {
            // The user id and token are sent only for a logged-in user, so a guest request carries
            // just termid and cmd.
            if (Data.isUserLogin()) {
                sb.add("userid=" + Data.getUser().getUserid());
                sb.add("token=" + Data.getUser().getAcesstoken());
            }
            sb.add("termid=" + mTermid);
            sb.add("cmd=getTermInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);

        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.v("TAG", "obj->" + object.toString());
                try {
                    // Code 0 means success, and any other code shows the server's "text" as a
                    // toast. A missing key throws, the catch below swallows it, and the screen is
                    // left unchanged.
                    int code = object.getInt("code");
                    if (code == 0) {
                        mTerm = new Term(object.getJSONObject("term"));
                        mHeaderView.setData(mTerm);
                        // Statuses 4 and 5 share one label and 0 gets another; any other status
                        // keeps the button's previous text.
                        if (mTerm.status == 5) {
                            mBuyButton.setText(getString(R.string.join_next_draw));
                        } else if (mTerm.status == 4) {
                            mBuyButton.setText(getString(R.string.join_next_draw));
                        } else if (mTerm.status == 0) {
                            mBuyButton.setText(getString(R.string.buy));
                        }
                    } else {
                        String errorInfo = object.getString("text");
                        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }

    private void getTermBuys(final int offset, final boolean isLoadMore) {
        isLoading = true;
        ArrayList<String> sb = new ArrayList<String>();
        JSONObject map = new JSONObject();
        try {
            if (Data.isUserLogin()) {
                sb.add("userid=" + Data.getUser().getUserid());
                sb.add("token=" + Data.getUser().getAcesstoken());
            }
            sb.add("termid=" + mTermid);
            sb.add("start=" + offset);
            // Page size is fixed at 10, which matches the load-more offset arithmetic above.
            sb.add("num=" + 10);
            sb.add("cmd=getTermBuys");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);
        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject mObject) {
                Log.v("TAG", "response->" + mObject.toString());

                // The loading overlay is hidden on the first response, whatever its code.
                mLoadView.setVisibility(View.GONE);

                try {
                    int resCode = mObject.getInt("code");
                    if (resCode != 0) {
                        String errorInfo = mObject.getString("text");
                        Toast.makeText(mContext, "" + errorInfo, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray array = mObject.getJSONArray("array");
                        // An empty page ends load-more. If it was the first page, the list and
                        // header are cleared, so a refresh after all records disappear shows none.
                        if (array.length() == 0) {
                            mListView.loadMoreFinish(true, false);
                            if (offset == 0) {
                                mbuys.clear();
                                mHeaderView.setBuys(mbuys);
                            }
                        } else {
                            mListView.loadMoreFinish(false, true);
                            // A non-load-more request (first load or refresh) replaces the list
                            // instead of appending.
                            if (!isLoadMore) {
                                mbuys.clear();
                            }
                            boolean flag = false;
                            // The header gets setBuys only when this page is the first one in the
                            // list, so appending later pages does not call it again.
                            if (mbuys.size() == 0) {
                                flag = true;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                mbuys.add(new TermBuy(array.getJSONObject(i)));
                            }
                            if (flag) {
                                mHeaderView.setBuys(mbuys);
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after both success and caught exceptions, and the error callback does
                // the same, so the refresh spinner is always released.
                isLoading = false;
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadView.setVisibility(View.GONE);
                isLoading = false;
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }

    /**
     * Events for other terms are ignored. A match reloads the term info and the first page,
     * replacing mbuys.
     */
    public void onEvent(SyncTermEvent event) {
        if (event.termid == mTermid) {
            getTermInfo();
            getTermBuys(0, false);
        }
    }

    /**
     * Renders one TermBuy per row, reusing row views through a ViewHolder stored in the view's
     * tag.
     */
    public class TermBuyAdapter extends ArrayAdapter<TermBuy> {

        private Context mContext;
        private LayoutInflater li;

        public TermBuyAdapter(Context context, int textViewResourceId, List<TermBuy> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(mContext, R.layout.activity_term_list_item, null);
                holder.mNameView = (TextView) convertView.findViewById(R.id.username);
                holder.mJoinTimeView = (TextView) convertView.findViewById(R.id.jointime);
                holder.mSpentView = (TextView) convertView.findViewById(R.id.spent);
                holder.mIconImageView = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TermBuy tb = this.getItem(position);
            // A formatter is created per row.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.mNameView.setText(tb.username);
            // createtime is in seconds; the long literal makes the multiplication run in long, so
            // 1,500,000,000 seconds becomes 1,500,000,000,000 ms without int overflow.
            holder.mJoinTimeView.setText(sdf.format(new Date(tb.createtime * 1000l)));
            holder.mSpentView.setText(" X " + tb.num);

            holder.mIconImageView.getHierarchy().setPlaceholderImage(R.drawable.native_avatar);
            if (tb.icon != null && tb.icon.length() > 0) {
                holder.mIconImageView.setImageURI(Uri.parse(tb.icon));
            } else {
                // A null URI clears any image left on a recycled row, so the placeholder shows.
                holder.mIconImageView.setImageURI((Uri) null);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BuyNumbersActivity.class);

                    // The tap opens BuyNumbersActivity with the current term's id and this
                    // record's id passed as "userid".
                    intent.putExtra("termid", mTerm.id);
                    intent.putExtra("userid", tb.id);

                    mContext.startActivity(intent);

                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView mNameView;
            TextView mJoinTimeView;
            TextView mSpentView;
            SimpleDraweeView mIconImageView;
        }
    }


    /**
     * Message code that mHandler matches to stop the refresh spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;

    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and can touch mSwipeLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    if (mSwipeLayout.isRefreshing())
                        mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
