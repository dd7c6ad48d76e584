/*
 * Adapts a catalog to a one-item-per-row list, led by a single advert row when the data manager
 * has an advert for the catalog. Rows alternate between two background selectors and show title,
 * discount, sold count, struck-through old price and price. Item images come from the data
 * manager's cache, or show a loading icon with the URL kept as the view tag for later loading. On
 * a cache miss, the advert image starts its own BitmapLoadTask.
 */
package com.app.ten;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.model.AdvItem;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;

import java.text.DecimalFormat;
import java.util.List;

public class ItemListAdapter extends ArrayAdapter {
	static String TAG = ItemListAdapter.class.getSimpleName();
	ListView listView;
	int layoutId;
	int textViewId;
	Catalog catalog;
	AdvItem advItem;
	int imageSize;
	DataManager dataManager = null;

	/**
	 * "#.0" drops a leading zero, so 0.5 formats as .5 and 8 as 8.0.
	 */
	DecimalFormat discountFormat = new DecimalFormat("#.0");
	/**
	 * The same pattern applies here: 0.99 prints as .99 and 12 as 12.00.
	 */
	DecimalFormat priceFormat = new DecimalFormat("#.00");
	
	public ItemListAdapter(Context context, DataManager manager, ListView parent, int layoutId, int textViewId,
			List objects, int imgSize) {
		
		super(context, layoutId, textViewId, objects);
		this.listView = parent;
		// The list's tag must already hold the Catalog before construction.
		this.catalog = (Catalog) parent.getTag();
		this.advItem = manager.getAdvert(catalog.getId());
		this.layoutId = layoutId;
		this.textViewId = textViewId;
		this.dataManager = manager;
		this.imageSize = imgSize;
	}

	private View buildAdvRow(AdvItem advi, View convertView, ViewGroup parent) {
		View flowRow = convertView;
		// A recycled item row lacks the advert view, so the advert layout is inflated.
		if (flowRow == null || (flowRow.findViewById(R.id.advItemView) == null)) {
			flowRow = LayoutInflater.from(getContext()).inflate(R.layout.list_adv, null);
		}
		
		ImageView pic = (ImageView) flowRow.findViewById(R.id.advItemImage);

		String advImgUrl = withScheme(advi.imageUrl);
		String lastLoadedUrl = (String) pic.getTag(R.string.last_loaded_img_id);
		// Skips the work if this image view already shows this URL.
		if (lastLoadedUrl == null || !lastLoadedUrl.equals(advImgUrl)) {
			// The key is screen width, advert height and 0, for example 720-200-0.
			String imageSpec = MainActivity.screenWidth + "-" + advi.imageHeight + "-" + 0;
			
			if (advi.picture == null) {
				advi.picture = dataManager.getCachedBitmap(advImgUrl, imageSpec);
			}
			
			if (advi.picture != null) {
				pic.setImageBitmap(advi.picture);
				pic.setTag(advImgUrl);
				pic.setTag(R.string.last_loaded_img_id, advImgUrl);
			} else {
				
				// Hidden until BitmapLoadTask, given this view as its placeholder, sets the bitmap
				// and shows it again.
				pic.setVisibility(View.GONE);
				pic.setTag(advImgUrl);
				new BitmapLoadTask(dataManager, pic, pic).execute(new String[][]{{advImgUrl, imageSpec}});
			}
		}

		flowRow.setTag(advi);
		return flowRow;
	}

	/**
	 * A scheme is prepended only when the URL carries none.
	 */
	private String withScheme(String advImgUrl) {
        int semiIndex = advImgUrl.indexOf("://");
        if(semiIndex == -1) {
            advImgUrl = "http://"+ advImgUrl;
        }
        return advImgUrl;
    }

	public View buildItemRow(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "refresh row for: " + position);
		Item item = (Item) getItem(position);
		View flowRow = convertView;
		// A recycled advert row has no title view, so a new item row is inflated.
		if (flowRow == null || (flowRow.findViewById(R.id.itemTitle) == null)) {
			flowRow = LayoutInflater.from(getContext()).inflate(layoutId, null);
		}

		// The background alternates by item index, which excludes the advert row, so items 0, 2
		// and 4 use the first selector.
		if (position % 2 == 0) {
			flowRow.setBackgroundResource(R.drawable.list_item_selector_1);
		} else {
			flowRow.setBackgroundResource(R.drawable.list_item_selector_2);
		}
		flowRow.setTag(item);

		if (item != null) {
			TextView itemTitle = (TextView) flowRow.findViewById(R.id.itemTitle);
			itemTitle.setText(item.getSpName());
			TextView itemDiscount = (TextView) flowRow.findViewById(R.id.itemDiscount);
			itemDiscount.setText(discountFormat.format(item.getDiscount()) + "折");

			TextView itemSalecount = (TextView) flowRow.findViewById(R.id.itemSalecount);
			itemSalecount.setText("" + item.getOrderedNumber());
			TextView itemOPrice = (TextView) flowRow.findViewById(R.id.itemOPrice);
			
			String opriceText = "￥ " +priceFormat.format(item.getOprice());
			
			SpannableString opriceSpan = new SpannableString(opriceText);
			opriceSpan.setSpan(new StrikethroughSpan(), 0, opriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			itemOPrice.setText(opriceSpan);
			
			TextView itemPrice = (TextView) flowRow.findViewById(R.id.itemPrice);
			itemPrice.setText("￥ "+priceFormat.format(item.getPrice()));

			ImageView pic = (ImageView) flowRow.findViewById(R.id.itemImage);
			String lastLoadedUrl = (String) pic.getTag(R.string.last_loaded_img_id);
			// Same last-loaded check as the advert: a match means the image is already on screen.
			if (lastLoadedUrl == null || !lastLoadedUrl.equals(item.getPictureUrl())) {
				Bitmap b = this.dataManager.getCachedBitmap(item.getPictureUrl(), this.imageSize + "-"
						+ this.imageSize + "-0");
				if (b != null) {
					pic.setImageBitmap(b);
					pic.setTag(item.getPictureUrl());
					pic.setTag(R.string.last_loaded_img_id, item.getPictureUrl());
				} else {
					pic.setImageResource(R.drawable.loading_icon);
					pic.setTag(item.getPictureUrl());
					// The marker differs from the tag URL, so ImageLoadQueue will queue this view.
					pic.setTag(R.string.last_loaded_img_id, "loading_img");
				}
			}
		}
		return flowRow;
	}

	// The advert row comes on top of the items, so it adds one row.
	@Override
	public int getCount() {
		return advItem == null ? super.getCount() : super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (advItem == null) {
			return buildItemRow(position, convertView, parent);
		} else {
			// Position 0 is the advert; later positions shift back by one to index the items.
			if (position == 0) {
				return buildAdvRow(advItem, convertView, parent);
			} else {
				return buildItemRow(position - 1, convertView, parent);
			}
		}
	}

}
