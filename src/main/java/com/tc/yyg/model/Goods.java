/*
 * Copies one goods JSON object into public fields; the getters run in order, so the first absent
 * or mistyped key stops parsing and leaves every later field at its Java default.
 */
package com.tc.yyg.model;

import org.json.JSONObject;

public class Goods {

	public int id;
	public int cateid;
	public String name;
	public String title;
	public int price;
	public int limitnum;
	public String contenturl;
	public String album;
	public String thumb;
	public String img;
	public boolean isvirtual;	
	public String shipinfo;
	public String shipurl;
	public String des;
	
	
	public Goods(JSONObject ob){
		try{
			id = ob.getInt("id");
			cateid = ob.getInt("cateid");
			name = ob.getString("name");
			title = ob.getString("title");
			price = ob.getInt("price");
			limitnum = ob.getInt("limitnum");			
			contenturl = ob.getString("contenturl");			
			album = ob.getString("album");	
			
			// des is the only optional key here; when absent it becomes an empty string rather
			// than null.
			if(ob.has("des")){
				des = ob.getString("des");
			}
			else{
				des = "";
			}
			
			thumb = ob.getString("thumb");			
			img = ob.getString("img");
			
			isvirtual = ob.getBoolean("isvirtual");
			
			shipinfo = ob.getString("ship_info");
			shipurl = ob.getString("ship_url");
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
