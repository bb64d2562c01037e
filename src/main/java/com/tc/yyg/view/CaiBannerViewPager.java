/*
 * Sizes a ViewPager from the display width, ignoring the parent's measure specs: width is the
 * screen width and height is that width scaled by 547/1080. The constructors fill the metrics
 * through the context cast to Activity, so any other context type throws ClassCastException.
 */
package com.tc.yyg.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CaiBannerViewPager extends ViewPager {
	/**
	 * Zero until the first onMeasure runs; getBannerImageHeight returns whatever the latest
	 * measure pass stored here.
	 */
	int SCREEN_HEIGHT;
	DisplayMetrics metrics = new DisplayMetrics();

	public CaiBannerViewPager(Context context) {
		super(context);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	public CaiBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int SCREEN_WIDTH =metrics.widthPixels;
		// Example: a 720 px wide screen gives perX 0.667 and a height of 364 after the int cast
		// truncates 364.67; 1080 px gives 547.
		double perX =  (double) metrics.widthPixels/1080 ; 
		SCREEN_HEIGHT =  (int) (perX * 547);
	    super.onMeasure(MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(SCREEN_HEIGHT, MeasureSpec.EXACTLY)); 
	}
	

	public int getBannerImageHeight()
	{
		return SCREEN_HEIGHT;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
}
