/*
 * Parses one term record from JSON; Category builds one per goods entry. Eleven keys are read
 * unconditionally and the rest only when present, each optional field falling back to the default
 * set at its declaration and again at the start of the constructor.
 */
package com.tc.yyg.model;

import org.json.JSONObject;

public class Term {

	public int id;
	public int goodsid;
	public int cateid;
	public int planid;
	public String name;
	public int status;
	public int total;
	public int remains;
	public int creattime;
	public int finishtime;
	public int winner_userid;
	public long winner_number;
	public int seq;
	public String thumb;
	public int limitnum;
	public int run_termid = -1;
	public String winner_name;
	public String winner_avatar;  
	public int announcetime = 0;
	public String eth_block_hash = "";
	public int eth_block_number = 0;
	public long base_number = 0;
	public long local_number = 0;
	public long draw_number = 0;
	public int winner_spent = 0;
	public int join_members = 0;
	public int buy_numbers = 0;
	
	public boolean isvirtual = false;	
	public String shipinfo = "";
	public String shipurl = "";
	public String des = "";
	
	public Term(JSONObject ob){
		// Same values as the field initializers; both leave optional fields defined when a
		// required key throws and parsing stops.
		run_termid = -1;
    	announcetime = 0;
    	eth_block_hash = "";
    	eth_block_number = 0;
    	base_number = 0;
    	local_number = 0;
    	draw_number = 0;
    	winner_spent = 0;
    	join_members = 0;
    	buy_numbers = 0;
    	
		isvirtual = false;	
		shipinfo = "";
    	shipurl = "";
    	des = "";
		
		try{
			id = ob.getInt("id");
			goodsid = ob.getInt("goodsid");
			cateid = ob.getInt("cateid");
			planid = ob.getInt("planid");
			name = ob.getString("name");
			status = ob.getInt("status");
			// total is optional and stays 0 when absent, even though remains right after it is
			// required.
			if(ob.has("total"))
			{
				total = ob.getInt("total");			
			}
			remains = ob.getInt("remains");
			// Read from the key spelled creatttime; when absent, creattime stays 0.
			if(ob.has("creatttime"))
			{
				creattime = ob.getInt("creatttime");
			}			
			finishtime = ob.getInt("finishtime");
			winner_userid = ob.getInt("winner_userid");
			winner_number = ob.getLong("winner_number");
			// seq is the last required key; if any required key up to here is absent, every
			// optional field below keeps its default, e.g. a record without seq has thumb null and
			// run_termid -1.
			seq = ob.getInt("seq");
			if(ob.has("thumb")){
				thumb = ob.getString("thumb");	
			}
			
			if(ob.has("limitnum")){
				limitnum = ob.getInt("limitnum");	
			}
			if(ob.has("run_termid")){
				run_termid = ob.getInt("run_termid");
			}
			if(ob.has("announcetime")){
				announcetime = ob.getInt("announcetime");
			}
			if(ob.has("eth_block_hash")){
				eth_block_hash = ob.getString("eth_block_hash");
			}
			if(ob.has("eth_block_number")){
				eth_block_number = ob.getInt("eth_block_number");
			}
			if(ob.has("base_number")){
				base_number = ob.getLong("base_number");
			}
			if(ob.has("local_number")){
				local_number = ob.getLong("local_number");
			}
			if(ob.has("draw_number")){
				draw_number = ob.getLong("draw_number");
			}
			if(ob.has("winner_name")){
				winner_name = ob.getString("winner_name");
			}
			if(ob.has("winner_avatar")){
				winner_avatar  = ob.getString("winner_avatar");
			}
			// A JSON null winner_spent maps to 0 rather than letting getInt throw and skip the
			// fields after it.
			if(ob.has("winner_spent")){
				if (!ob.isNull("winner_spent")) {
					winner_spent = ob.getInt("winner_spent");
				}else{
					winner_spent = 0;
				}
			}
			if (ob.has("join_members")) {
				join_members = ob.getInt("join_members");
			}			

			if (ob.has("buy_numbers")) {
				buy_numbers = ob.getInt("buy_numbers");
			}
			
			// Unlike Goods, isvirtual, ship_info and ship_url are optional here, giving false and
			// empty strings when absent.
			if (ob.has("des")) {
				des = ob.getString("des");
			}
			else{
				des = "";
			}
			
			if(ob.has("isvirtual")){
				isvirtual = ob.getBoolean("isvirtual");
			}
			
			if(ob.has("ship_info")){
				shipinfo = ob.getString("ship_info");
			}
			if(ob.has("ship_url")){
				shipurl = ob.getString("ship_url");
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
