/*
 * Builds a category from one JSON object and turns each entry of its goods array into a Term,
 * collected in mGoods.
 */
package com.tc.yyg.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {
	public int id;
	public int weight;
	public String name;
	public boolean isvirtual;
	public boolean isdelete;	
	
	/**
	 * Filled in array order by the constructor; stays empty if goods is absent or any earlier key
	 * fails to parse.
	 */
	public ArrayList<Term> mGoods = new ArrayList<Term>();
	
	public Category(JSONObject ob){
		try{
			id = ob.getInt("id");
			weight = ob.getInt("weight");
			name = ob.getString("name");
			isvirtual = ob.getBoolean("isvirtual");
			isdelete = ob.getBoolean("isdelete");	
			
			JSONArray jsonGoods = ob.getJSONArray("goods");
			System.out.println("parse goods "+jsonGoods.length());
			for (int i=0; i<jsonGoods.length(); i++) {
				JSONObject j= jsonGoods.getJSONObject(i);
				Term p = new Term(j);
				mGoods.add(p);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
