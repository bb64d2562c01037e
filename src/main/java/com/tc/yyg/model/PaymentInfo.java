/*
 * Parses a payment record from a JSON string or object. Both constructors set the same defaults
 * first, then hand off to initWithObject, which overrides only the keys present; a malformed
 * string keeps every default.
 */
package com.tc.yyg.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfo {
	public int id;
	public int userid;
	public int amount;
	public int createtime;
	public int status;	
	public String channel;
	public String text;
	public int type;
	
	public PaymentInfo( String str)
	{
		// id and userid default to -1, the other numbers to 0 and the strings to empty, and each
		// stays whenever its key is absent.
		id = -1;
		userid = -1;
		amount = 0;
		createtime = 0;
		status = 0;
		channel = "";
		text = "";
		type = 0;
		
		try {
			Log.v("TAG", "User " + str);
			JSONObject jsonObject = new JSONObject(str);
			initWithObject(jsonObject);
		} catch (JSONException e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}

	public PaymentInfo(JSONObject jsonObject)
	{
		id = -1;
		userid = -1;
		amount = 0;
		createtime = 0;
		status = 0;
		channel = "";
		text = "";
		type = 0;
		
		initWithObject(jsonObject);
	}

	/**
	 * Every key is optional; a present key of the wrong type throws and ends parsing there,
	 * keeping defaults for the keys checked after it, e.g. a non-numeric amount leaves createtime
	 * through type at their defaults.
	 */
	private void initWithObject(JSONObject jsonObject) {
		try {
			if(jsonObject.has("userid")){
				userid = jsonObject.getInt("userid");
			}
			if(jsonObject.has("id")){
				id = jsonObject.getInt("id");
			}
			if(jsonObject.has("amount")){
				amount = jsonObject.getInt("amount");
			}
			if(jsonObject.has("createtime")){
				createtime = jsonObject.getInt("createtime");
			}			
			if(jsonObject.has("status")){
				status = jsonObject.getInt("status");
			}			
			if(jsonObject.has("channel")){
				channel = jsonObject.getString("channel");
			}			
			if(jsonObject.has("text")){
				text = jsonObject.getString("text");
			}			
			if(jsonObject.has("type")){
				type = jsonObject.getInt("type");
			}
		} catch (Exception e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}
}
