/*
 * Lets the user pick one of nine fixed gold packs from a grid and go to checkout for it. onCreate
 * builds the pack list, marks the first pack selected and records its id, then binds the grid
 * through ProductGridAdapter. A tap on a pack moves the single selection and the chosen id
 * together and redraws the grid so only that tile shows its mask. The buy button passes the chosen
 * id to PayPalActivity as the "id" extra.
 */
package com.tc.yyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapjoy.TJPlacement;
import com.tc.yyg.CaiActivityManagerCenter;
import com.tc.yyg.R;
import com.tc.yyg.model.GoldProductInfo;
import com.tc.yyg.utils.Data;

import java.util.ArrayList;

public class PaymentActivity extends CloudActivity implements View.OnClickListener {
	public PaymentActivity sMainActivity = null;
	/**
	 * Backs the grid; at most one entry has its selected flag set, and it always matches mChooseID
	 * after onCreate.
	 */
	ArrayList<GoldProductInfo> listData = new ArrayList<GoldProductInfo>();
	GridView mGridView;
	ProductGridAdapter mAdapter;
	Button freecoins;
	private TJPlacement offerwallPlacement;
	/**
	 * Id of the selected pack, sent to PayPalActivity and used there as the hosted button id.
	 */
	String mChooseID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CaiActivityManagerCenter.getInstance().addActivity(
				PaymentActivity.this);

		sMainActivity = PaymentActivity.this;
		Data.mainActivityRunning = true;

