/*
 * Supplies one catalog page fragment per catalog to the main view pager. The catalogs are read
 * once from the shared data manager when the adapter is built, and that array decides the page
 * count. Each page's position goes to its fragment as an argument. When the global style mode
 * changes, existing pages report that they must be rebuilt.
 */
package com.app.ten;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ixsadex.ten.model.Catalog;

public class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    /**
     * Snapshot taken in the constructor; later changes in the data manager do not change it.
     */
    Catalog[] catalogs;
    /**
     * One int per catalog, sized to match the catalog array.
     */
    int[] catalogIndices;
    final MainActivity activity;

    public MainPagerAdapter(MainActivity a, android.support.v4.app.FragmentManager mgr) {
        super(mgr);
        // The length is read right away, so getCatalogs must return an array here.
        catalogs = MainActivity.dataManager.getCatalogs();
        catalogIndices = new int[catalogs.length];
        this.activity = a;
        // Publishes the page count to the activity as well.
        activity.catalogCount = catalogs.length;
    }

    /**
     * 样式与全局样式不同时返回 POSITION_NONE, 使页面重建;
     * 否则返回 POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object object) {
        // Objects that are not catalog pages are always reported as unchanged.
        if (object instanceof CatalogPageFragment) {
            CatalogPageFragment item = (CatalogPageFragment) object;
            // Returning POSITION_NONE makes the pager destroy this fragment and ask getItem for a
            // new one in the current style.
            if (MainActivity.styleMode != item.style) {
                Log.v(MainActivity.logTag, "Object using style (" + item.style
                        + ")!= globalstyle(" + MainActivity.styleMode
                        + "),  return none.");
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    //使用Fragment必须重写  
    @Override
    public Fragment getItem(int position) {
        Log.v(MainActivity.logTag, "getItem fratment for [" + position + "] style [" + MainActivity.styleMode + "] ");
        // A new fragment is created on every call; the state adapter keeps and restores existing
        // ones itself.
        Fragment fragment = new CatalogPageFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this position to know which catalog it shows.
        bundle.putInt("section_number", position);
        fragment.setArguments(bundle);
        Log.v(MainActivity.logTag, "getItem fratment for [" + position + "] style [" + MainActivity.styleMode + "] instance of " + fragment.getClass().getName());
        return fragment;
    }

    @Override
    public int getCount() {
        // Equals the size of the snapshot taken in the constructor.
        return this.catalogs.length;
    }

}
