/*
 * Shows a two-pane category screen: a list of categories from Data.mCategories on one side and,
 * beside it, the goods of the highlighted category. Choosing a category moves the highlight and
 * builds a new goods adapter over that category's mGoods list. Pulling down calls refresh(), which
 * fetches categories from the server, refills the shared Data.mCategories list in place and
 * rebuilds the goods pane. mSelectedIndicator is shared by the category adapter, its click handler
 * and the refresh response. The swipe gesture is enabled only while a list is scrolled to its very
 * top.
 */
package com.tc.yyg.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.model.Category;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    ListView mCateListView;
    ListView mGoodsListView;
    /**
     * Wraps Data.mCategories itself rather than a copy, so the in-place clear and add in refresh()
     * appear after notifyDataSetChanged.
     */
    CatemAdapter mCatemAdapter;
    /**
     * Replaced by a new adapter whenever the chosen category changes or the categories reload, and
     * the goods list is then pointed at the new one.
     */
    GoodsAdapter mGoodsAdapter;
    private Context mContext;
    private static final int REFRESH_COMPLETE = 0X110;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Index into Data.mCategories of the highlighted category. It starts at the first one and
     * refresh() does not reset it, so after a reload it indexes the new list.
     */
    int mSelectedIndicator = 0;

    /**
     * Runs on the thread that built the fragment and only stops the pull-to-refresh spinner. Both
     * the success and the error callbacks of refresh() post to it.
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

    public CategoryFragment() {
    }
    /**
     * Keeps the given context until onCreateView replaces it with the attached activity.
     */
    public CategoryFragment(Context context) {
        mContext = context;
    }
    private static CategoryFragment instance = null;
    /**
     * Returns one shared fragment built with the context of the first call. Contexts passed on
     * later calls are ignored.
     */
    public static CategoryFragment getInstance(Context context) {
        if(instance == null)
            instance = new CategoryFragment(context);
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

        View v = inflater.inflate(R.layout.category_fragment, container, false);
        // the screen it is shown on, also when the system made this fragment anew
        mContext = getActivity();

        TextView actionbarCenterText = (TextView) v.findViewById(R.id.cai_actionbar_center_text);
        actionbarCenterText.setText("Category");

        mCateListView = (ListView) v.findViewById(R.id.cateList);
        mCatemAdapter = new CatemAdapter(mContext, R.layout.category_fragment_category_item, Data.mCategories);
        mCateListView.setAdapter(mCatemAdapter);
        // The swipe gesture may start only when the first row is shown and its top sits at the
        // list's top edge. An empty list disables it. Both lists drive the same layout, so
        // whichever list last changed scroll state decides.
        mCateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // mSwipeLayout is assigned further down this method; this callback runs only on a
                // later scroll, after that assignment.
                mSwipeLayout.setEnabled(enable);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mGoodsListView = (ListView) v.findViewById(R.id.goodsList);
        // With no categories cached yet, the goods pane starts on an empty list; otherwise it
        // starts on the first category, matching mSelectedIndicator = 0.
        if(Data.mCategories.size() == 0)
            mGoodsAdapter = new GoodsAdapter(mContext, R.layout.category_fragment_good_item, new ArrayList<Term>());
        else
            mGoodsAdapter = new GoodsAdapter(mContext, R.layout.category_fragment_good_item, Data.mCategories.get(0).mGoods);
        mGoodsListView.setAdapter(mGoodsAdapter);
        mGoodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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

        // Pulling down calls onRefresh on this fragment, which calls refresh().
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor
                (android.R.color.holo_green_dark), getResources().getColor
                (android.R.color.holo_green_light), getResources().getColor
                (android.R.color.holo_orange_light), getResources().getColor
                (android.R.color.holo_red_light));
        return v;
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onRefresh() {
        refresh();
    }
    /**
     * Asks the server for the category list. On code 0 it replaces Data.mCategories, redraws the
     * category list and rebuilds the goods pane for mSelectedIndicator. Every outcome, including a
     * parse error or a network error, ends by stopping the spinner.
     */
    public void refresh() {

        ArrayList<String> sb = new ArrayList<String>();
        JSONObject jObjs = new JSONObject();
        try {
            sb.add("cmd=refreshCategory");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Utils.joinParams turns the collected "key=value" strings into the query part appended to
        // the init endpoint.
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);

        StringRequest dataRequest = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int code = jsonObject.getInt("code");
                            // Any other code leaves the cached categories and both lists as they
                            // were.
                            if(code == 0)
                            {
                                if(jsonObject.has("categories")) {
                                    // Cleared only when the response carries a categories array,
                                    // so a code-0 reply without one keeps the old categories but
                                    // still rebuilds the goods pane.
                                    Data.mCategories.clear();
                                    JSONArray array = jsonObject.getJSONArray("categories");
                                    LogUtils.w("categories " + array.length());
                                    for (int i = 0; i < array.length(); i++) {
                                        Category category = new Category(array.getJSONObject(i));
                                        Data.mCategories.add(category);
                                    }
                                }
                                mCatemAdapter.notifyDataSetChanged();
                                // If the new list is shorter than the old selection, for example
                                // two categories with index 2 selected, get throws. The catch
                                // below logs it, the goods pane keeps its old adapter and the
                                // spinner is still stopped.
                                mGoodsAdapter = new GoodsAdapter(mContext, R.layout.category_fragment_good_item, Data.mCategories.get(mSelectedIndicator).mGoods);
                                mGoodsAdapter.notifyDataSetChanged();
                                mGoodsListView.setAdapter(mGoodsAdapter);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // Sent after the try block so the spinner stops whether parsing succeeded
                        // or not.
                        mHander.sendEmptyMessage(REFRESH_COMPLETE);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHander.sendEmptyMessage(REFRESH_COMPLETE);
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }
    /**
     * Draws one category row and handles its click. The row for mSelectedIndicator is drawn
     * highlighted and every other row plain.
     */
    public class CatemAdapter extends ArrayAdapter<Category> {

        private Context mContext;
        private LayoutInflater li;
        int companyTag = -1;
        int type;

        public CatemAdapter(Context context, int textViewResourceId, List<Category> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.type = type;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final int pos = position;

            // Rows are inflated once and then recycled; the holder stored in the tag saves the
            // lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(mContext, R.layout.category_fragment_category_item, null);
                holder.mNameView = (TextView) convertView.findViewById(R.id.name);
                holder.mIndicator = convertView.findViewById(R.id.cate_indicator);
                holder.relaPar = convertView.findViewById(R.id.rela_par);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Category category = getItem(position);

            holder.mNameView.setText(category.name);
            // A new listener is set each time the row is bound, so a recycled row always selects
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndicator = position;
                    // Redrawing the category list moves the highlight to the new row before the
                    // goods pane switches to that category.
                    mCatemAdapter.notifyDataSetChanged();
                    mGoodsAdapter = new GoodsAdapter(mContext, R.layout.category_fragment_good_item, Data.mCategories.get(pos).mGoods);
                    mGoodsAdapter.notifyDataSetChanged();
                    mGoodsListView.setAdapter(mGoodsAdapter);
                }
            });

            // Every branch sets all three properties, so a recycled row never keeps highlight
            // state from its previous position. INVISIBLE keeps the indicator's space, so names do
            // not shift when the selection moves.
            if(position == mSelectedIndicator) {
                holder.mNameView.setTextColor(Color.BLACK);
                holder.mIndicator.setVisibility(View.VISIBLE);
                holder.relaPar.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
            else {
                holder.mNameView.setTextColor(Color.parseColor("#aaaaaa"));
                holder.mIndicator.setVisibility(View.INVISIBLE);
                holder.relaPar.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView mNameView;
            View mIndicator;
            View relaPar;
        }
    }

    /**
     * Draws one good per row with its name, thumbnail, remaining count and a progress bar, and
     * opens that good's detail screen on click.
     */
    public class GoodsAdapter extends ArrayAdapter<Term> {

        private Context mContext;
        private LayoutInflater li;
        int companyTag = -1;
        int type;

        public GoodsAdapter(Context context, int textViewResourceId, List<Term> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.type = type;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(mContext, R.layout.category_fragment_good_item, null);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.logo);
                holder.tvNum = (TextView) convertView.findViewById(R.id.name);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.left);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Term term = getItem(position);

            holder.tvNum.setText(term.name);
            // The placeholder shows until the thumbnail loads. When thumb is null or empty, the
            // image is cleared.
            holder.imageView.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
            if(term.thumb != null && term.thumb.length() > 0)
                holder.imageView.setImageURI(Uri.parse(term.thumb));
            else
                holder.imageView.setImageURI((Uri) null);
            // The label is the localized "available" text followed by the remaining count.
            holder.tvLeft.setText(mContext.getString(R.string.text_available) + " " + term.remains);

            // Progress is the share already taken: remains 30 of total 120 gives t = 1 - 0.25 =
            // 0.75, so the bar is set to 75. When remains lies between 0 and total, the value
            // falls between 0 and 100.
            double t = 1.0 - term.remains * 1.0/term.total * 1.0;
            holder.progressBar.setProgress((int)(100.0 * t));

            // startActivity is the fragment's own method, so the fragment must still be attached
            // when the row is tapped. TermActivity gets the good's id under the key "termid".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent();
                    intent.setClass(mContext, TermActivity.class);
                    intent.putExtra("termid", term.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView imageView;
            TextView tvNum;
            TextView tvLeft;
            ProgressBar progressBar;
        }
    }
}
