/*
 * Holds one query condition's value and match mode, which BeanUtils.createCondition turns into
 * "key= ?" or "key like ?".
 */
package com.jdbc.util.compoent;

/**
 * 模糊查询条件的选项
 */
public class LikeItem {

	private Object value; //参数值
	//模式，支持无，模糊
	public enum LikeModle {
		NONE,LIKE
	}

	/**
	 * In LIKE mode the bound value gets % on both sides, so "ab" becomes "%ab%".
	 */
	private LikeModle model = LikeModle.NONE; //默认无查询模式

	public LikeItem() {

	}

	public LikeItem(Object value) {
		this.value = value;
	}

	public LikeItem(Object value, LikeModle model) {
		this.value = value;
		this.model = model;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public LikeModle getModel() {
		return model;
	}

	public void setModel(LikeModle model) {
		this.model = model;
	}

}
