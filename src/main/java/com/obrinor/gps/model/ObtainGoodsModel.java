/*
 * Extends BaseGoods with a list of items of a nested goods type that adds a float cmileage.
 */
package com.obrinor.gps.model;

import java.util.List;

public class ObtainGoodsModel extends BaseGoods {

	private List<ObtainGoods> items;

	public List<ObtainGoods> getItems() {
		return items;
	}

	public void setItems(List<ObtainGoods> items) {
		this.items = items;
	}

	/**
	 * A non-static inner class, so building one needs an enclosing ObtainGoodsModel, as in
	 * model.new ObtainGoods().
	 */
	public class ObtainGoods extends BaseGoods {

		@Override
		public String toString() {
			return "ObtainGoods [cmileage=" + cmileage + "]" + super.toString();
		}

		private float cmileage;

		public float getCmileage() {
			return cmileage;
		}

		public void setCmileage(float cmileage) {
			this.cmileage = cmileage;
		}

	}

}
