/*
 * Base activity that the app's screens extend. onCreate sets up the tinted status bar, and onStart
 * and onStop bracket the time the screen is an EventBus subscriber. One ProgressDialog is created
 * on first use and reused for every later show and dismiss.
 */
package com.tc.yyg.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tc.yyg.R;
import com.tc.yyg.event.EmptyEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: tints the status bar, is an EventBus subscriber while started, and
 * shows or hides one loading dialog.
 */
public class CloudActivity extends AppCompatActivity {

    protected SystemBarTintManager mTintManager;
    ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.caiweilai_activity_tint_color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; EventBus 2 throws if the same subscriber is
        // registered twice without an unregister in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus 2 refuses a subscriber without an onEvent method; screens that need no event still
     * register through this one.
     */
    public void onEvent(EmptyEvent event) {
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // The dialog is created once and kept, so repeated calls show the same dialog rather
            // than stacking new ones.
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading));
        }
        mLoadingDialog.show();
    }

    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
