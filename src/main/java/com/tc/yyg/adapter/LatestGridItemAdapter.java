/*
 * Binds Term records to rows of a grid of finished draws. Each row shows the goods thumbnail,
 * goods name, winner avatar, winner name and number, finish time and draw number, and a tap on the
 * row opens TermActivity for that term. getView inflates the row layout only when no recycled view
 * is given and keeps its child views in a ViewHolder stored as the view's tag, so reused rows skip
 * the lookups. ArrayAdapter supplies the list, the count and getItem.
 */
package com.tc.yyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.model.Term;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LatestGridItemAdapter extends ArrayAdapter<Term> {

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
    public LatestGridItemAdapter(Context context, int textViewResourceId,
			List<Term> objects) {
		// The resource id passed to ArrayAdapter does not shape the rows, because getView below
		// inflates its own layout instead of calling super.getView.
		super(context, textViewResourceId, objects);
		mContext = context;
		li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// looked up once; otherwise the holder saved in the tag is reused as is.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.fragment_latest_index_one_item, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.logo);
			holder.latest_winner_avator = (SimpleDraweeView) convertView.findViewById(R.id.latest_winner_avator);

			holder.mTvProDetail = (TextView) convertView.findViewById(R.id.latest_pro_name);
			holder.mTvWinName = (TextView) convertView.findViewById(R.id.latest_winner_name);
			holder.mTvWinNumber = (TextView) convertView.findViewById(R.id.latest_winner_number);
			holder.mTvWinDate = (TextView) convertView.findViewById(R.id.latest_winner_date);
			holder.mTvWinNO = (TextView) convertView.findViewById(R.id.latest_winner_no);
			holder.mTvStatus = (TextView) convertView.findViewById(R.id.latest_pro_status);
			holder.mProParent = (LinearLayout) convertView.findViewById(R.id.latest_pro_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Term term = getItem(position);
        // The placeholder is set on every bind because the holder may come from a recycled row; it
        // shows until the thumbnail has loaded.
        holder.imageView.getHierarchy().setPlaceholderImage(R.drawable.native_avatar);
		holder.imageView.setImageURI(term.thumb);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//用于格式化显示

		// Appending an empty string turns each field into a String before it is handed to setText.
		holder.mTvProDetail.setText(term.name + "");
		holder.mTvWinName.setText(term.winner_name + "");
        holder.latest_winner_avator.setImageURI(term.winner_avatar);

		holder.mTvWinNumber.setText(term.winner_number+"");
		// finishtime holds seconds and Date takes milliseconds, so it is multiplied by the long
		// literal 1000, which also makes the product a long; for example 90 becomes 90000 ms. The
		// text uses the device's default time zone.
		holder.mTvWinDate.setText(sdf.format(new Date(term.finishtime * 1000l)));
		holder.mTvWinNO.setText(mContext.getString(R.string.draw_no)+ ". " + term.draw_number);

		// The listener is replaced on every bind, so a recycled row opens the term it now shows;
		// term is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, TermActivity.class);
				intent.putExtra("termid", term.id);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so binding a recycled row
	 * needs no findViewById calls.
	 */
	class ViewHolder {
		SimpleDraweeView imageView;
		SimpleDraweeView latest_winner_avator;
		TextView mTvWinNO;
		TextView mTvWinDate;
		TextView mTvWinNumber;
		TextView mTvWinName;
		TextView mTvProDetail;
		TextView mTvStatus;
		LinearLayout mProParent;
	}
}
