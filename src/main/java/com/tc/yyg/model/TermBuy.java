/*
 * Parses one buy record of a term: id, createtime and num are required, username and icon optional
 * and null when absent; an absent id leaves every field unset.
 */
package com.tc.yyg.model;

import org.json.JSONObject;

public class TermBuy {

	public int id;
	public String username;
	public String icon;
	public int createtime;
	public int num;
	
	public TermBuy(JSONObject ob){
		try{
			id = ob.getInt("id");
			if(ob.has("username")){
				username = ob.getString("username");
			}
			if(ob.has("icon")){
				icon = ob.getString("icon");
			}
			
			createtime = ob.getInt("createtime");
			num = ob.getInt("num");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
