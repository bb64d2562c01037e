/*
 * Binds Term records to grid cells that show the goods name, the thumbnail and, for running terms,
 * how many entries remain plus a progress bar of the sold share. Tapping a cell opens TermActivity
 * with the term's id. getView inflates a cell only when no recycled view is given and keeps its
 * child views in a ViewHolder set as the tag, so later binds just update text, image and progress.
 */
package com.tc.yyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.model.Term;

import java.util.List;

public class TermGridItemAdapter extends ArrayAdapter<Term> {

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
    public TermGridItemAdapter(Context context, int textViewResourceId,
			List<Term> objects) {
		// The resource id passed here does not shape the cells, since getView inflates its own
		// layout instead of calling super.getView.
		super(context, textViewResourceId, objects);
		mContext = context;
		li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means nothing can be reused, so the cell is inflated and its views
		// looked up once; otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.fragment_home_index_one_item, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.logo);
			holder.tvNum = (TextView) convertView.findViewById(R.id.name);
			holder.tvLeft = (TextView) convertView.findViewById(R.id.left);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Term term = getItem(position);
		holder.tvNum.setText(term.name);
        // The placeholder is set on every bind because the cell may be recycled.
        holder.imageView.getHierarchy().setPlaceholderImage(R.drawable.loading_bao);
		// The thumbnail is requested only for a non-empty URL, otherwise the image is cleared and
		// the loading placeholder shows.
		if(term.thumb != null && term.thumb.length() > 0)
            holder.imageView.setImageURI(Uri.parse(term.thumb));
		else
            holder.imageView.setImageURI((Uri) null);
		// Only status 0 fills in the count and the progress bar; other statuses show neither.
		holder.tvLeft.setText("");
		holder.progressBar.setProgress(0);
		if (term.status == 5 || term.status == 4) {
		} else if (term.status == 0) {
			holder.tvLeft.setText(mContext.getString(R.string.text_available)+" "+ term.remains + "");
			// The sold share is 1 minus remains over total in double; for total 4 and remains 3
			// this gives 1 - 0.75 = 0.25 and progress 25. The int cast drops any fraction.
			double t = 1.00000 - (term.remains*1.0000) / term.total*1.00000;
			holder.progressBar.setProgress((int) (t*100));
		}

		// The listener is replaced on every bind so a recycled cell opens the term it now shows.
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

	class ViewHolder {
		SimpleDraweeView imageView;
		TextView tvNum;
		TextView tvLeft;
		ProgressBar progressBar;
	}
}
