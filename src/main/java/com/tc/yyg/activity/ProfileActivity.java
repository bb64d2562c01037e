/*
 * Shows the current user's email, name, address and phone, read from Data.getUser(), with a
 * localized prompt in place of any value that is null or empty. Tapping a row opens
 * EditInfoActivity with a "type" extra that names the field. When that activity returns, with any
 * result code, refresh reads the user again and redraws all four rows.
 */
package com.tc.yyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tc.yyg.R;
import com.tc.yyg.utils.Data;

public class ProfileActivity extends CloudActivity implements View.OnClickListener{
	
	/**
	 * These are the values sent as the "type" extra; ADDRESS carries "shipaddress", not "address".
	 * They are static and non-final, so any class can reassign them.
	 */
	public static String USERNAME = "username";
	public static String EMAIL = "email";
	public static String PHONE = "phone";
    public static String ADDRESS = "shipaddress";

	RelativeLayout mRelaName;
	RelativeLayout mRelaEmail;
	RelativeLayout mRelaPhone;
    RelativeLayout mRelaAddress;
	TextView emailView;
	TextView usernameView;
	TextView phoneView;
    TextView addressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_profile);
		ImageView mImageBack = (ImageView) findViewById(R.id.cai_action_image_left);
		mImageBack.setVisibility(View.VISIBLE);
		mImageBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ProfileActivity.this.finish();
			}
		});
		
		TextView mTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
		mTitle.setText(getString(R.string.profile));

		
		
		mRelaName = (RelativeLayout) findViewById(R.id.settings_name);
		mRelaName.setOnClickListener(this);
		mRelaEmail = (RelativeLayout) findViewById(R.id.settings_email);
		mRelaEmail.setOnClickListener(this);
		mRelaPhone = (RelativeLayout) findViewById(R.id.settings_phone);
		mRelaPhone.setOnClickListener(this);
        mRelaAddress = (RelativeLayout) findViewById(R.id.settings_address);
        mRelaAddress.setOnClickListener(this);
		emailView = (TextView)findViewById(R.id.email);
		usernameView = (TextView)findViewById(R.id.username);
        addressView = (TextView)findViewById(R.id.address);
		phoneView = (TextView)findViewById(R.id.phone);
		
		refresh();

	}
	
	/**
	 * Calls Data.getUser() anew for every check, so edits saved elsewhere show up here. The user
	 * must be non-null, because each field is dereferenced directly.
	 */
	public void refresh(){
		// Each row falls back to its prompt when the value is null or has length 0; a value of
		// only spaces counts as set and is shown as it is.
		if (Data.getUser().email != null && Data.getUser().email.length() > 0) 
			emailView.setText(Data.getUser().email);
		else 
			emailView.setText(getString(R.string.empty_tip_email_prefix));
		
		if (Data.getUser().getName() != null && Data.getUser().getName().length() > 0)
			usernameView.setText(Data.getUser().getName());
		else
			usernameView.setText(getString(R.string.empty_tip_username_prefix));

        if (Data.getUser().address != null && Data.getUser().address.length() > 0)
            addressView.setText(Data.getUser().address);
        else
            addressView.setText(getString(R.string.empty_tip_address_prefix));
		
		if (Data.getUser().getPhonenumber() != null && Data.getUser().getPhonenumber().length() > 0)
			phoneView.setText(Data.getUser().getPhonenumber());
		else 
			phoneView.setText(getString(R.string.empty_tip_phone_prefix));
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = null;
		// All four rows use request code 0 and differ only in the type extra; clicks on any other
		// view reach the default case and do nothing.
		switch (view.getId()) {
		case R.id.settings_name:
			mIntent = new Intent(ProfileActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", USERNAME);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.settings_email:
			mIntent = new Intent(ProfileActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", EMAIL);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.settings_phone:
			mIntent = new Intent(ProfileActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", PHONE);
			startActivityForResult(mIntent, 0);
			break;
        case R.id.settings_address:
            mIntent = new Intent(ProfileActivity.this, EditInfoActivity.class);
            mIntent.putExtra("type", ADDRESS);
            startActivityForResult(mIntent, 0);
            break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refresh();
	}
	
	
}
