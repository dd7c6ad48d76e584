/*
 * Plain mutable record of one item's prices, counts, ids, timestamps, link, picture and display
 * flags. Each field has a getter and setter that only read or assign it, with no checking or
 * conversion.
 */
package com.ixsadex.ten.model;

public class Item {
	/**
	 * Numeric fields with no initializer, here and below, start at 0, and checked starts false
	 * until set.
	 */
	public double discount;
	public long endTime;
	public long findTime;
	public long id;
	public int mallId;
	public String mallItemId;
	public double oprice;
	public int orderedNumber;
	public double price;
	public int reviewCount;
	public long updateTime;
	public double vipPrice;

	/**
	 * Starts null explicitly, which is also the default.
	 */
	public String link = null;

	public String spName = null;

	public boolean needVip = false;
	public String shopName = null;
	public boolean hidden = false;
	/**
	 * Starts at 100 rather than 0, so a fresh Item already carries this priority value.
	 */
	public int priority = 100;
	public boolean displayed = false;
	/**
	 * Stays 0 until a caller sets it.
	 */
	public long displayedTime = 0;
	/**
	 * Held as a long here, while Catalog keeps its id as a String, so code joining the two must
	 * convert.
	 */
	public long catalogId;
	public long parentCategoryId;
	public boolean checked;
	public boolean deleted = false;
	public String pictureUrl;
	/**
	 * Starts true, unlike the other boolean flags, which start false.
	 */
	public boolean stockHave = true;

	public boolean manual = false;

	/**
	 * The getters below return the public fields one to one; because the fields are public, code
	 * may also read or write them directly, and both routes see the same value.
	 */
	public long getCatalogId() {
		return catalogId;
	}

	public double getDiscount() {
		return discount;
	}

	public long getDisplayedTime() {
		return displayedTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getFindTime() {
		return findTime;
	}

	public long getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public int getMallId() {
		return mallId;
	}

	public String getMallItemId() {
		return mallItemId;
	}

	public double getOprice() {
		return oprice;
	}

	public int getOrderedNumber() {
		return orderedNumber;
	}

	public long getParentCategoryId() {
		return parentCategoryId;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public double getPrice() {
		return price;
	}

	public int getPriority() {
		return priority;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSpName() {
		return spName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isManual() {
		return manual;
	}

	public boolean isNeedVip() {
		return needVip;
	}

	public boolean isStockHave() {
		return stockHave;
	}

	/**
	 * The setters below accept any value, including negative prices or counts and null strings,
	 * without range checks.
	 */
	public void setCatalogId(long catalogId) {
		this.catalogId = catalogId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public void setDisplayedTime(long displayedTime) {
		this.displayedTime = displayedTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFindTime(long findTime) {
		this.findTime = findTime;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMallId(int mallId) {
		this.mallId = mallId;
	}

	public void setMallItemId(String mallItemId) {
		this.mallItemId = mallItemId;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public void setNeedVip(boolean needVip) {
		this.needVip = needVip;
	}

	public void setOprice(double oprice) {
		this.oprice = oprice;
	}

	public void setOrderedNumber(int orderedNumber) {
		this.orderedNumber = orderedNumber;
	}

	public void setParentCategoryId(long parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public void setStockHave(boolean stockHave) {
		this.stockHave = stockHave;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}
}
