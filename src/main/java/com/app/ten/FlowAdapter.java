/*
 * Adapts a grid catalog to a list in which each element is an array of items shown two to a row.
 * One advert row leads the list when the data manager has an advert for the catalog. Images come
 * from the data manager's cache. On a miss, an item image shows a loading icon and keeps its URL
 * as the tag for ImageLoadQueue, while the advert starts its own BitmapLoadTask. A last-loaded tag
 * on each image view lets rebinding skip images already shown.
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

public class FlowAdapter extends ArrayAdapter {
	static String TAG = FlowAdapter.class.getSimpleName();
	ListView listView;
	int layoutId;
	int textViewId;
	Catalog catalog;
	AdvItem advItem;
	DataManager dataManager = null;
	int imageSize = 128;
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	DecimalFormat discountFormat = new DecimalFormat("0.0");

	public FlowAdapter(Context context, DataManager manager, ListView parent, int imgSize, int layoutId, int textViewId,
			List objects) {
		super(context, layoutId, textViewId, objects);
		this.dataManager = manager;
		this.listView = parent;
		// The list's tag must already hold the Catalog, because the advert lookup below
		// dereferences it.
		this.catalog = (Catalog) parent.getTag();
		this.advItem = manager.getAdvert(catalog.getId());
		this.layoutId = layoutId;
		this.textViewId = textViewId;
		this.imageSize = imgSize;
	}

	private View buildItemRow(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "refresh row for: " + position);
		Item[] items = (Item[]) getItem(position);
		View flowRow = convertView;
		// A recycled view without the first item cell is the advert layout, so a fresh item row is
		// inflated.
		if (flowRow == null || (flowRow.findViewById(R.id.flow_item_layout_1) == null)) {
			flowRow = LayoutInflater.from(getContext()).inflate(layoutId, null);
		}
		flowRow.setTag(items);

		bindItemRow(flowRow, items);

		return flowRow;
	}

	private View buildAdvRow(AdvItem advi, View convertView, ViewGroup parent) {
		View flowRow = convertView;
		if (flowRow == null || (flowRow.findViewById(R.id.advItemView) == null)) {
			flowRow = LayoutInflater.from(getContext()).inflate(R.layout.list_adv, null);
		}

		ImageView pic = (ImageView) flowRow.findViewById(R.id.advItemImage);

		String lastLoadedUrl = (String) pic.getTag(R.string.last_loaded_img_id);
		String advImgUrl = withScheme(advi.imageUrl);
		// Skipped when this view already shows this URL, so rebinding a recycled row causes no
		// reload.
		if (lastLoadedUrl == null || !lastLoadedUrl.equals(advImgUrl)) {
			// The cache key is width-height-0, using the screen width and the advert's own height,
			// for example 720-200-0.
			String imageSpec = MainActivity.screenWidth + "-" + advi.imageHeight + "-" + 0;

			if (advi.picture == null) {
				// The cached result is kept on the advert so later rebinds need no cache lookup.
				advi.picture = dataManager.getCachedBitmap(advImgUrl, imageSpec);
			}

			if (advi.picture != null) {
				pic.setImageBitmap(advi.picture);
				pic.setTag(advImgUrl);
				pic.setTag(R.string.last_loaded_img_id, advImgUrl);
			} else {

				// Hidden until the bitmap arrives; BitmapLoadTask receives this view as its
				// placeholder and shows it again.
				pic.setVisibility(View.GONE);
				pic.setTag(advImgUrl);
				new BitmapLoadTask(dataManager, pic, pic).execute(new String[][]{{advImgUrl, imageSpec}});
			}
		}

		flowRow.setTag(advi);

		flowRow.setTag(R.string.flow_item_tag_id, advi);
		flowRow.setFocusable(true);
		flowRow.setOnTouchListener(new AdvTouchListener(this));

		return flowRow;
	}

	private String withScheme(String advImgUrl) {
        // A bare host path gets the http prefix; any URL that already has a scheme is returned
        // unchanged.
        int semiIndex = advImgUrl.indexOf("://");
        if(semiIndex == -1) {
            advImgUrl = "http://"+ advImgUrl;
        }
        return advImgUrl;
    }

	/**
	 * Fills one of the row's cells; a null item blanks the cell so a recycled row shows no stale
	 * product.
	 */
	private void bindItem(View itemView, Item item, int layoutId, int imgId, int priceId, int discountId, int titleId,
			int oldPriceId) {
		ImageView pic = (ImageView) itemView.findViewById(imgId);
		if (item != null) {
			String lastLoadedUrl = (String) pic.getTag(R.string.last_loaded_img_id);
			if (lastLoadedUrl == null || !lastLoadedUrl.equals(item.getPictureUrl())) {
				Bitmap b = this.dataManager.getCachedBitmap(item.getPictureUrl(), imageSize + "-" + imageSize + "-0");
				if (b != null) {
					pic.setImageBitmap(b);
					pic.setTag(item.getPictureUrl());
					pic.setTag(R.string.last_loaded_img_id, item.getPictureUrl());
				} else {
					// The tag keeps the wanted URL while the last-loaded marker differs from it,
					// so ImageLoadQueue sees the view as still needing a load.
					pic.setImageResource(R.drawable.loading_icon);
					pic.setTag(item.getPictureUrl());
					pic.setTag(R.string.last_loaded_img_id, "loading_img");
				}
			}
		} else {
			pic.setImageResource(R.color.white);
			pic.setTag(null);
			pic.setTag(R.string.last_loaded_img_id, null);
		}

		ViewGroup.LayoutParams lp = pic.getLayoutParams();
		lp.width = imageSize;
		lp.height = imageSize;
		pic.setLayoutParams(lp);

		TextView price = (TextView) itemView.findViewById(priceId);
		TextView discount = (TextView) itemView.findViewById(discountId);
		TextView title = (TextView) itemView.findViewById(titleId);
		TextView oprice = (TextView) itemView.findViewById(oldPriceId);

		if (item != null) {
			// Prices use two decimals, so 12.5 becomes ￥12.50; the discount uses one decimal, so 8
			// becomes 8.0折.
			price.setText("￥" + priceFormat.format(item.getPrice()));
			title.setText(item.getSpName());
			discount.setText(discountFormat.format(item.getDiscount()) + "折");
			
			String opriceText = priceFormat.format(item.getOprice());
			SpannableString opriceSpan = new SpannableString(opriceText);
			// The old price is struck through across its full length.
			opriceSpan.setSpan(new StrikethroughSpan(), 0, opriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			oprice.setText(opriceSpan);

			View view = itemView.findViewById(layoutId);
			view.setTag(R.string.flow_item_tag_id, item);
			view.setFocusable(true);
			view.setOnTouchListener(new ItemCellTouchListener(this,view));

		} else {
			price.setText("");
			discount.setText("");
			oprice.setText("");
			title.setText("");
		}
	}

	private void bindItemRow(View itemRow, Item[] items) {
		// Only the first two slots of the row array are bound, so each array must hold at least
		// two entries.
		bindItem(itemRow, items[0], R.id.flow_item_layout_1, R.id.flow_item_img_1, R.id.flow_item_price_1,
				R.id.flow_item_discount_1, R.id.flow_item_title_1, R.id.flow_item_oprice_1);
		bindItem(itemRow, items[1], R.id.flow_item_layout_2, R.id.flow_item_img_2, R.id.flow_item_price_2,
				R.id.flow_item_discount_2, R.id.flow_item_title_2, R.id.flow_item_oprice_2);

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
			// With an advert, list position 0 is the advert and position n shows item row n-1.
			if (position == 0) {
				return buildAdvRow(advItem, convertView, parent);
			} else {
				return buildItemRow(position - 1, convertView, parent);
			}
		}

	}

}
