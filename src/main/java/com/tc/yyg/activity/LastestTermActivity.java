/*
 * Lists announced terms in a grid that loads 20 at a time from the server's getAnnouncedTerms
 * command. The first page is requested from onCreate at offset 0. Each later page is requested by
 * the grid's load-more callback at mFetched. Each response appends the matching terms to mTerms,
 * the same list the adapter was given, and then notifies the adapter.
 */
package com.tc.yyg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.adapter.LatestGridItemAdapter;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;
import com.yanzhenjie.loadmore.LoadMoreGridView;
import com.yanzhenjie.loadmore.LoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastestTermActivity extends CloudActivity {
    Activity mContext;
    LoadMoreGridView mGridView;
    LatestGridItemAdapter mGridAdapter;
    ArrayList<Term> mTerms = new ArrayList<>();
    /** Terms the server has sent, shown or not: the next page starts after them. */
    int mFetched = 0;
    boolean isLoading = true;
    int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lastest);

        ImageView mBack = (ImageView) findViewById(R.id.cai_action_image_left);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
        mTitle.setText(getString(R.string.newest_activity_title));

        mContext = this;

        mGridView = (LoadMoreGridView) findViewById(R.id.gridview);
        mGridView.useDefaultLoadMore();
        mGridView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the count of terms received rather than mTerms.size(), because filtered-out
                // terms would otherwise be requested again.
                loadData(mFetched, false);
            }
        });

        mGridAdapter = new LatestGridItemAdapter(mContext, R.layout.fragment_latest_index_one_item, mTerms);
        mGridView.setAdapter(mGridAdapter);

        // mTerms is still empty here, so the first request starts at 0.
        loadData(mTerms.size(), false);

    }

    private void loadData(int offset, boolean isPullLoadMore) {
        ArrayList<String> params = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The userid and token are added only when logged in; the request is sent without them
            // otherwise.
            if(Data.isUserLogin() ){
                params.add("userid=" + Data.getUser().getUserid());
                params.add("token="+ Data.getUser().getAcesstoken());
            }
            params.add("cmd=" + "getAnnouncedTerms");

            params.add("start=" + offset);
            params.add("num=" + 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = Data.urlPrefix+ "/v1/init" + Utils.joinParams(params);

        isLoading = true;

        StringRequest dataRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.v("TAG","latest->"+response.toString().trim());

                    JSONObject jsonObject = new JSONObject(response.toString());
                    LogUtils.w(response.toString());
                    JSONArray array = jsonObject.getJSONObject("terms").getJSONArray("array");
                    // An empty page tells the grid there is nothing more. Any non-empty page keeps
                    // load-more enabled, even if fewer than 20 terms came back.
                    if (array.length() == 0) {
                        mGridView.loadMoreFinish(true, false);
                    } else {
                        // Example: a page of 20 terms with 15 at status 4 adds 15 to mTerms and
                        // moves mFetched from 0 to 20, so the next request asks for start=20.
                        mFetched += array.length();
                        // only announced terms (status 4) are shown
                        for (int i = 0; i < array.length(); i++) {
                            Term item = new Term(array.getJSONObject(i));
                            if (item.status == 4) {
                                mTerms.add(item);
                            }
                        }

                        mGridView.loadMoreFinish(false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure leaves load-more enabled; if it happened before mFetched was
                    // advanced, the next load asks for the same offset again.
                    mGridView.loadMoreFinish(false, true);
                }

                // Runs after both branches and after a parse failure, since some items may have
                // been added before an exception.
                mGridAdapter.notifyDataSetChanged();
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGridView.loadMoreFinish(false, true);
                isLoading = false;
            }
        });

        Application.mRequesQueue.add(dataRequest);
    }
}
