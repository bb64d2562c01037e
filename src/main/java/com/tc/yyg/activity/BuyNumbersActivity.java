/*
 * Screen that lists the numbers a user bought in one term. onCreate reads termid and userid from
 * the launching intent, binds a load-more grid to an adapter backed by mbuys, and calls loadData
 * once. loadData posts a getBuyNumber command through the shared Volley queue. A successful
 * response appends each array entry to mbuys, refreshes the adapter and updates the grid's
 * load-more footer.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;
import com.tc.yyg.view.TermActivityListHeaderView;
import com.yanzhenjie.loadmore.LoadMoreGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyNumbersActivity extends CloudActivity{

    TermActivityListHeaderView mHeaderView;
    Button mBuyButton;

    int mTermid,mUserid;

    BuyNumberAdapter adapter;
    LoadMoreGridView mListView;
    /**
     * Backing list shared with the adapter; it is only appended to, so each successful response
     * adds its numbers after those already shown.
     */
    ArrayList<Long> mbuys = new ArrayList<>();

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_number);

        ImageView mImageBack = (ImageView)findViewById(R.id.cai_action_image_left);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyNumbersActivity.this.finish();
            }
        });

        TextView actionBarText = (TextView)findViewById(R.id.cai_actionbar_center_text);
        actionBarText.setText(R.string.buy_number_activity_title);

        mContext = this;
        // Both extras are required: a launch with no extras makes getExtras return null and this
        // line throw, while a missing key reads as 0.
        mTermid = getIntent().getExtras().getInt("termid");
        mUserid = getIntent().getExtras().getInt("userid");

        mContext = this;

        mListView = (LoadMoreGridView)findViewById(R.id.listview);

        adapter = new BuyNumberAdapter(mContext,R.layout.fragment_home_index_one_item,mbuys);
        mListView.setAdapter(adapter);


        // Passes the current list size as the offset, which is 0 on first launch.
        loadData(mbuys.size(),false);
    }

    public void loadData(int offset,final boolean t){
        ArrayList<String> sb = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try{
            sb.add("userid=" + mUserid);
            sb.add("termid=" + mTermid);
            sb.add("cmd=" + "getBuyNumber");
        }catch(Exception e){
            e.printStackTrace();
        }
        // The three parameters are joined onto the init endpoint URL by Utils.joinParams, and the
        // POST body is an empty JSON object.
        final String url = Data.urlPrefix + "/v1/init" + Utils.joinParams(sb);
        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.v("TAG","obj->"+object.toString());
                        try{
                            int code = object.getInt("code");
                            // Only code 0 touches the list; any other code leaves the list and
                            // footer as they were, and JSON errors are only printed.
                            if(code == 0){
                                JSONArray array = object.getJSONArray("array");
                                // The two loadMoreFinish calls differ only in their first flag,
                                // true for an empty array and false otherwise; a response array of
                                // [1001, 1002] appends both as Long values before the footer is
                                // updated.
                                if(array.length() == 0){
                                    mListView.loadMoreFinish(true,false);
                                }else{
                                    for(int i = 0;i < array.length();i++){
                                        mbuys.add(array.getLong(i));
                                    }
                                    mListView.loadMoreFinish(false, false);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show only as a short toast with the Volley error text.
                Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }

    /**
     * Row adapter over the shared list; getView inflates its own row layout, so the resource id
     * passed to the superclass does not shape these rows.
     */
    public class BuyNumberAdapter extends ArrayAdapter<Long> {
        private LayoutInflater li;
        private Context mContext;
        public BuyNumberAdapter(Context context, int textViewResourceId,
                                List<Long> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // gets its holder back from that tag, so findViewById runs once per created row.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.activity_buy_number_list_item,null);

                holder.mNumberView = (TextView)convertView.findViewById(R.id.number);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            Long tb = getItem(position);
            // Concatenating with an empty string prints the Long in decimal, so 1001 becomes the
            // text 1001.
            holder.mNumberView.setText(""+tb);

            return convertView;
        }

        class ViewHolder {
            TextView mNumberView;
        }

    }
}
