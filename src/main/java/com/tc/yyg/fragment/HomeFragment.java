/*
 * Builds the home screen: a paged grid of terms under a header that holds up to three announced
 * terms, links to help and to the latest terms, and three tabs. Each tab maps to a type from 1 to
 * 3 whose terms are cached in Data.mTerms. The grid shows mShowTerms, a copy of the current type's
 * cache that is refilled after every load. loadData asks for ten more terms starting at the
 * cache's current size, so paging simply extends that cache. Pull-to-refresh calls refreshHome,
 * which reloads the announced terms, empties all three caches and refills only the current type.
 */
package com.tc.yyg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.HelpActivity;
import com.tc.yyg.activity.LastestTermActivity;
import com.tc.yyg.adapter.TermGridItemAdapter;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;
import com.tc.yyg.view.FragmentHomeRevealsItem;
import com.yanzhenjie.loadmore.LoadMoreGridView;
import com.yanzhenjie.loadmore.LoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The list the grid adapter wraps. It is cleared and refilled from Data.mTerms.get(mType)
     * instead of being replaced, so the adapter always sees the same list object.
     */
    ArrayList<Term> mShowTerms = new ArrayList<Term>();
    Activity mContext;
    LoadMoreGridView mGridView;
    FragmentHomeRevealsItem hv1;
    FragmentHomeRevealsItem hv2;
    FragmentHomeRevealsItem hv3;
    TermGridItemAdapter mGridAdapter;
    ImageView helpButton;
    ImageView lastestButton;
    private static final int REFRESH_COMPLETE = 0X110;
    private SwipeRefreshLayout mSwipeLayout;
    TabLayout mTabLayout;
    /**
     * True from the moment a request is queued until its response or error is handled.
     */
    boolean isLoading = true;
    /**
     * The type of the chosen tab: 1, 2 or 3, used both as the key into Data.mTerms and as the
     * server's type parameter.
     */
    int mType = 1;
    /**
     * Stops the pull-to-refresh spinner when refreshHome finishes. loadData does not post to it.
     */
    Handler mHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mSwipeLayout.setRefreshing(false);
            super.handleMessage(msg);
        }

    };

    public HomeFragment() {
    }
    public HomeFragment(Activity context) {
        mContext = context;
    }
    private static HomeFragment instance = null;
    /**
     * Returns one shared fragment built with the activity of the first call; later arguments are
     * ignored.
     */
    public static HomeFragment getInstance(Activity context) {
        if(instance == null)
            instance = new HomeFragment(context);
        return instance;
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // the screen it is shown on, also when the system made this fragment anew
        mContext = getActivity();

        mGridView = (LoadMoreGridView) v.findViewById(R.id.gridview);
        // The next page begins at the number of terms already cached for the current type. For
        // example, 20 cached terms lead to a request with start=20 and num=10.
        mGridView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(Data.mTerms.get(mType).size());
            }
        });
        // The header is inflated once per view and added to the grid as a header view, so it
        // scrolls away with the terms.
        View mGridHeader = View.inflate(getActivity(), R.layout.home_layout_header, null);
        View mForAll = mGridHeader.findViewById(R.id.home_for_all);
        mForAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                intent.setClass(mContext , LastestTermActivity.class);
                startActivity(intent);
            }
        });

        helpButton = (ImageView) mGridHeader.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                intent.setClass(mContext , HelpActivity.class);
                startActivity(intent);
            }
        });
        lastestButton = (ImageView) mGridHeader.findViewById(R.id.lastest);
        // The latest-terms button in the header stays hidden. The same screen opens from the whole
        // home_for_all area above.
        lastestButton.setVisibility(View.GONE);

        hv1 = (FragmentHomeRevealsItem) mGridHeader.findViewById(R.id.frament_revealed_1);
        hv2 = (FragmentHomeRevealsItem) mGridHeader.findViewById(R.id.frament_revealed_2);
        hv3 = (FragmentHomeRevealsItem) mGridHeader.findViewById(R.id.frament_revealed_3);


        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor
                (android.R.color.holo_green_dark), getResources().getColor
                (android.R.color.holo_green_light), getResources().getColor
                (android.R.color.holo_orange_light), getResources().getColor
                (android.R.color.holo_red_light));
        mTabLayout = (TabLayout) mGridHeader.findViewById(R.id.home_tab_layout);
        // Tabs are rebuilt every time the view is created, so they never pile up, and the first
        // one is selected.
        mTabLayout.removeAllTabs();
        mType = 1;
        mTabLayout.addTab(mTabLayout.newTab().setText("Hot"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Recent"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Price"));

        // Tab positions 0, 1 and 2 map to types 1, 2 and 3. The grid keeps showing the previous
        // tab's terms until loadData's response refills mShowTerms from the new type's cache.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0)
                    mType = 1;
                else if(tab.getPosition() == 1)
                    mType = 2;
                else if(tab.getPosition() == 2)
                    mType = 3;
                // A tab whose cache already holds 10 terms asks for start=10, so switching back to
                // a tab appends a further page rather than reloading it.
                loadData(Data.mTerms.get(mType).size());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With fewer than three announced terms cached, the remaining header items are not filled.
        if(Data.mAnnouncedTerms.size() > 0)
            hv1.setData(Data.mAnnouncedTerms.get(0));
        if(Data.mAnnouncedTerms.size() > 1)
            hv2.setData(Data.mAnnouncedTerms.get(1));
        if(Data.mAnnouncedTerms.size() > 2)
            hv3.setData(Data.mAnnouncedTerms.get(2));

        // The grid first shows whatever is cached for type 1, and loadData below then appends the
        // next page.
        mShowTerms.clear();
        mShowTerms.addAll(Data.mTerms.get(mType));
        mGridAdapter = new TermGridItemAdapter(mContext, R.layout.fragment_home_index_one_item, mShowTerms);

        mGridView.addHeaderView(mGridHeader);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                boolean enable = false;
                if(absListView != null && absListView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeLayout.setEnabled(enable);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // With an empty cache this asks for the first page, start=0.
        loadData(Data.mTerms.get(mType).size());
        return v;
    }

    @Override
    public void onRefresh() {
        refreshHome();
    }

    /**
     * Reloads the whole home screen for the current type. The response replaces the announced
     * terms and the header items, empties the caches of all three types and fills only the current
     * one. The other tabs then page again from start=0 when chosen.
     */
    private void refreshHome() {
        ArrayList<String> sb = new ArrayList<String>();
        JSONObject jObjs = new JSONObject();
        try {
            sb.add("cmd=refreshHome");
            sb.add("type=" + mType);


        }
        catch(Exception e){
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);
        isLoading = true;
        StringRequest dataRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int code = jsonObject.getInt("code");
                            // Any other code leaves the caches and the grid untouched, but the
                            // spinner is still stopped below.
                            if(code == 0)
                            {
                                if(jsonObject.has("announced_terms")) {
                                    Data.mAnnouncedTerms.clear();
                                    JSONArray mTitleArray = jsonObject.getJSONObject("announced_terms").getJSONArray("array");
                                    for (int i = 0; i < mTitleArray.length(); i++) {
                                        JSONObject mJsonObject = mTitleArray.getJSONObject(i);
                                        Term term = new Term(mJsonObject);
                                        Data.mAnnouncedTerms.add(term);
                                    }
                                    if(Data.mAnnouncedTerms.size() > 0)
                                        hv1.setData(Data.mAnnouncedTerms.get(0));
                                    if(Data.mAnnouncedTerms.size() > 1)
                                        hv2.setData(Data.mAnnouncedTerms.get(1));
                                    if(Data.mAnnouncedTerms.size() > 2)
                                        hv3.setData(Data.mAnnouncedTerms.get(2));
                                }
                                if(jsonObject.has("index")) {
                                    // All three caches are emptied even though the reply fills
                                    // only one, so no tab keeps terms from before the refresh.
                                    Data.mTerms.get(1).clear();
                                    Data.mTerms.get(2).clear();
                                    Data.mTerms.get(3).clear();

                                    JSONArray array = jsonObject.getJSONObject("index").getJSONArray("array");
                                    // The grid's loading state is ended with different flags for
                                    // an empty page and for a page with terms.
                                    if(array.length() == 0)
                                        mGridView.loadMoreFinish(true, false);
                                    else {
                                        for (int i = 0; i < array.length(); i++) {
                                            // Fills the cache of the tab chosen when the response
                                            // arrives.
                                            Data.mTerms.get(mType).add(new Term(array.getJSONObject(i)));
                                        }
                                        mGridView.loadMoreFinish(false, true);
                                    }
                                    // Copies the fresh cache into the adapter's list so the grid
                                    // redraws the reloaded terms.
                                    mShowTerms.clear();
                                    mShowTerms.addAll(Data.mTerms.get(mType));
                                    mGridAdapter.notifyDataSetChanged();
                                    mGridView.invalidate();
                                }
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // Runs after the try block, so a malformed reply still resets the flag and
                        // stops the spinner.
                        isLoading = false;
                        mHander.sendEmptyMessage(REFRESH_COMPLETE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                mHander.sendEmptyMessage(REFRESH_COMPLETE);
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }


    /**
     * Requests one page of ten terms for the current type, starting at offset. On success it
     * appends them to that type's cache and shows the whole cache.
     */
    private void loadData(int offset) {
        // the tab this page is for
        final int type = mType;
        ArrayList<String> sb = new ArrayList<String>();
        JSONObject jObjs = new JSONObject();
        try {
            sb.add("cmd=getHomeIndexTerms");
            sb.add("start=" + offset);
            sb.add("num=10");
            sb.add("type=" + mType);

        }
        catch(Exception e){
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);
        isLoading = true;
        StringRequest dataRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // a page for a tab that is no longer chosen is left out; that tab asks
                        // for it again when it is chosen
                        if (type != mType) {
                            return;
                        }
                        try{
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // The reply is read without a code check: a missing array throws into
                            // the catch, and the grid is then redrawn from the unchanged cache.
                            JSONArray array = jsonObject.getJSONArray("array");
                            if(array.length() == 0)
                                mGridView.loadMoreFinish(true, false);
                            else {
                                for (int i = 0; i < array.length(); i++) {
                                    Data.mTerms.get(mType).add(new Term(array.getJSONObject(i)));
                                }
                                mGridView.loadMoreFinish(false, true);
                            }

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // Rebuilt whether or not parsing succeeded, so after a tab switch the grid
                        // always shows the new type's cache.
                        mShowTerms.clear();
                        mShowTerms.addAll(Data.mTerms.get(mType));
                        mGridAdapter.notifyDataSetChanged();
                        mGridView.invalidate();
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the grid's loading state is ended with the same flags as a
                // non-empty page, and the cache is left unchanged.
                mGridView.loadMoreFinish(false, true);
                isLoading = false;
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }
}
