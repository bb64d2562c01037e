/*
 * Shows an auto-rotating image carousel built from the URLs in Data.mBanners, with one radio
 * button per image as a page indicator. onFinishInflate copies the URLs, attaches the adapter, and
 * sends message 10086 through the handler to rebuild the indicators and start the rotation
 * runnable. The runnable reposts itself every 5 seconds while canRun is true and moves the pager
 * by sending a message whose what is the target page. User dragging and window visibility toggle
 * canRun and cancel or repost the runnable. resetData reloads the URLs later. Each constructor
 * casts its Context to Activity, so a non-Activity context throws ClassCastException.
 */
package com.tc.yyg.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.utils.Data;
import com.tc.yyg.view.CaiBannerViewPager;

import java.util.ArrayList;

public class BannerFragment extends LinearLayout {

    BannerPagerAdapter adapter;
    public CaiBannerViewPager pager;
    RadioGroup radioParent;
    DisplayMetrics d = new DisplayMetrics();
    /**
     * Gate for the rotation. When the runnable sees it false, it neither advances nor reposts,
     * which ends the chain.
     */
    boolean canRun = false;

    /**
     * Local copy of the banner URLs. The adapter count, page images and indicator count all read
     * it.
     */
    ArrayList<String> picInfos = new ArrayList<>();

    /**
     * Handles two kinds of messages. The 10086 code rebuilds the indicators; any other what is a
     * page index to show.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10086) {
                radioParent.removeAllViews();
                // Cancels any pending rotation before rebuilding, then reposts with no delay so
                // rotation restarts at once. Only the first indicator starts checked, matching
                // page 0.
                handler.removeCallbacks(runnable);
                for (int i = 0; i < picInfos.size(); i++) {
                    RadioButton button = (RadioButton) View.inflate(getContext(), R.layout.cai_radio_button, null);
                    if (i == 0) {
                        button.setChecked(true);
                    } else {
                        button.setChecked(false);
                    }
                    radioParent.addView(button);
                }
                //开始运行线程
                handler.postDelayed(runnable, 0);
            } else {
                // Ignores indices outside the attached children. The offscreen limit equals the
                // list size, so every page stays attached and the child count matches the image
                // count.
                if (msg.what < pager.getChildCount() && -1 < msg.what) {
                    pager.setCurrentItem(msg.what);
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before advancing so the chain continues. With count 3, current 2
            // wraps to 0, and current 0 goes to 1. With no images, count 0 gives index 1, which
            // the handler's range check drops.
            int count = pager.getChildCount();
            int currentItem = pager.getCurrentItem();
            if (canRun) {
                handler.postDelayed(this, 5000);
                if (currentItem == count - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                handler.sendEmptyMessage(currentItem);
            }
        }
    };

    Context mContext;

    public BannerFragment(Context context) {
        super(context);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        mContext = context;
    }

    public BannerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        mContext = context;
    }

    public BannerFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        mContext = context;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Copies the list; resetData copies it again.
        picInfos.clear();
        for (int i = 0; i < Data.mBanners.size(); i++) {
            picInfos.add(Data.mBanners.get(i));
        }

        pager = (CaiBannerViewPager) findViewById(R.id.main_banner_pager);
        radioParent = (RadioGroup) findViewById(R.id.radio_parent);

        adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);

        // Indicator positions line up with the radio buttons built by the 10086 message, so
        // selecting page i checks button i and unchecks the rest.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < picInfos.size(); i++) {
                    RadioButton button = (RadioButton) radioParent.getChildAt(i);
                    if (pos == i) {
                        button.setChecked(true);
                    } else {
                        button.setChecked(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging stops rotation. Idle and settling first remove any pending run, so only
                // one chain stays queued, and then resume after 3 seconds.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        canRun = true;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 3000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        canRun = false;
                        handler.removeCallbacks(runnable);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        canRun = true;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 3000);
                        break;

                }
            }
        });

        //全部加载
        pager.setOffscreenPageLimit(picInfos.size());
        //开始轮播效果
        handler.sendEmptyMessage(10086);

    }

    /**
     * Must run after onFinishInflate, because it uses pager. It re-copies Data.mBanners, clears
     * the pager's views, attaches a fresh adapter and rebuilds the indicators through message
     * 10086.
     */
    public void resetData() {
        picInfos.clear();
        picInfos.addAll(Data.mBanners);
        pager.removeAllViews();
        adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);

        //全部加载
        pager.setOffscreenPageLimit(picInfos.size());
        //开始轮播效果
        handler.sendEmptyMessage(10086);
    }

    /**
     * Each page is a SimpleDraweeView inflated from bannerimageview, with a loading placeholder,
     * showing picInfos at that position. instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = (SimpleDraweeView) View.inflate(getContext(), R.layout.bannerimageview, null);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setPlaceholderImage(
                    getResources().getDrawable(R.drawable.loading_bao),
                    ScalingUtils.ScaleType.CENTER_INSIDE);
            imageView.setImageURI(Uri.parse(picInfos.get(position)));

            container.addView(imageView);

            return imageView;
        }
    }


    /**
     * VISIBLE enables rotation and posts the runnable after 1500 ms; GONE disables and cancels it.
     * INVISIBLE changes neither.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            canRun = true;

            loadMessageData();
            handler.postDelayed(runnable, 1500);
        } else if (visibility == View.GONE) {
            canRun = false;
            handler.removeCallbacks(runnable);
        }
        Log.v("TAG", "visibility->" + visibility);
    }

    private void loadMessageData() {

    }

}
