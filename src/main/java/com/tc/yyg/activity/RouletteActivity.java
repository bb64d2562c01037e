/*
 * Shows the current user's email, name, address and phone from Data.getUser() on the profile
 * layout, with fixed English prompts for empty values. Tapping a row opens EditInfoActivity with a
 * "type" extra naming the field. Any return from that activity triggers refresh, which reads the
 * user again and redraws all four rows.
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

public class RouletteActivity extends CloudActivity implements View.OnClickListener{
	
	/**
	 * These are the values sent as the "type" extra to EditInfoActivity; ADDRESS carries
	 * "shipaddress". They are static and non-final.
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
		
		// Uses activity_profile, so the settings_* row ids and the text view ids looked up below
		// must exist in that layout.
		setContentView(R.layout.activity_profile);
		ImageView mImageBack = (ImageView) findViewById(R.id.cai_action_image_left);
		mImageBack.setVisibility(View.VISIBLE);
		mImageBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RouletteActivity.this.finish();
			}
		});
		
		TextView mTitle = (TextView) findViewById(R.id.cai_actionbar_center_text);
		// The title and the empty-value prompts are literal English strings rather than resources,
		// so they do not change with the device locale.
		mTitle.setText("Profile");

		
		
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
	 * Reads Data.getUser() anew for every field, which must therefore be non-null. Each row shows
	 * the stored value, or its English prompt when the value is null or has length 0.
	 */
	public void refresh(){
		if (Data.getUser().email != null && Data.getUser().email.length() > 0) 
			emailView.setText(Data.getUser().email);
		else 
			emailView.setText("Please input your email");
		
		if (Data.getUser().getName() != null && Data.getUser().getName().length() > 0)
			usernameView.setText(Data.getUser().getName());
		else
			usernameView.setText("Please input your name");

        if (Data.getUser().address != null && Data.getUser().address.length() > 0)
            addressView.setText(Data.getUser().address);
        else
            addressView.setText("Please input your address");
		
		if (Data.getUser().getPhonenumber() != null && Data.getUser().getPhonenumber().length() > 0)
			phoneView.setText(Data.getUser().getPhonenumber());
		else 
			phoneView.setText("Please input your mobile number");
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = null;
		// Each editable row starts EditInfoActivity with request code 0 and its own type key;
		// other view ids do nothing.
		switch (view.getId()) {
		case R.id.settings_name:
			mIntent = new Intent(RouletteActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", USERNAME);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.settings_email:
			mIntent = new Intent(RouletteActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", EMAIL);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.settings_phone:
			mIntent = new Intent(RouletteActivity.this, EditInfoActivity.class);
			mIntent.putExtra("type", PHONE);
			startActivityForResult(mIntent, 0);
			break;
        case R.id.settings_address:
            mIntent = new Intent(RouletteActivity.this, EditInfoActivity.class);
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
