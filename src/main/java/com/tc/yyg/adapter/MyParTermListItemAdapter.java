/*
 * Binds Term records to rows of the user's joined terms. Each row shows the draw number, join
 * time, goods name and coins the user spent, then reveals at most one status panel. Status 4 shows
 * the finished panel with winner details, styled green when the winner is the logged-in user and
 * gold otherwise; status 0 shows the running panel with totals and progress; any other status
 * leaves every panel hidden. Tapping the middle opens TermActivity, and tapping the bought-number
 * area opens BuyNumbersActivity or, without a login, LoginActivity.
 */
package com.tc.yyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.activity.BuyNumbersActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.model.Term;
import com.tc.yyg.utils.Data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyParTermListItemAdapter extends ArrayAdapter<Term> {

    private LayoutInflater li;
    private Context mContext;
    int type;
    int companyTag = -1;
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public MyParTermListItemAdapter(Context context, int textViewResourceId,
									List<Term> objects) {
		// The resource id given to ArrayAdapter does not shape the rows, since getView inflates
		// its own layout and never calls super.getView.
		super(context, textViewResourceId, objects);
		mContext = context;
		li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, the layout is inflated and every child view is looked up once and
		// kept in the holder; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_my_joined_term_list_item, null);
			holder.mMiddleView = convertView.findViewById(R.id.middle);

			// 通用部分
			holder.mRunningTermRelativeLayout = convertView.findViewById(R.id.running_term);
			holder.mWinTermRelativeLayout = convertView.findViewById(R.id.win_term);
			holder.mFinishTermRelativeLayout = convertView.findViewById(R.id.finish_term);
            holder.mTermNoTv = (TextView)convertView.findViewById(R.id.term_no);
            holder.mJointimeView = (TextView) convertView.findViewById(R.id.jointime);

			holder.mGoodsNameTv = (TextView)convertView.findViewById(R.id.goods_name);

			// running
			holder.mTotalRequiredTv = (TextView)convertView.findViewById(R.id.total_required_label);
			holder.mPercentTv = (TextView)convertView.findViewById(R.id.total_percent);
			holder.mLeftTv = (TextView)convertView.findViewById(R.id.left_required);
			holder.winningLogoImageView = (SimpleDraweeView) convertView.findViewById(R.id.winning_logo);
			holder.winningTextView = (TextView)convertView.findViewById(R.id.winning_name);
			holder.winningNumberView = (TextView)convertView.findViewById(R.id.winning_number);
			holder.winningSpentView = (TextView)convertView.findViewById(R.id.winning_spent);
			holder.winningDateView = (TextView) convertView.findViewById(R.id.winning_date);
			holder.mBuyTermNumberView = (TextView) convertView.findViewById(R.id.bought_number);
			holder.mBoughtNumberRela = (RelativeLayout) convertView.findViewById(R.id.bought_number_rela);
			holder.mProgressBar = (ProgressBar)convertView.findViewById(R.id.progress);
			holder.mJiaoBiao = (ImageView) convertView.findViewById(R.id.jiaobiao);
			holder.mWinParBack = (LinearLayout) convertView.findViewById(R.id.win_par_back);
			holder.mRelaShowDetail = (RelativeLayout) convertView.findViewById(R.id.rela_see_details);
			holder.mShowDetailText = (TextView) convertView.findViewById(R.id.win_show_detail_text);
			holder.mSeeHisNumber = (TextView) convertView.findViewById(R.id.see_his_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Term mTerm = getItem(position);
		// The formatter renders timestamps in the device's default time zone after they are scaled
		// from seconds to milliseconds below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		holder.mTermNoTv.setText(mContext.getString(R.string.draw_no)+ ". " + mTerm.draw_number);
		// The long literal makes the product a long, so a seconds value converts to milliseconds
		// without int overflow; 5 becomes 5000.
		holder.mJointimeView.setText( sdf.format(new Date(mTerm.creattime * 1000l)));

		holder.mGoodsNameTv.setText(mTerm.name);

		// 参与本期
		holder.mBuyTermNumberView.setText(mContext.getString(R.string.you_played)+" "+mTerm.buy_numbers+ " " + mContext.getString(R.string.text_coin));

		// All three panels are hidden first because the row may be recycled from a term with
		// another status; the branches below then show at most one of them.
		holder.mWinTermRelativeLayout.setVisibility(View.GONE);
		holder.mRunningTermRelativeLayout.setVisibility(View.GONE);
		holder.mFinishTermRelativeLayout.setVisibility(View.GONE);

		// Listeners are reassigned on every bind so a recycled row acts on the term it now shows;
		// mTerm is final so the anonymous classes can capture it.
		holder.mMiddleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, TermActivity.class);
				intent.putExtra("termid", mTerm.id);
				mContext.startActivity(intent);
			}
		});


		if (mTerm.status == 4) {//display for "is winning"
			holder.mFinishTermRelativeLayout.setVisibility(View.VISIBLE);
			holder.winningTextView.setText(""+mTerm.winner_name);
			holder.winningNumberView.setText(mContext.getString(R.string.text_winning_number)+" "+ mTerm.winner_number );
			holder.winningSpentView.setText(mContext.getString(R.string.text_partcipate)+" "+ mTerm.winner_spent );
			holder.winningDateView.setText(sdf.format(new Date(mTerm.finishtime * 1000l)));

			// A term won by the logged-in user gets the green style and the prize text; any other
			// term gets the gold style and the see-his-number text. Each branch sets the same
			// views (background, corner badge, detail text colour and background, link colour and
			// text, panel background), so a recycled row keeps no style from its last term.
			if (mTerm.winner_userid == Data.getUser().getUserid()) {
				holder.mRelaShowDetail.setBackgroundResource(R.drawable.term_win_mine_back);
				holder.mJiaoBiao.setImageResource(R.drawable.term_win_jiaobiao_green);
				holder.mShowDetailText.setTextColor(Color.parseColor("#4ccc50"));
				holder.mShowDetailText.setBackgroundResource(R.drawable.win_show_detail_back_green);
				holder.mSeeHisNumber.setTextColor(Color.parseColor("#4ccc50"));
				holder.mSeeHisNumber.setText(mContext.getString(R.string.text_get_mine_prize));

				holder.mWinParBack.setBackgroundResource(R.drawable.green_mine_par_back);
			} else {
				holder.mRelaShowDetail.setBackgroundResource(R.drawable.world_use_back);
				holder.mJiaoBiao.setImageResource(R.drawable.term_win_jiaobiao);
				holder.mShowDetailText.setTextColor(Color.parseColor("#F5B828"));
				holder.mShowDetailText.setBackgroundResource(R.drawable.win_show_detail_back);
				holder.mSeeHisNumber.setTextColor(Color.parseColor("#F5B828"));
				holder.mSeeHisNumber.setText(mContext.getString(R.string.text_see_his_number));

				holder.mWinParBack.setBackgroundResource(R.drawable.winner_status_back);
			}
            // The placeholder shows when winner_avatar is null or empty, because the image is
            // cleared then.
            holder.winningLogoImageView.getHierarchy().setPlaceholderImage(R.drawable.native_avatar);
			if(mTerm.winner_avatar != null && mTerm.winner_avatar.length() > 0)
                holder.winningLogoImageView.setImageURI(Uri.parse(mTerm.winner_avatar));
			else
                holder.winningLogoImageView.setImageURI((Uri) null);
		} else if (mTerm.status == 0) {
			// Progress is the sold share, 1 minus remains over total, computed in double. For
			// total 200 and remains 50 this gives 1 - 0.25 = 0.75, so the text shows 75% and the
			// bar is set to 75; the int cast truncates, so remains 1 of total 3 shows 66%.
			holder.mRunningTermRelativeLayout.setVisibility(View.VISIBLE);
			int total = mTerm.total;
			int left = mTerm.remains;
			double t = 1.00000 - (mTerm.remains*1.0000) / mTerm.total*1.00000;
			holder.mTotalRequiredTv.setText(mContext.getString(R.string.text_totla_require)+" "+total);
			holder.mPercentTv.setText(" " + (int) (t*100) + "%");
			holder.mLeftTv.setText(mContext.getString(R.string.text_available)+" " + left);
			holder.mProgressBar.setProgress((int) (t*100));
		}

		// Opens the user's numbers for this term, passing both the term id and the user id from
		// Data. A missing user or a user who is not logged in is sent to LoginActivity instead.
		holder.mBoughtNumberRela.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (mTerm != null) {
					if (Data.getUser() != null && Data.isUserLogin()) {
						Intent intent = new Intent();
						intent.setClass(mContext, BuyNumbersActivity.class);
						intent.putExtra("termid", mTerm.id);
						intent.putExtra("userid", Data.getUser().getUserid());
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so later binds only update
	 * their contents.
	 */
	class ViewHolder {
		View mMiddleView;
		View mRunningTermRelativeLayout;
		View mWinTermRelativeLayout;
		View mWaitTermRelativeLayout;
		View mFinishTermRelativeLayout;

		// common
		TextView mGoodsNameTv;
		TextView mTermNoTv;
		ImageView mJiaoBiao;
		TextView mShowDetailText;
		TextView mSeeHisNumber;
		TextView mGoodsDescTv;
		TextView mJointimeView;
		// running
		TextView mTotalRequiredTv;	// total required number
		ProgressBar mProgressBar;	// total percent
		TextView mPercentTv;	// total percent
		TextView mLeftTv;	// left
		TextView mBuyTermNumberView;
		RelativeLayout mRelaShowDetail;
		LinearLayout mWinParBack;

		//win
		SimpleDraweeView winningLogoImageView;
		TextView winningTextView;
		TextView winningNumberView;
		TextView winningSpentView;
		TextView winningDateView;
		//all buy member
		TextView joinMemberView;
		RelativeLayout mBoughtNumberRela;
	}
}
