/*
 * Hosts four tab screens in one container and switches between them from a bottom bar, keeping the
 * bar's selected image and the status bar tint in step with the shown tab. Each tap, and some
 * checks in onResume, goes through showFragment, which hides every fragment it holds and then
 * shows or lazily adds the requested one, plus setTintColorBlue and four setSelected calls.
 * onAttachFragment refills the fragment fields when the system attaches fragments itself, so
 * showFragment reuses them instead of adding copies. On every resume the activity also asks Tapjoy
 * for the currency balance, spends any positive balance and credits the same amount as silver.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tc.yyg.CaiActivityManagerCenter;
import com.tc.yyg.R;
import com.tc.yyg.event.AccessTokenErrorEvent;
import com.tc.yyg.fragment.CategoryFragment;
import com.tc.yyg.fragment.HomeFragment;
import com.tc.yyg.fragment.MineFragment;
import com.tc.yyg.fragment.MyJoinedFragment;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.LogUtils;
import com.tc.yyg.utils.NTAccount;

import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends FragmentActivity implements View.OnClickListener,TJGetCurrencyBalanceListener {

	/**
	 * Static handle to the running instance, set in onCreate and passed to CategoryFragment;
	 * onDestroy clears it only while it still points to this instance.
	 */
	public static MainActivity sMainActivity = null;

	FragmentManager fragmentManager;
	/**
	 * The fragments are built on first use and kept, so switching tabs hides and shows them rather
	 * than rebuilding them; a null field means showFragment must create and add that fragment.
	 */
	HomeFragment homeFragment;
	MyJoinedFragment joinedFragment;
	CategoryFragment categoryFragment;
	MineFragment mineFragment;

	/**
	 * Each layout is a tap target and its matching image's selected state marks the active tab;
	 * every tab switch sets exactly one of the four images selected.
	 */
	RelativeLayout layoutRelaMine, layoutRelaProduct, layoutFirst, layoutNews;
	ImageView imageFirst, imageMine, imageProduct, imageNews;
	// index of the shown fragment: 0 home, 1 category, 2 joined, 3 mine
	int mFragmentIndex = -1;

	SystemBarTintManager mTintManager;
	// add status bar 's tint
	boolean mIgnoreTint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration with the activity manager center is paired with removeActivity in
		// onDestroy.
		CaiActivityManagerCenter.getInstance().addActivity(
				MainActivity.this);

		sMainActivity = MainActivity.this;
		Data.mainActivityRunning = true;

		// status bar

		if (!mIgnoreTint) {
			// A translucent status bar lets content draw under it, and the tint manager paints a
			// view behind it; it starts transparent to match the home tab shown first.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager
					.setStatusBarTintResource(android.R.color.transparent);
			mTintManager.setStatusBarDarkMode(true, this);

			setContentView(R.layout.collect_fragment);

			// fragmentManager must be set before initMainView, because initMainView calls
			// showFragment, which begins a transaction on it.
			fragmentManager = getSupportFragmentManager();

			initMainView();
		}

	}

	public void onStart() {
		// Paired with unregister in onStop, so onEvent receives events only while the activity is
		// started.
		EventBus.getDefault().register(this);
		super.onStart();

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context here, before any layout is inflated, lets Calligraphy apply
		// its fonts to every view this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();

	}

	private void initMainView() {

		layoutRelaMine = (RelativeLayout) findViewById(R.id.main_activity_bottom_rela_mine);
		layoutRelaProduct = (RelativeLayout) findViewById(R.id.main_activity_bottom_rela_product);
		layoutFirst = (RelativeLayout) findViewById(R.id.main_activity_bottom_first_page);
		layoutNews = (RelativeLayout) findViewById(R.id.main_activity_bottom_news_page);

		imageFirst = (ImageView) findViewById(R.id.main_bottom_image_firstpage);
		imageMine = (ImageView) findViewById(R.id.main_bottom_image_mine);
		imageProduct = (ImageView) findViewById(R.id.main_bottom_image_product);
		imageNews = (ImageView) findViewById(R.id.main_bottom_image_newspage);

		layoutRelaMine.setOnClickListener(this);
		layoutRelaProduct.setOnClickListener(this);
		layoutFirst.setOnClickListener(this);
		layoutNews.setOnClickListener(this);
		imageFirst.setSelected(true);
		imageMine.setSelected(false);
		imageProduct.setSelected(false);
		imageNews.setSelected(false);

		// Opens on the home tab with a transparent tint, matching the image selection set just
		// above.
		showFragment(0, false);
		setTintColorBlue(false);

	}

	/**
	 * Switches to the home tab from outside this class, repeating the home branch of onClick so
	 * the bottom bar and tint stay consistent.
	 */
	public void gotoHome() {
		showFragment(0, false);
		setTintColorBlue(false);

		imageFirst.setSelected(true);
		imageProduct.setSelected(false);
		imageMine.setSelected(false);
		imageNews.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		// Only the home tab uses a transparent tint; the other three use the blue tint color.
		switch (v.getId()) {
		case R.id.main_activity_bottom_first_page:
			showFragment(0, false);
			setTintColorBlue(false);

			imageFirst.setSelected(true);
			imageProduct.setSelected(false);
			imageMine.setSelected(false);
			imageNews.setSelected(false);
			break;

		// The news button shows index 1, the category fragment.
		case R.id.main_activity_bottom_news_page:
			showFragment(1, false);
			setTintColorBlue(true);

			imageFirst.setSelected(false);
			imageProduct.setSelected(false);
			imageMine.setSelected(false);
			imageNews.setSelected(true);
			break;

		// The product button shows index 2, the joined list.
		case R.id.main_activity_bottom_rela_product:
			showFragment(2, false);
			setTintColorBlue(true);

			imageFirst.setSelected(false);
			imageProduct.setSelected(true);
			imageMine.setSelected(false);
			imageNews.setSelected(false);
			break;

		case R.id.main_activity_bottom_rela_mine:
			showFragment(3, false);
			
			setTintColorBlue(true);

			imageFirst.setSelected(false);
			imageProduct.setSelected(false);
			imageMine.setSelected(true);
			imageNews.setSelected(false);
			break;

		default:

			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Starts the balance, spend and credit chain: the result arrives in
		// onGetCurrencyBalanceResponse, which may call callSpendCurrency.
		Tapjoy.getCurrencyBalance(this);

		// A user object present without a logged-in session while the mine tab is shown makes the
		// screen fall back to the home tab.
		if ((mFragmentIndex == 3 && Data.getUser() != null && !Data
				.isUserLogin())
				|| (mFragmentIndex == 4 && Data.getUser() != null && !Data
						.isUserLogin())) {
			showFragment(0, false);
			setTintColorBlue(false);

			imageFirst.setSelected(true);
			imageProduct.setSelected(false);
			imageMine.setSelected(false);
			imageNews.setSelected(false);
		}

		// a joined list made while logged out, or emptied by a logout, is made anew for this user
		if (!Data.isUserLogin() || Data.mJoinedTerms.get(0).isEmpty()) {
			Log.v("TAG", "data is log in false");
			if (joinedFragment != null) {
				// Removing the fragment and nulling the field makes the next showFragment(2) build
				// a new MyJoinedFragment; if that tab is on screen it is shown again at once so
				// the container is not left empty.
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(joinedFragment);
				ft.commit();
				joinedFragment = null;
				if (mFragmentIndex == 2) {
					showFragment(2, false);
				}
			}
		}

		if (joinedFragment == null) {
			Log.v("TAG", "zhui zong frag null");
		} else {
			Log.v("TAG", "zhui zong frag is not null");
		}

		// One-shot flag: it is cleared before switching, so later resumes stay on whatever tab is
		// shown; it opens the category tab at index 1.
		if (Data.isResumeFromZhuizong) {

			Data.isResumeFromZhuizong = false;

			showFragment(1, false);
			setTintColorBlue(true);

			imageFirst.setSelected(false);
			imageProduct.setSelected(false);
			imageMine.setSelected(false);
			imageNews.setSelected(true);

		}

		if (mIgnoreTint) {
		}

	}

	// spend the whole Tapjoy balance and credit it as silver
	private void callSpendCurrency(int amount) {
		Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener() {
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance) {
				try {
					// Credits the amount captured from the balance request, not the balance
					// returned here; a balance of 25 spends 25 and adds 25 silver. A failure
					// response spends nothing and credits nothing.
					NTAccount.addSilver(getApplicationContext(), amount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSpendCurrencyResponseFailure(String error) {
			}
		});
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		LogUtils.w("onGetCurrencyBalanceResponse" + "currencyName: " + currencyName + " balance: " + balance);
		// Only a positive balance leads to a spend call, so a zero balance on each resume does
		// nothing further.
		if(balance > 0){
			callSpendCurrency(balance);
		}
	}
	
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		LogUtils.w("onGetCurrencyBalanceResponseFailure");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onEvent(AccessTokenErrorEvent event) {
	}

	

	public void showFragment(int index, boolean isFromBanner) {
		// Hiding and showing happen in one transaction, so the old tab disappears and the new one
		// appears together on commit; an index outside 0 to 3 hides everything and shows nothing.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);

		mFragmentIndex = index;

		switch (index) {
		case 0:

			if (homeFragment != null) {
				ft.show(homeFragment);
			} else {
				// The field is set before the add, so the onAttachFragment callback for this
				// fragment finds it non-null and leaves it unchanged.
				homeFragment = new HomeFragment(this);
				ft.add(R.id.container_layout, homeFragment);
				ft.show(homeFragment);
			}
			break;
		case 1:

			if (categoryFragment != null) {
				ft.show(categoryFragment);
			} else {
				if (isFromBanner) {
					categoryFragment = new CategoryFragment(sMainActivity);
				} else {
					categoryFragment = new CategoryFragment(sMainActivity);
				}
				ft.add(R.id.container_layout, categoryFragment);
				ft.show(categoryFragment);
			}
			break;
		case 2:

			if (joinedFragment != null) {
				ft.show(joinedFragment);
			} else {
				joinedFragment = new MyJoinedFragment();
				ft.add(R.id.container_layout, joinedFragment);
				ft.show(joinedFragment);

			}
			break;
		case 3:

			if (mineFragment != null) {
				ft.show(mineFragment);
			} else {
				mineFragment = new MineFragment();
				ft.add(R.id.container_layout, mineFragment);
				ft.show(mineFragment);

			}
			break;
		default:
			break;
		}

		// The commit is applied asynchronously by the fragment manager, not within this call.
		ft.commit();
	}

	// 隐藏所有的fragment
	public void hideFragments(FragmentTransaction ft) {
		// Fragments never created are skipped, so hiding works whatever subset has been built so
		// far.
		if (joinedFragment != null) {
			ft.hide(joinedFragment);
		}
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (mineFragment != null) {
			ft.hide(mineFragment);
		}
		if (categoryFragment != null) {
			ft.hide(categoryFragment);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	// check exist fragment or not and then add them to mainacvivity

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each field is filled only while null, so a fragment the system restores after recreation
		// is adopted, while one just added by showFragment leaves the field as it is.
		super.onAttachFragment(fragment);

		if (homeFragment == null && (fragment instanceof HomeFragment)) {
			homeFragment = (HomeFragment) fragment;
		} else if (joinedFragment == null
				&& (fragment instanceof MyJoinedFragment)) {
			joinedFragment = (MyJoinedFragment) fragment;
		} else if (categoryFragment == null
				&& (fragment instanceof CategoryFragment)) {
			categoryFragment = (CategoryFragment) fragment;
		} else if (mineFragment == null
				&& (fragment instanceof MineFragment)) {
			mineFragment = (MineFragment) fragment;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		CaiActivityManagerCenter.getInstance().removeActivity(
				MainActivity.this);
		// A newer instance may already have replaced the static handle; clearing it only when it
		// is this instance keeps that newer reference.
		if (sMainActivity == this) {
			sMainActivity = null;
		}
	}

	private void setTintColorBlue(boolean isBlue) {
		// Builds the tint manager on demand if onCreate did not, so tab switches can always set
		// the tint.
		if (mTintManager == null) {
			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
		}

		// True gives the blue tint color used by tabs 1 to 3; false gives transparent, used by
		// home.
		if (isBlue) {
			mTintManager
					.setStatusBarTintResource(R.color.caiweilai_activity_tint_color);
		} else {
			mTintManager
					.setStatusBarTintResource(android.R.color.transparent);
		}
	}
}
