package com.app.ten;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.ItemPage;

/**
 * Loads one item page in the background, reusing the catalog's stored page when possible.
 */
public class ItemPageTask extends AsyncTask {
    DataManager dataManager;
    Catalog catalog;

    LoadCallback callback = null;

    public ItemPageTask(DataManager dataManager, Catalog catalog, LoadCallback callback) {
        this.dataManager = dataManager;
        this.catalog = catalog;
        this.callback = callback;
    }

    // each param has the form "<catalogId>-<pageNumber>"
    protected ItemPage loadPage(String... params) {
        ItemPage page = null;
        for (String param : params) {
            // Splits at the first dash, so "12-3" gives catalog "12" and page 3; params without a
            // dash are skipped.
            int splitIndex = param.indexOf("-");
            if (splitIndex == -1) {
                continue;
            }
            String catId = param.substring(0, splitIndex);
            int pageNumber = Integer.valueOf(param.substring(splitIndex + 1));
            if(!catalog.isForceRefresh()) {
                page = catalog.getItemPage(pageNumber);
                if(page != null){
                    // A stored page fetched under another price filter is discarded and fetched
                    // again.
                    if(!catalog.getPriceFilter().equals(page.getPriceFilter())) {
                        page = null;
                    }
                }
            }
            if (page == null) {
                page = dataManager.loadItemPage(catalog, pageNumber);
                // Stores the result even when it is null.
                catalog.addItemPage(pageNumber, page);
            }
            // Only the first usable param is loaded.
            break;
        }
        return page;
    }

    protected void deliverPage(ItemPage page) {
        Log.v("ItemListDownloadTask", " post execute " + page);
        // A null page, from a failed load or no usable param, is reported as a failure.
        if (page != null) {
            callback.onSuccess(page);
        } else {
            callback.onFailure();
        }
    }

    /**
     * The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadPage((String[])params);
    }

    /**
     * The system calls this to perform work in the UI thread and delivers
     * the result from doInBackground()
     */
    @Override
    protected void onPostExecute(Object result) {
        deliverPage((ItemPage)result);
    }

}
