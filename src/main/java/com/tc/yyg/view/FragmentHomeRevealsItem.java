/*
 * A row view for one Term: its name, a Fresco thumbnail over a loading placeholder, and a click
 * handler that opens TermActivity with the term's id under the extra "termid". Child views are
 * looked up by id in init, which runs after inflation and again at the start of setData. mContext
 * keeps the constructor's context for starting the activity.
 */
package com.tc.yyg.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.LogUtils;

public class FragmentHomeRevealsItem extends LinearLayout
{
	Context mContext;
	TextView mName;
	Button mViewButton;
	SimpleDraweeView image;
	
	Term mTerm;
	public FragmentHomeRevealsItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	public FragmentHomeRevealsItem(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		mContext = context;
	}
	public FragmentHomeRevealsItem(Context context)
	{
		super(context);
		mContext = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	public void init()
	{
		// findViewById returns null when the inflated layout lacks the id, which is what the mName
		// check below logs.
		mName = (TextView)findViewById(R.id.name);
		mViewButton = (Button)findViewById(R.id.view);
		image = (SimpleDraweeView)findViewById(R.id.logo);
	}
	
	public void setData(final Term term)
	{
		//重复init 保证 mName mViewButton 不为空
		init();
		// These checks only write warnings; they do not change what the rest of the method does.
		if(term == null)
		{
			LogUtils.w("Term is null");
		}
		else
		{
			LogUtils.w("Term name " + term.name);
		}
		if(mName == null)
		{
			LogUtils.w("mName is null");
		}
		else if(mName != null)
		{
			LogUtils.w("mName is not null");
		}
		mName.setText(term.name);
		// The placeholder is set on every call; a URI is requested only when thumb is non-null and
		// non-empty.
		image.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
		if(term.thumb!=null&&term.thumb.length()>0)
		{
			image.setImageURI(Uri.parse(term.thumb));
		}
		
		// Each call replaces the row's listener, which captures the term passed to this call.
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TermActivity.class);
				intent.putExtra("termid", term.id);
				mContext.startActivity(intent);
				
			}
		});
		
	}
}
