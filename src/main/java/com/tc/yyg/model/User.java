/*
 * Holds a user profile with its access token and gold and silver balances, built from a JSON
 * string or object and serialized back by toString. Both constructors set the same defaults, then
 * initWithObject overrides only the keys present, so a partial payload fills just those fields.
 * toString writes every key initWithObject reads, so new User(user.toString()) restores the same
 * values.
 */
package com.tc.yyg.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	int userid;
	String phonenumber;
	String name;
	String city;
	String province;
	public String email;
	int sex;
	/**
	 * Spelled acesstoken here and in the JSON key; both must match for the token to round-trip.
	 */
	String	acesstoken;
	public String address;
	public int isnew;	
	public String mAvatar;
	public String mFacebookid;
	public String mGoogleid;
	
	public Integer mStatus;
	public Integer mPromotecode;
	/**
	 * Private and reached only through the accessors below; addGold clamps at zero but setGold
	 * stores any value.
	 */
	private int mGold;
	private int mSilver;
	
	
	public User( String str)
	{
		// userid and sex default to -1, strings to empty and counters to 0; these stay for every
		// key absent from the JSON.
		userid = -1;
		phonenumber = "";
		name = "";
		city = "";
		province = "";
		email = "";
		sex = -1;
		acesstoken = "";
		address = "";
		isnew = 0;	
		mAvatar = "";
		mStatus = 0;
		mPromotecode = 0;
		mGold = 0;
		mSilver = 0;
		
		mFacebookid = "";
		mGoogleid = "";
		
		try {
			// the raw data carries the access token, so it is not logged
			Log.v("TAG", "User parse");
			// A malformed string throws before initWithObject, leaving every default in place.
			JSONObject jsonObject = new JSONObject(str);
			initWithObject(jsonObject);
		} catch (JSONException e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}

	public User(JSONObject jsonObject)
	{
		userid = -1;
		phonenumber = "";
		name = "";
		city = "";
		province = "";
		email = "";
		sex = -1;
		acesstoken = "";
		address = "";
		isnew = 0;
		mAvatar = "";
		mStatus = 0;
		mPromotecode = 0;
		mGold = 0;
		mSilver = 0;
		
		mFacebookid = "";
		mGoogleid = "";
	
		initWithObject(jsonObject);
	}

	/**
	 * Keys are optional and read in this order; a present key of the wrong type throws and stops
	 * parsing, so later keys keep defaults, e.g. a non-numeric status leaves promotecode, sex, the
	 * social ids, gold and silver unchanged.
	 */
	private void initWithObject(JSONObject jsonObject) {
		try {
			if(jsonObject.has("userid")){
				userid = jsonObject.getInt("userid");			
			}
			if(jsonObject.has("phonenumber")){
				phonenumber = jsonObject.getString("phonenumber");			
			}
			if(jsonObject.has("email")){
				email = jsonObject.getString("email");
			}
			if(jsonObject.has("city"))
			{
				city = jsonObject.getString("city");
				Log.v("TAG","city->"+city);
			}
			// The JSON key is username but the value goes into name.
			if(jsonObject.has("username")){
				name =  jsonObject.getString("username");
			}
			if(jsonObject.has("address")){
				address = jsonObject.getString("address");
			}
			if (jsonObject.has("acesstoken")){
				acesstoken = jsonObject.getString("acesstoken");
			}
			if (jsonObject.has("province")){
				province = jsonObject.getString("province");
				Log.v("TAG", "province->"+province);
			}
			if (jsonObject.has("address"))	{
				address = jsonObject.getString("address");
			}		
			if(jsonObject.has("avatar"))	{
				mAvatar = jsonObject.getString("avatar");
			}
			if(jsonObject.has("isnew"))	{
				isnew = jsonObject.getInt("isnew");
			}
			
			if(jsonObject.has("status"))	{
				mStatus = jsonObject.getInt("status");
			}
			if(jsonObject.has("promotecode"))	{
				mPromotecode = jsonObject.getInt("promotecode");
			}
						
			if(jsonObject.has("sex"))	{
				sex = jsonObject.getInt("sex");
			}
			// An absent facebookid or googleid only logs; the field keeps its empty-string
			// default.
			if(jsonObject.has("facebookid"))	{
				mFacebookid = jsonObject.getString("facebookid");
			}else{
				Log.v("TAG", "there no facebookid user name");
			}
			if(jsonObject.has("googleid"))	{
				mGoogleid = jsonObject.getString("googleid");
			}else{
				Log.v("TAG", "there no googleid pass word");
			}
			
			if(jsonObject.has("gold"))	{
				mGold = jsonObject.getInt("gold");
			}
			
			if(jsonObject.has("silver"))	{
				mSilver = jsonObject.getInt("silver");
			}
			
		} catch (Exception e) {
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
	}
	
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public int getGold(){
		return mGold;
	}
	public void setGold(int p){
		mGold = p;
	}
	/**
	 * Adds v and clamps at zero: with mGold 5, addGold(-8) gives -3 and stores 0. A sum past
	 * Integer.MAX_VALUE wraps negative and is clamped to 0 as well.
	 */
	public void addGold(int v){
		mGold = mGold+v;
		if (mGold < 0){
			mGold = 0;
		}
	}
	
	public int getSilver(){
		return mSilver;
	}
	public void setSilver(int p){
		mSilver = p;
	}
	/**
	 * Same clamping as addGold: with mSilver 2, addSilver(-2) and addSilver(-3) both leave 0.
	 */
	public void addSilver(int v){
		mSilver = mSilver+v;
		if (mSilver < 0){
			mSilver = 0;
		}
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAcesstoken() {
		return acesstoken;
	}

	public void setAcesstoken(String acesstoken) {
		this.acesstoken = acesstoken;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	
	public String getmAvatar() {
		return mAvatar;
	}

	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	@Override
	public String toString(){
		
		// Builds the same keys initWithObject reads, including acesstoken, so the result can be
		// passed to User(String) to rebuild the user.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", this.getUserid());
			jsonObject.put("acesstoken", this.getAcesstoken());
			jsonObject.put("city", this.getCity());
			jsonObject.put("username", this.getName());
			jsonObject.put("email", email);
			jsonObject.put("phonenumber", this.getPhonenumber());
			jsonObject.put("province", this.getProvince());
			jsonObject.put("facebookid", this.mFacebookid);
			jsonObject.put("googleid", this.mGoogleid);	
			jsonObject.put("address", address);		
			jsonObject.put("isnew", isnew);	
			jsonObject.put("avatar", mAvatar);
			jsonObject.put("sex", sex);
			jsonObject.put("status", mStatus);			
			jsonObject.put("promotecode", mPromotecode);
			
			jsonObject.put("gold", mGold);
			jsonObject.put("silver", mSilver);
			
		} catch (Exception e) {
			// A put failure keeps the keys already added and still returns their JSON.
			Log.v("TAG", "parse error" + e.toString());
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
		
}
