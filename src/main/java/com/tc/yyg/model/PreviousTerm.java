/*
 * Parses a past term's result from JSON: id, finishtime and winner_number are required, while the
 * block data, draw numbers, winner details and counts are optional.
 */
package com.tc.yyg.model;

import org.json.JSONObject;

public class PreviousTerm {

	public int id;
	public int finishtime;
	public long winner_number;
	public int winner_userid;
	public String winner_name;
	public String winner_avatar;  
	public String eth_block_hash;
	public int eth_block_number;
	public long base_number;
	public long local_number;
	public long draw_number;
	public int winner_spent;
	public int join_members;
	public int buy_numbers;
	
	public PreviousTerm(JSONObject ob){
		// Set before the try, so these defaults hold even when a required key throws;
		// eth_block_hash is then empty rather than null.
		eth_block_hash = "";
		eth_block_number = 0;
    	base_number = 0;
    	local_number = 0;
    	draw_number = 0;
    	winner_spent = 0;
    	join_members = 0;
    	buy_numbers = 0;
		
		try{
			id = ob.getInt("id");
			finishtime = ob.getInt("finishtime");
			winner_number = ob.getLong("winner_number");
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
			// winner_name and winner_avatar get no default and stay null when their keys are
			// absent.
			if(ob.has("winner_name")){
				winner_name = ob.getString("winner_name");
			}
			if(ob.has("winner_avatar")){
				winner_avatar  = ob.getString("winner_avatar");
			}
			if(ob.has("winner_spent")){
				// A JSON null winner_spent is mapped to 0 explicitly, since getInt on null would
				// throw and end parsing before join_members and buy_numbers.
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
