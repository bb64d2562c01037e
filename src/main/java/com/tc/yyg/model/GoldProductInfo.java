/*
 * Plain holder for one gold purchase option: a count, prize text, an image id and a selection
 * flag, each with a getter and setter except id.
 */
package com.tc.yyg.model;

public class GoldProductInfo {
	int goldCount ;
	String goldPrize ;
	int imageId ;
	boolean isSelected ;
	/**
	 * Public with no accessor, so callers read and write it directly.
	 */
	public String id;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public String getGoldPrize() {
		return goldPrize;
	}

	public void setGoldPrize(String goldPrize) {
		this.goldPrize = goldPrize;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