		setContentView(R.layout.activity_payment);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.plan_load_rela);
		TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
		titleView.setText(getString(R.string.payment_activity_title));
		mGridView = (GridView) findViewById(R.id.payment_choose_grid);
		ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// on back button
				finish();
			}
		});
		backView.setVisibility(View.VISIBLE);
		freecoins = (Button) findViewById(R.id.free_coins);
		freecoins.setOnClickListener(this);

		// Each pack holds an image, a gold count, a price string that the adapter shows after a
		// "$", and an id passed on for checkout.
		GoldProductInfo mProductInfo0 = new GoldProductInfo();
		mProductInfo0.setImageId(R.drawable.product_price_10);
		mProductInfo0.setGoldCount(10);
		mProductInfo0.setGoldPrize("0.99");
		mProductInfo0.id = "GRLHYV4S6QSGU";
		mProductInfo0.setSelected(false);
		listData.add(mProductInfo0);

		GoldProductInfo mProductInfo1 = new GoldProductInfo();
		mProductInfo1.setImageId(R.drawable.product_price_20);
		mProductInfo1.setGoldCount(20);
		mProductInfo1.setGoldPrize("1.99");
		mProductInfo1.id = "JQZQVQKPCSDT2";
		mProductInfo1.setSelected(false);
		listData.add(mProductInfo1);

		GoldProductInfo mProductInfo2 = new GoldProductInfo();
		mProductInfo2.setImageId(R.drawable.product_price_50);
		mProductInfo2.setGoldCount(50);
		mProductInfo2.setGoldPrize("4.99");
		mProductInfo2.id = "NSGDJETVJPPXG";
		mProductInfo2.setSelected(false);
		listData.add(mProductInfo2);

		GoldProductInfo mProductInfo3 = new GoldProductInfo();
		mProductInfo3.setImageId(R.drawable.product_price_100);
		mProductInfo3.setGoldCount(100);
		mProductInfo3.setGoldPrize("9.99");
		mProductInfo3.id = "57VCXAW8SXXCJ";
		mProductInfo3.setSelected(false);
		listData.add(mProductInfo3);

		GoldProductInfo mProductInfo4 = new GoldProductInfo();
		mProductInfo4.setImageId(R.drawable.product_price_310);
		mProductInfo4.setGoldCount(300);
		mProductInfo4.setGoldPrize("29.99");
		mProductInfo4.id = "T88CM6RFFA3WS";
		mProductInfo4.setSelected(false);
		listData.add(mProductInfo4);

		GoldProductInfo mProductInfo5 = new GoldProductInfo();
		mProductInfo5.setImageId(R.drawable.product_price_520);
		mProductInfo5.setGoldCount(520);
		mProductInfo5.setGoldPrize("49.99");
		mProductInfo5.id = "47KVKN2GJ3SB8";
		mProductInfo5.setSelected(false);
		listData.add(mProductInfo5);

		GoldProductInfo mProductInfo6 = new GoldProductInfo();
		mProductInfo6.setImageId(R.drawable.product_price_1050);
		mProductInfo6.setGoldCount(1050);
		mProductInfo6.setGoldPrize("99.99");
		mProductInfo6.id = "UF5UCACLF2PAS";
		mProductInfo6.setSelected(false);
		listData.add(mProductInfo6);

		GoldProductInfo mProductInfo7 = new GoldProductInfo();
		mProductInfo7.setImageId(R.drawable.product_price_2150);
		mProductInfo7.setGoldCount(2150);
		mProductInfo7.setGoldPrize("199.99");
		mProductInfo7.id = "PG5JRAVPWBN84";
		mProductInfo7.setSelected(false);
		listData.add(mProductInfo7);

		GoldProductInfo mProductInfo8 = new GoldProductInfo();
		mProductInfo8.setImageId(R.drawable.product_price_4400);
		mProductInfo8.setGoldCount(4400);
		mProductInfo8.setGoldPrize("399.99");
		mProductInfo8.id = "QYX9UM25XURKY";
		mProductInfo8.setSelected(false);
		listData.add(mProductInfo8);

		mAdapter = new ProductGridAdapter();
		// The button reused here as the buy button gets the buy-now label.
		freecoins.setText(getString(R.string.buy_now));
		// Preselecting the first pack and storing its id lets the buy button work before any tap.
		listData.get(0).setSelected(true);
		mChooseID = listData.get(0).id;

		mGridView.setAdapter(mAdapter);
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {

						// Tapping position 3 selects pack 3, stores its id and clears every other
						// pack, so exactly one stays selected.
						for (int i = 0; i < listData.size(); i++) {
							if (pos == i) {
								listData.get(i).setSelected(true);
								mChooseID = listData.get(i).id;
							} else {
								listData.get(i).setSelected(false);
							}
						}

						// Redraws every visible tile so the mask follows the new selection.
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Caches one tile's child views in the view's tag so a recycled view skips repeated
	 * findViewById calls.
	 */
	class GridHolder {
		ImageView mImageIcon;
		TextView mTextDanjia;
		TextView mTextGoldCount;
		View mMask;

	}

	/**
	 * Reads listData directly, so any change to the list or its selection flags shows only after
	 * notifyDataSetChanged.
	 */
	class ProductGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public Object getItem(int i) {
			return listData.get(i);
		}

		@Override
		public View getView(final int pos, View convertview, ViewGroup viewGroup) {

			GridHolder mHolder;
			// A null convertview means a new tile is inflated and its holder attached; otherwise
			// the recycled tile's holder is reused.
			if (convertview == null) {
				mHolder = new GridHolder();
				convertview = View.inflate(PaymentActivity.this,
						R.layout.coin_product_item, null);
				mHolder.mImageIcon = (ImageView) convertview
						.findViewById(R.id.product_logo);
				mHolder.mTextDanjia = (TextView) convertview
						.findViewById(R.id.product_price);
				mHolder.mTextGoldCount = (TextView) convertview
						.findViewById(R.id.product_count);
				mHolder.mMask = convertview
						.findViewById(R.id.product_mask);

				convertview.setTag(mHolder);
			} else {
				mHolder = (GridHolder) convertview.getTag();
			}

			// Concatenating with an empty string turns the count into text before it is set.
			mHolder.mTextGoldCount.setText(listData.get(pos).getGoldCount() + "");
			mHolder.mTextDanjia.setText("$" + listData.get(pos).getGoldPrize());
			mHolder.mImageIcon.setImageResource(listData.get(pos).getImageId());
			// Both branches are needed because recycled tiles keep the previous mask state;
			// without the GONE branch an old selection would stay visible.
			if (listData.get(pos).isSelected()) {

				mHolder.mMask.setVisibility(View.VISIBLE);

			} else {

				mHolder.mMask.setVisibility(View.GONE);

			}

			return convertview;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.free_coins:
			// Starts checkout for the currently chosen pack; PayPalActivity reads the "id" extra
			// in its onCreate.
			Intent intent = new Intent();
			intent.setClass(sMainActivity, PayPalActivity.class);
			intent.putExtra("id", mChooseID);
			startActivity(intent);
			break;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with addActivity in onCreate.
		CaiActivityManagerCenter.getInstance().removeActivity(this);
	}
}
