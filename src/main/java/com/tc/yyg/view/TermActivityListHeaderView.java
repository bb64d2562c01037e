/*
 * Header for a term's detail screen. setData shows product image, name, description, draw number,
 * participants and the user's own stake, then picks a finished-draw panel for status 4 (winner,
 * winning number, time) or a running panel for status 0 (progress); both panels are hidden first,
 * so any other status shows neither. The term is kept in mTerm and the click listeners read it
 * when clicked, so they act on the latest term given. setBuys fills up to five participant avatars
 * on its own. init runs from onFinishInflate, so the view must come from a layout holding these
 * ids before either setter is called.
 */
package com.tc.yyg.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.activity.BuyNumbersActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.PreviousWinnersActivity;
import com.tc.yyg.activity.WinnerNumberDetailInfoActivity;
import com.tc.yyg.activity.WinningRecordActivity;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.TermBuy;
import com.tc.yyg.utils.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TermActivityListHeaderView extends LinearLayout
{
	/**
	 * The running-draw panel, made visible only in the status 0 branch of setData.
	 */
	View mRunningTermRelativeLayout;
	/**
	 * The finished-draw panel, made visible only in the status 4 branch of setData.
	 */
	View mFinishTermRelativeLayout;
	TextView mGoodsNameTv;
	TextView mGoodsDescTv;
	TextView mTermNoTv;
	TextView mTotalRequiredTv;
	TextView mPercentTv;
	TextView mLeftTv;
	SimpleDraweeView imageView;
	SimpleDraweeView mPart1;
	SimpleDraweeView mPart2;
	SimpleDraweeView mPart3;
	SimpleDraweeView mPart4;
	SimpleDraweeView mPart5;
	SimpleDraweeView winningLogoImageView;
	TextView winningTextView;
	TextView winningNumberView;
	TextView winningSpentView;
	TextView winningDateView;
	SimpleDraweeView order_icon;
	TextView order_company;
	TextView joinMemberView;
	TextView mBuyTermNumberView;
	RelativeLayout mBoughtNumberRela;
	RelativeLayout mPreviousWinnerRela;
	ProgressBar mProgressBar;
	LinearLayout mWinParBack;//整个东西背景
	LinearLayout mLinear;
	RelativeLayout mRelaShowDetail;
	TextView      mShowDetailText;
	TextView		mSeeHisNumber;
	
	/**
	 * Null until setData; the click listeners test it before use.
	 */
	Term mTerm = null;
	Context mContext;
	ImageView mJiaoBiao;
	public TermActivityListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	public TermActivityListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public TermActivityListHeaderView(Context context) {
		super(context);
		mContext = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	/**
	 * Binds every child view by id once; setData and setBuys use these references without looking
	 * them up again.
	 */
	public void init()
	{
		mRunningTermRelativeLayout = findViewById(R.id.running_term);
		mFinishTermRelativeLayout = findViewById(R.id.finish_term);
		mGoodsNameTv = (TextView) findViewById(R.id.goods_name);
		mGoodsDescTv = (TextView) findViewById(R.id.goods_desc);
		mTermNoTv = (TextView) findViewById(R.id.term_no);
		mTotalRequiredTv = (TextView) findViewById(R.id.total_required_label);
		mPercentTv = (TextView) findViewById(R.id.total_percent);
		mLeftTv = (TextView) findViewById(R.id.left_required);
		imageView = (SimpleDraweeView) findViewById(R.id.logo);
		mPart1 = (SimpleDraweeView) findViewById(R.id.participate1);
		mPart2 = (SimpleDraweeView) findViewById(R.id.participate2);
		mPart3 = (SimpleDraweeView) findViewById(R.id.participate3);
		mPart4 = (SimpleDraweeView) findViewById(R.id.participate4);
		mPart5 = (SimpleDraweeView) findViewById(R.id.participate5);
		winningLogoImageView = (SimpleDraweeView) findViewById(R.id.winning_logo);
		winningTextView = (TextView) findViewById(R.id.winning_name);
		winningNumberView = (TextView) findViewById(R.id.winning_number);
		winningSpentView = (TextView) findViewById(R.id.winning_spent);
		winningDateView = (TextView) findViewById(R.id.winning_date);
		joinMemberView = (TextView) findViewById(R.id.joinMember);
		order_icon = (SimpleDraweeView) findViewById(R.id.order_icon);
		order_company = (TextView) findViewById(R.id.order_company);
		mBuyTermNumberView = (TextView) findViewById(R.id.bought_number);
		mBoughtNumberRela = (RelativeLayout) findViewById(R.id.bought_number_rela);
		mPreviousWinnerRela = (RelativeLayout) findViewById(R.id.previous_winner_rela);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mJiaoBiao    = (ImageView) findViewById(R.id.jiaobiao);
		
		mWinParBack = (LinearLayout ) findViewById(R.id.win_par_back);
		
		RelativeLayout mLeft = (RelativeLayout) findViewById(R.id.ship_info_left);
		RelativeLayout mRight = (RelativeLayout) findViewById(R.id.ship_info_right);
		RelativeLayout mParentPart  =(RelativeLayout) findViewById(R.id.part_parent);
		
		mRelaShowDetail = (RelativeLayout) findViewById(R.id.rela_see_details);
		
		mShowDetailText =(TextView ) findViewById(R.id.win_show_detail_text);
		
		mSeeHisNumber = (TextView) findViewById(R.id.see_his_number);
		
		mLinear = (LinearLayout ) findViewById(R.id.open_priece_bg);
	}
	public void setData(final Term term)
	{
		// Kept so listeners read the term current at click time rather than the one current when
		// they were attached.
		mTerm = term;
		//mTerm中已经含有 buy_numbers
		imageView.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
		if(term.thumb!=null&&term.thumb.length()>0)
		{
			imageView.setImageURI(Uri.parse(term.thumb));
		}
		mGoodsNameTv.setText(term.name);
		// term.des is dereferenced here, so it must be non-null; an empty description hides the
		// view entirely (GONE).
		if(term.des.length()>0)
		{
			mGoodsDescTv.setText(term.des);
			mGoodsDescTv.setVisibility(View.VISIBLE);
		}
		else
		{
			mGoodsDescTv.setVisibility(View.GONE);
		}
		mTermNoTv.setText("Draw No. "+term.draw_number);
		joinMemberView.setText(term.join_members+" Participants");
		
		//隐藏view，防止已用过，再打开，仍为显示上次的页面
		mRunningTermRelativeLayout.setVisibility(View.GONE);
		mFinishTermRelativeLayout.setVisibility(View.GONE);
		
		//buy numbers
		
		if(!Data.isUserLogin())
		{
			// Three messages: logged out, logged in with zero coins played, or the count played,
			// e.g. "You played 3 coins".
			mBuyTermNumberView.setText("Please login to join us");
		}
		else if(term.buy_numbers == 0)
			mBuyTermNumberView.setText("You have not played this draw");
		else
			mBuyTermNumberView.setText("You played "+term.buy_numbers+" coins");
		
		if(mTerm.status==4) {
			// finishtime is in seconds; the cast to long comes before the multiply, so 3,000,000
			// seconds becomes 3,000,000,000 ms in long arithmetic, past int's maximum.
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mFinishTermRelativeLayout.setVisibility(View.VISIBLE);
			winningTextView.setText(""+term.winner_name);
			winningNumberView.setText("WINNING NUMBER: "+term.winner_number);
			winningSpentView.setText("Play Times: "+term.winner_spent);
			winningDateView.setText(sdf.format(new Date((long)term.finishtime*1000)));
			
			//判断谁中了，需要该内容 ， 整个View的背景色 和 名字的颜色
			if(mTerm.winner_userid ==Data.getUser().getUserid())
			{
				//我想要该底纹
				mRelaShowDetail.setBackgroundResource(R.drawable.term_win_mine_back);
				
				//我想要该 角标颜色
				mJiaoBiao.setImageResource(R.drawable.term_win_jiaobiao_green);
				
				
				//我想要改   彩信 的 颜色
				mShowDetailText.setTextColor(Color.parseColor("#4ccc50"));
				
				//我想要该彩信背景色
				
				mShowDetailText.setBackgroundResource(R.drawable.win_show_detail_back_green);
				
				//我的文字颜色
				mSeeHisNumber.setTextColor(Color.parseColor("#4ccc50"));
				
				// The green styling and this label are applied only when the logged-in user is the
				// winner.
				mSeeHisNumber.setText("GET MY PRIZE");
				
				//我的背景色
				mWinParBack.setBackgroundResource(R.drawable.green_mine_par_back);
				
			}
			// Sends five term values as strings built with ""+, so numbers become text under keys
			// valueA, valueB, basicNum, winNum and num.
			mRelaShowDetail.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					 
						Intent intent = new Intent();
						intent.setClass(mContext, WinnerNumberDetailInfoActivity.class);
						intent.putExtra("valueA", ""+mTerm.local_number);

						intent.putExtra("valueB", ""+mTerm.eth_block_hash);
						
						intent.putExtra("basicNum", ""+mTerm.base_number);
						
						intent.putExtra("winNum", ""+mTerm.winner_number);
						
						intent.putExtra("num", ""+mTerm.draw_number);
						
						mContext.startActivity(intent);
					 
					
				}
				
			});
			
			// Status is tested again at click time because the listener stays attached after a
			// later setData may have stored a term with another status. The winner goes to their
			// winning record; anyone else sees the winner's bought numbers, passing winner_userid
			// as "userid".
			mLinear.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view) {
					if(mTerm != null && mTerm.status == 4)
					{
						if(Data.getUser().getUserid() == mTerm.winner_userid) 
						{
							Intent intentsetting3 = new Intent();
							intentsetting3.setClass(mContext, WinningRecordActivity.class);
							mContext.startActivity(intentsetting3);
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(mContext, BuyNumbersActivity.class);
							intent.putExtra("termid", mTerm.id);
							intent.putExtra("userid", mTerm.winner_userid);
							mContext.startActivity(intent);
						}
					}
				}
			});
			
			
			// Avatar placeholder first; a URI is requested only when winner_avatar is non-null and
			// non-empty.
			winningLogoImageView.getHierarchy().setPlaceholderImage(R.drawable.native_avatar);
			if(term.winner_avatar!=null&&term.winner_avatar.length()>0)
			{
				winningLogoImageView.setImageURI(Uri.parse(term.winner_avatar));
			}
		} else if(mTerm.status==0) {
			mRunningTermRelativeLayout.setVisibility(View.VISIBLE);
			int total = term.total;
			int left = term.remains;
			// Fraction already taken: total 200 with 50 remaining gives 1 - 0.25 = 0.75, shown as
			// 75% and progress 75; the (int) cast truncates, so 2/3 gives 66. The division is in
			// double, so a total of 0 yields NaN or infinity instead of throwing.
			double t = 1.0 - term.remains*1.0/term.total*1.0;
			mTotalRequiredTv.setText("Total Required: "+total);
			mPercentTv.setText(" "+(int)(t*100)+"%");
			mLeftTv.setText("Available: "+left);
			mProgressBar.setProgress((int)(t*100));
		}
		// Shipping icon and text are set after both branches, so they are filled for every status.
		order_icon.setImageURI(Uri.parse(term.shipurl));
		order_company.setText(""+term.shipinfo);
		
		// Logged in with coins played opens that user's numbers for this term; logged in with none
		// does nothing; not logged in opens the login screen.
		mBoughtNumberRela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mTerm != null)
				{
					if(Data.getUser() != null && Data.isUserLogin())
					{
						if(mTerm.buy_numbers > 0)
						{
							Intent intent = new Intent();
							intent.setClass(mContext, BuyNumbersActivity.class);
							intent.putExtra("termid", mTerm.id);
							intent.putExtra("userid", Data.getUser().getUserid());
							mContext.startActivity(intent);
						}
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		mPreviousWinnerRela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mTerm != null)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, PreviousWinnersActivity.class);
					// Previous winners are looked up by the term's planid, not its own id.
					intent.putExtra("planid", mTerm.planid);
					mContext.startActivity(intent);
				}
				
			}
		});
		
	}
	/**
	 * Shows avatars for at most the first five entries, in list order; later entries are ignored.
	 * Empty slots become INVISIBLE, not GONE, so the row keeps its spacing: a list of 3 shows
	 * slots 1 to 3 and blanks 4 and 5. buys must be non-null.
	 */
	public void setBuys(ArrayList<TermBuy> buys)
	{
		if(buys.size()>0)
		{
			mPart1.setVisibility(View.VISIBLE);
			mPart1.setImageURI(Uri.parse(buys.get(0).icon));
		}
		else
		{
			mPart1.setVisibility(View.INVISIBLE);
		}
		if(buys.size()>1)
		{
			mPart2.setVisibility(View.VISIBLE);
			mPart2.setImageURI(Uri.parse(buys.get(1).icon));
		}
		else
		{
			mPart2.setVisibility(View.INVISIBLE);
		}
		if(buys.size()>2)
		{
			mPart3.setVisibility(View.VISIBLE);
			mPart3.setImageURI(Uri.parse(buys.get(2).icon));
		}
		else
		{
			mPart3.setVisibility(View.INVISIBLE);
		}
		if(buys.size()>3)
		{
			mPart4.setVisibility(View.VISIBLE);
			mPart4.setImageURI(Uri.parse(buys.get(3).icon));
		}
		else
		{
			mPart4.setVisibility(View.INVISIBLE);
		}
		if(buys.size()>4)
		{
			mPart5.setVisibility(View.VISIBLE);
			mPart5.setImageURI(Uri.parse(buys.get(4).icon));
		}
		else
		{
			mPart5.setVisibility(View.INVISIBLE);
		}
	}
}
