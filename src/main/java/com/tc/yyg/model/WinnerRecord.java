/*
 * Holds one winner record with its shipping request and delivery state, built from a JSON string
 * or object and written back by toJsonString with the same keys, so that output can rebuild the
 * record through the String constructor. Unlike the other models no defaults are set: absent ints
 * stay 0, booleans false and strings null.
 */
package com.tc.yyg.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnerRecord {
 	
	public int id;
	public int termid;
	public int userid;
	public int goodsid;	
	public int createtime;
	public int type;
	public int status;	   
	public boolean isrequest;	
	public int requesttime;
	public int request_ship_type;
	public String request_ship_text;
	public String request_ship_comments;
	public boolean isdelete;	
	public boolean isdeilver;
	public boolean isvirtual;
	public int deilvertime;
	public String deilver_text;
	public String deilver_comments;	
	public int dg;
	public String icon;
	public String name;
	
	/**
	 * The raw string is logged before parsing; a malformed one leaves every field at its Java
	 * default.
	 */
	public WinnerRecord( String str)
	{
		try {
			Log.v("TAG", "User " + str);
			JSONObject jsonObject = new JSONObject(str);
			initWithObject(jsonObject);
		} catch (JSONException e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}

	public WinnerRecord(JSONObject jsonObject)
	{
		initWithObject(jsonObject);
	}

	/**
	 * Every key is optional; ints are read first, then booleans, then strings, so a mistyped int
	 * key such as a non-numeric status skips all the boolean and string fields after it as well.
	 */
	private void initWithObject(JSONObject jsonObject) {
		try {
			// Unlike PaymentInfo, an absent id stays 0 rather than -1.
			if(jsonObject.has("id")){
				id = jsonObject.getInt("id");			
			}
			if(jsonObject.has("termid")){
				termid = jsonObject.getInt("termid");			
			}
			if(jsonObject.has("userid")){
				userid = jsonObject.getInt("userid");			
			}
			if(jsonObject.has("goodsid")){
				goodsid = jsonObject.getInt("goodsid");			
			}
			if(jsonObject.has("createtime")){
				createtime = jsonObject.getInt("createtime");			
			}
			if(jsonObject.has("type")){
				type = jsonObject.getInt("type");			
			}			
			if(jsonObject.has("status")){
				status = jsonObject.getInt("status");			
			}
			if(jsonObject.has("requesttime")){
				requesttime = jsonObject.getInt("requesttime");			
			}			
			if(jsonObject.has("request_ship_type")){
				request_ship_type = jsonObject.getInt("request_ship_type");			
			}
			if(jsonObject.has("deilvertime")){
				deilvertime = jsonObject.getInt("deilvertime");			
			}	
			if(jsonObject.has("dg")){
				dg = jsonObject.getInt("dg");			
			}
			
			// getBoolean accepts JSON true/false and the strings "true"/"false" in any case;
			// anything else throws.
			if(jsonObject.has("isrequest")){
				isrequest = jsonObject.getBoolean("isrequest");			
			}
			if(jsonObject.has("isdeilver")){
				isdeilver = jsonObject.getBoolean("isdeilver");			
			}
			if(jsonObject.has("isvirtual")){
				isvirtual = jsonObject.getBoolean("isvirtual");			
			}
			if(jsonObject.has("isdelete")){
				isdelete = jsonObject.getBoolean("isdelete");			
			}
			
			if(jsonObject.has("request_ship_text")){
				request_ship_text = jsonObject.getString("request_ship_text");			
			}	
			if(jsonObject.has("request_ship_comments")){
				request_ship_comments = jsonObject.getString("request_ship_comments");			
			}	
			
			if(jsonObject.has("deilver_text")){
				deilver_text = jsonObject.getString("deilver_text");			
			}	
			if(jsonObject.has("deilver_comments")){
				deilver_comments = jsonObject.getString("deilver_comments");			
			}	
			if(jsonObject.has("icon")){
				icon = jsonObject.getString("icon");			
			}	
			
			if(jsonObject.has("name")){
				name = jsonObject.getString("name");			
			}	
					
			
		} catch (Exception e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts every field, so calling this after parsing writes back the same values, with 0 and
	 * false for keys that were absent on input.
	 */
	public String toJsonString()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("termid", this.termid);	
			jsonObject.put("userid", this.userid);
			jsonObject.put("goodsid", this.goodsid);		
			jsonObject.put("createtime", this.createtime);
			jsonObject.put("type", type);
			jsonObject.put("status", status);					
			jsonObject.put("isrequest", isrequest);
			jsonObject.put("requesttime", requesttime);
			jsonObject.put("request_ship_type", this.request_ship_type);						
			jsonObject.put("request_ship_text", this.request_ship_text);
			jsonObject.put("request_ship_comments", this.request_ship_comments);
			
			// Keys keep the deilver spelling used by initWithObject; changing one side alone
			// breaks the round trip.
			jsonObject.put("isdeilver", this.isdeilver);						
			jsonObject.put("isvirtual", this.isvirtual);
			jsonObject.put("deilvertime", this.deilvertime);
			jsonObject.put("deilver_text", this.deilver_text);
			jsonObject.put("deilver_comments", this.deilver_comments);
			
			jsonObject.put("isdelete", this.isdelete);
			jsonObject.put("icon", this.icon);
			jsonObject.put("name", this.name);
			
			jsonObject.put("dg", this.dg);
			
		} catch (Exception e) {
			// ignored, whatever was put so far is returned
		}
		return jsonObject.toString();
	}
	

}
