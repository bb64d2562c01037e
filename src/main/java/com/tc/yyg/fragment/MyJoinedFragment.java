/*
 * Lists the terms the current user has joined, with pull-to-refresh and load-more paging. The data
 * lives in the shared list Data.mJoinedTerms.get(0), which outlives this fragment. loadData asks
 * the server for 10 terms starting at an offset. A pull refresh starts at 0 and replaces the list
 * once a non-empty page arrives, while load-more starts at the current size and appends. Terms
 * whose id is already held are skipped. isFinish marks the end of the data. About 400 ms after
 * each reply, MyHandler refreshes the adapter, ends the pull animation and tells the load-more
 * container whether more pages remain.
 */
package com.tc.yyg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.adapter.MyParTermListItemAdapter;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.Utils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJoinedFragment extends Fragment {


    /**
     * Cast from getActivity in onCreateView, so the host must be a MainActivity or the cast throws
     * ClassCastException.
     */
    MainActivity mContext;

    /**
     * Both codes get the same handling in MyHandler, apart from a null check on mPtrFrame under
     * REFRESH_COMPLETE.
     */
    private static final int REFRESH_COMPLETE = 0x110;
    private static final int LOAD_MORE_REFRESH_FINISH = 0x111;

    View mEmptyView;

    ListView mListView;
    MyParTermListItemAdapter adapter;

    private LoadMoreListViewContainer loadMoreListViewContainer;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Set to true when a request is sent, and back to false once its reply or error has been
     * handled.
     */
    boolean isLoading = true;
    /**
     * Becomes true when a page comes back empty or the reply's num is below 10. A non-empty pull
     * refresh clears it. MyHandler passes its negation to the load-more container as "has more".
     */
    boolean isFinish = false;

    RelativeLayout loadRela;

    public int mType = 0;

    public MyJoinedFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so a type set here is
     * back to 0 after such a recreation.
     */
    public MyJoinedFragment(int type) {
        mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = (MainActivity) getActivity();

        View v = View.inflate(getActivity(), R.layout.announced_terms_fragment, null);
        // 自定义title
        TextView title = (TextView) v.findViewById(R.id.cai_actionbar_center_text);
        title.setText(getString(R.string.text_fragmet_part));

        loadRela = (RelativeLayout) v.findViewById(R.id.news_load_rela);
        loadRela.setVisibility(View.GONE);

        ImageView mBtn = (ImageView) v.findViewById(R.id.cai_actionbar_right_image);
        mBtn.setVisibility(View.GONE);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mListView = (ListView) v.findViewById(R.id.announced_term_gridview);
        mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.rotate_header_list_view_frame);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull refresh asks from offset 0 with isPullLoadMore set to true, which is
                // the flag that clears the list once a non-empty page arrives.
                loadData(0, true);
            }
        });

        // The adapter wraps the shared list itself, so changes made in loadData appear after
        // notifyDataSetChanged, and terms loaded earlier show at once.
        adapter = new MyParTermListItemAdapter(getActivity(), R.layout.activity_my_joined_term_list_item, Data.mJoinedTerms.get(0));

        mListView.setAdapter(adapter);

        mEmptyView = v.findViewById(R.id.empty_view);

        Button mPartBtn = (Button) mEmptyView.findViewById(R.id.go_to_participate);
        mPartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到home开始参与活动
                if (Data.isUserLogin()) {
                    mContext.gotoHome();
                } else {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent0);
                }

            }
        });

        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page starts at the number of terms held. For example, with 20 loaded
                // the request asks for start=20.
                loadData(Data.mJoinedTerms.get(0).size(), false);
            }
        });

        // A logged-in user gets an initial page at once. A logged-out user sees only the empty
        // view, whose button leads to login.
        if (Data.isUserLogin()) {
            loadData(Data.mJoinedTerms.get(0).size(), false);
            isLoading = false;
        } else {
            setEmptyView();
        }

        return v;
    }

    public void setEmptyView() {
        Log.v("TAG", "set empty view");

        // The guard lets this run safely before the views and adapter exist. The list is given the
        // empty view in both branches, so it can toggle the view itself as its adapter changes.
        if (mEmptyView != null && mListView != null && adapter != null) {
            if (adapter.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setEmptyView(mEmptyView);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setEmptyView(mEmptyView);
            }
        }
    }

    private void loadData(int offset, boolean isPullLoadMore) {
        ArrayList<String> params = new ArrayList<String>();

        new JSONObject();

        try {
            // The userid and token are sent only for a positive id and a non-empty token.
            // Otherwise the request goes out without them.
            if (Data.getUser().getUserid() > 0 && Data.getUser().getAcesstoken() != null && Data.getUser().getAcesstoken().length() > 0) {
                params.add("userid=" + Data.getUser().getUserid());
                params.add("token=" + Data.getUser().getAcesstoken());
            }
            params.add("cmd=getTermsByUser");
            params.add("start=" + offset);
            // A page size of 10, which the num < 10 check in the reply handler relies on to detect
            // the last page.
            params.add("num=" + 10);
            params.add("type=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Data.urlPrefix + "/v1" + Utils.joinParams(params);

        isLoading = true;
        // This StringRequest constructor takes no method, so Volley sends a GET.
        StringRequest dataRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadRela.setVisibility(View.GONE);
                        Log.v("TAG", "res->" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Both num and array must be present. A missing key throws, and the
                            // catch below only refreshes the empty view.
                            int num = jsonObject.getInt("num");
                            JSONArray array = jsonObject.getJSONArray("array");
                            LogUtils.w("ooo " + array.length());
                            // An empty page ends paging whatever the offset was, so a refresh that
                            // returns nothing also stops load-more.
                            if (array.length() == 0) {
                                isFinish = true;
                                if (offset == 0) {
                                }
                            } else {
                                if (isPullLoadMore) {
                                    // The list is cleared only after a non-empty page arrives, so
                                    // a refresh that fails or returns nothing keeps the old items.
                                    // The list starts over, and so does the search for its end.
                                    Data.mJoinedTerms.get(0).clear();
                                    isFinish = false;
                                }

                                Term t;
                                for (int i = 0; i < array.length(); i++) {
                                    t = new Term(array.getJSONObject(i));

                                    // skip terms that are already in the list
                                    boolean flag = false;
                                    for (int j = 0; j < Data.mJoinedTerms.get(0).size(); j++) {
                                        if (Data.mJoinedTerms.get(0).get(j).id == t.id) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (!flag) {
                                        Data.mJoinedTerms.get(0).add(t);
                                    }
                                }
                                // For example, a reply with num 7 sets isFinish, and the load-more
                                // footer then reports no more data.
                                if (num < 10) {
                                    isFinish = true;
                                }
                            }
                            setEmptyView();
                        } catch (Exception e) {
                            setEmptyView();
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();

                        // A pull refresh (isPullLoadMore true) posts LOAD_MORE_REFRESH_FINISH, and
                        // a load-more posts REFRESH_COMPLETE. Both wait 400 ms.
                        if (isPullLoadMore) {
                            MyHandler.sendEmptyMessageDelayed(LOAD_MORE_REFRESH_FINISH, 400);
                        } else {
                            MyHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 400);
                        }
                        isLoading = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setEmptyView();
                        loadRela.setVisibility(View.GONE);
                        // On a network error the same message is chosen by the flag but posted
                        // without delay, and the list keeps its current terms.
                        MyHandler.sendEmptyMessage(isPullLoadMore ? LOAD_MORE_REFRESH_FINISH : REFRESH_COMPLETE);
                        isLoading = false;
                    }
                }
        );
        // 将请求加入全局队列中
        Application.mRequesQueue.add(dataRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the fragment,
     * and both cases touch the list views there.
     */
    Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    if (mPtrFrame != null) {
                        adapter.notifyDataSetChanged();
                        mPtrFrame.refreshComplete();
                        // The first argument false reports a non-empty result, and the second is
                        // true while more pages may remain.
                        loadMoreListViewContainer.loadMoreFinish(false, isFinish ? false : true);
                    }
                    break;
                case LOAD_MORE_REFRESH_FINISH:
                    adapter.notifyDataSetChanged();
                    mPtrFrame.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(false, isFinish ? false : true);
                    break;
                default:
                    break;
            }
        }
    };

}
