/*
 * Lists the past draws of one plan, identified by the "planid" intent extra, twenty at a time.
 * onCreate sets up the header and the list's default load-more footer, then calls loadData with
 * the current list size as the offset. Each load-more event calls loadData the same way, so pages
 * are appended to the shared mbuys list. Replies are parsed into PreviousTerm items, and
 * loadMoreFinish tells the list whether another page may follow. The adapter renders each term
 * with its winner, spend, numbers, finish time and avatar.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.net.Uri;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.model.PreviousTerm;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;
import com.yanzhenjie.loadmore.LoadMoreListView;
import com.yanzhenjie.loadmore.LoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousWinnersActivity extends CloudActivity {


    Context mContext;
    /**
     * Read once in onCreate and sent with every page request.
     */
    int mPlanid;
    LoadMoreListView mListView;
    PreviousTermAdapter adapter;
    /**
     * Backing list shared with the adapter; its size is also the offset of the next page.
     */
    ArrayList<PreviousTerm> mbuys = new ArrayList<PreviousTerm>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_winner);


        ImageView mImageBack = (ImageView) findViewById(R.id.cai_action_image_left);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviousWinnersActivity.this.finish();
            }
        });
        TextView mTvTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
        mTvTitle.setText(getString(R.string.previous_winner_activity_title));
        mContext = this;
        // getExtras() returns null when the intent has no extras, so the activity must be started
        // with extras; a missing planid key yields 0.
        mPlanid = getIntent().getExtras().getInt("planid");
        mContext = this;

        mListView = (LoadMoreListView) findViewById(R.id.listview);
        mListView.useDefaultLoadMore();
        // Each load-more event asks for the next page starting at the number of items already
        // held, for example offset 40 after two full pages.
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(mbuys.size(), false);
            }

        });
        adapter = new PreviousTermAdapter(mContext, R.layout.fragment_home_index_one_item, mbuys);
        mListView.setAdapter(adapter);
        // This first call uses offset 0 because mbuys is still empty.
        loadData(mbuys.size(), false);

    }

    /**
     * Requests num=20 terms beginning at offset and appends whatever comes back to mbuys.
     */
    public void loadData(int offset, boolean reset) {
        ArrayList<String> params = new ArrayList<String>();
        JSONObject jsonWrapper = new JSONObject();
        int userID = -1;
        String key = "";
        try {
            // Without a login, userid and token are omitted, and planid, cmd, start and num are
            // still sent.
            if (Data.isUserLogin()) {
                userID = Data.getUser().getUserid();
                params.add("userid=" + userID);
                key = Data.getUser().getAcesstoken();
                params.add("token=" + key);
            }
            params.add("planid=" + mPlanid);
            params.add("cmd=getPreviousWinners");
            params.add("start=" + offset);
            // The page size is fixed at 20. The server's start and num are meant to line up with
            // mbuys.size(), which grows by exactly the number of items parsed.
            params.add("num=20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike payment history, this endpoint sits under /v1/init.
        String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(params);

        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.v("TAG", "obj->" + obj.toString());
                        try {

                            int code = obj.getInt("code");
                            if (code == 0) {
                                JSONArray array = obj.getJSONArray("array");
                                // Only an empty page ends paging, by passing (true, false).
                                if (array.length() == 0) {
                                    mListView.loadMoreFinish(true, false);
                                } else {


                                    // Items are appended in server order after the existing ones.
                                    // Nothing is cleared, so the list stays aligned with the
                                    // offsets already requested.
                                    for (int i = 0; i < array.length(); i++) {
                                        mbuys.add(new PreviousTerm(array.getJSONObject(i)));
                                    }
                                    // Any non-empty page, even one shorter than 20, reports
                                    // (false, true). With 45 terms, pages of 20, 20 and 5 arrive,
                                    // then a fourth request at offset 45 returns empty and stops
                                    // paging.
                                    mListView.loadMoreFinish(false, true);
                                }

                                // Runs for both the empty and the non-empty branch, so the list
                                // redraws after every successful reply.
                                adapter.notifyDataSetChanged();
                            } else {
                                // A nonzero code is reported like a non-empty page, leaving paging
                                // open, and mbuys is not changed.
                                mListView.loadMoreFinish(false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure, items added before the failing element stay in
                            // mbuys and count toward the next offset.
                            mListView.loadMoreFinish(false, true);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is reported like a nonzero code, and its text is shown
                        // in a toast.
                        mListView.loadMoreFinish(false, true);
                        Toast.makeText(mContext, error.toString().trim(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        Application.mRequesQueue.add(dataRequest);
    }


    /**
     * Adapter that binds each PreviousTerm to a row with the winner's name, spend, draw number,
     * winning number, finish time and avatar.
     */
    public class PreviousTermAdapter extends ArrayAdapter<PreviousTerm> {

        private Context mContext;
        private LayoutInflater li;

        public PreviousTermAdapter(Context context, int textViewResourceId, List<PreviousTerm> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Holds a row's five TextViews and the avatar view in the row's tag, so recycled rows skip
         * the lookups.
         */
        class ViewHolder {
            TextView mNameView;
            TextView mSpentView;
            TextView mTimeView;
            TextView mNumberView;
            TextView mDrawNumberView;
            SimpleDraweeView mIconImageView;


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                // Rows are inflated from activity_previous_term_list_item; because getView is
                // overridden, the layout id passed to the constructor is not the one rows use.
                convertView = View.inflate(mContext, R.layout.activity_previous_term_list_item, null);
                holder.mNameView = (TextView) convertView.findViewById(R.id.name);
                holder.mSpentView = (TextView) convertView.findViewById(R.id.spent);
                holder.mNumberView = (TextView) convertView.findViewById(R.id.number);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.finishtime);
                holder.mDrawNumberView = (TextView) convertView.findViewById(R.id.drawnumber);
                holder.mIconImageView = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PreviousTerm term = getItem(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.mNameView.setText(term.winner_name);
            // finishtime is in seconds and is converted to milliseconds in long arithmetic before
            // formatting.
            holder.mTimeView.setText(sdf.format(new Date(term.finishtime * 1000L)));
            // The spend appears as " X " followed by the value, for example " X 15".
            holder.mSpentView.setText(" X " + term.winner_spent);
            // The label and the number are joined with ". ", giving text such as "<label>. 12".
            holder.mDrawNumberView.setText(PreviousWinnersActivity.this.getString(R.string.draw_no) + ". " + term.draw_number);
            holder.mNumberView.setText(PreviousWinnersActivity.this.getString(R.string.win_number) + " " + term.winner_number);
            // The placeholder is set on every bind. A remote avatar is requested only when the URL
            // is non-null and non-empty; otherwise the image is cleared.
            holder.mIconImageView.getHierarchy().setPlaceholderImage(R.drawable.native_avatar);
            if (term.winner_avatar != null && term.winner_avatar.length() > 0) {
                holder.mIconImageView.setImageURI(Uri.parse(term.winner_avatar));
            } else {
                holder.mIconImageView.setImageURI((Uri) null);
            }
            return (convertView);
        }

    }

}
