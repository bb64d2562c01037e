/*
 * A TextView that paints a filled circle as tall as the view, then redraws its own text centered
 * over it with a separate white paint. setText copies each new string into centerText before
 * handing it to the superclass, and onDraw draws that copy. setPaintSmallStyle and
 * setPaintBigStyle rebuild the text paint with one of two dimension-resource sizes and request a
 * redraw. The circle paint is static, so all badges share it and every initPaint call reconfigures
 * it for all of them.
 */
package com.tc.yyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tc.yyg.R;
import com.tc.yyg.utils.DrawUtils;

public class CaiTextBadgeView extends TextView{
	/**
	 * Static, so the color and anti-alias set in initPaint apply to every instance at once.
	 */
	public static Paint mCirclePaint = new Paint();
	
	private Paint paint = new Paint();
	// no initialiser: it would run after the superclass constructor and drop the text it set
	String centerText;
	
	public CaiTextBadgeView(Context context) {
		super(context);
		initPaint();
		
	}
	
	public CaiTextBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public CaiTextBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	public void initPaint() {
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(Color.parseColor("#ff3d33"));
		
		paint.setFakeBoldText(false);                              //字体是否加粗
	    paint.setAntiAlias(true);                                  //字体是否带抗锯齿
	    paint.setColor(Color.WHITE);                               //设置画笔颜色
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setTextSize(getResources().getDimension(R.dimen.side_bar_center_text_big));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		 super.onDraw(canvas);
		 int height = getHeight();
		 int width = getWidth();
		 Log.v("TAG", "on draw->"+height+"--"+width);
		 // Centered at half the width and half the height with radius half the height, so a view
		 // 60 wide and 40 tall gets a circle of radius 20 at (30, 20) that touches its top and
		 // bottom.
		 canvas.drawCircle(width/2, (float)(getHeight()*0.5),  (int)(getHeight()*0.5), mCirclePaint);
		 // The text paint is CENTER-aligned, so x is the horizontal middle; the y passed is the
		 // baseline, pushed below the vertical middle by a quarter of
		 // DrawUtils.measureTextHeight(paint).
		 canvas.drawText(centerText,getWidth()/2, getHeight()/2   +   DrawUtils.measureTextHeight(paint) / 4.0F    ,  paint);
		 
	 }
	
	
	
	@Override
	public void setText(CharSequence text, BufferType type) {

		// Stored before super.setText so the invalidate below redraws with the new string.
		centerText = text.toString();
		
		super.setText(text, type);
		
		invalidate();
	}
	
	public void setPaintSmallStyle()
	{
		// reset clears every attribute, so each one is set again; the two style methods differ
		// only in the text-size resource.
		paint.reset();
		paint.setFakeBoldText(false);                              //字体是否加粗
	    paint.setAntiAlias(true);                                  //字体是否带抗锯齿
	    paint.setColor(Color.WHITE);                               //设置画笔颜色
	    paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.side_bar_center_text_small));
		
		invalidate();
	}
	
	public void setPaintBigStyle()
	{
		paint.reset();
		paint.setFakeBoldText(false);                              //字体是否加粗
	    paint.setAntiAlias(true);                                  //字体是否带抗锯齿
	    paint.setColor(Color.WHITE);                               //设置画笔颜色
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setTextSize(getResources().getDimension(R.dimen.side_bar_center_text_big));
		
		invalidate();
	}
	
	
}
