package com.app.ten;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixsadex.ten.cache.DataManager;

/**
 * Loads one bitmap off the UI thread and sets it only if the view still wants that URL.
 */
public class BitmapLoadTask extends AsyncTask {
	DataManager dataManager;
	ImageView imageView;
	
	String url = null;
	View placeholderView;
	
	public BitmapLoadTask(DataManager dataManager,ImageView imageView,View placeholderView) {
		this.dataManager = dataManager;
		this.imageView = imageView;
		// The URL is captured at construction; the view may be recycled for another URL before the
		// load finishes.
		this.url = (String)imageView.getTag();
		this.placeholderView = placeholderView;
	}
	
	protected Bitmap loadBitmap(String[]... paramsList) {
		Bitmap result = null;
		for (String[] params : paramsList) {
			// Only a parameter whose URL matches the captured one is loaded, and only the first
			// such one.
			if(url.equals(params[0])) {
				result = dataManager.loadBitmap(params[0], params[1]);
				break;
			}
		}
		return result;
	}

	protected void showBitmap(Bitmap result) {
		if (result != null) {

			// A recycled view whose tag has since changed keeps its current image.
			if (url.equals(imageView.getTag())) {
				// Recording the loaded URL lets the adapters and the queue skip reloading this
				// view.
				imageView.setTag(R.string.last_loaded_img_id, url);
				imageView.setImageBitmap(result);
				if (placeholderView != null) {
					placeholderView.setVisibility(View.VISIBLE);
				}
			} else {
				Log.v("ImageDownload", "donot need to set img for " + url);
			}

		} else {
			Log.v("ImageDownload", "result is null for:" + url);
		}
	}


    /**
     * The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[][])params);
    }

    /**
     * The system calls this to perform work in the UI thread and delivers
     * the result from doInBackground()
     */
    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap)result);
    }
}
