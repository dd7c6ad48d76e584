/*
 * Runs the main screen: on create it loads catalogs through a static DataManager, then builds a
 * left slide menu, a drop-down menu of catalog and price tabs, and a ViewPager with one page per
 * catalog. Preferences are read first because they set static fields (view style, web view use,
 * channel code, session id) that later setup and the listener classes read, alongside the static
 * instance, handler and DataManager. Page changes, tab clicks and price filters all funnel into
 * loadCurrentPage, which reloads the visible catalog's list. Item links get a numeric id extracted
 * and a conversion request sent; other links open in an in-app web activity or the system browser.
 */
package com.app.ten;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatsAgent;
import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.layout.ScrollMenuLayout;
import com.ixsadex.ten.model.AdvItem;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;
import com.ixsadex.ten.widget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends com.taobao.top.android.b.b {
	ViewPager viewPager;
	TextView channelIndicator;
	int leftMenuWidth = 0;
	int catalogCount = 0;
	int currentPage = 0;
	int menuWidth = 125;
	View dropMenuMask;
	ScrollMenuLayout scrollMenu;
	ViewConfiguration viewConfig;
	MainPagerAdapter pagerAdapter;
	/**
	 * Pattern "0.00" always prints two decimals, so 12.5 formats as "12.50" and 3 as "3.00".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Pattern "0.0" keeps one decimal, so 8.25 formats as "8.2" under DecimalFormat's default
	 * half-even rounding.
	 */
	DecimalFormat discountFormat = new DecimalFormat("0.0");
	/**
	 * Stays null unless a positive user id was stored; it is passed as is into the conversion
	 * request in openItem.
	 */
	Long userId = null;
	long tokenExpireTime = 0;
	/**
	 * Copied onto the current catalog before every reload and appended to the title when
	 * non-empty.
	 */
	String priceFilter = "";
	/**
	 * Together with lastBackPressTime this implements press-back-twice-to-exit in onKeyUp.
	 */
	int backPressCount = 0;
	long lastBackPressTime = 0;

	Pattern idPattern = Pattern.compile("\\?id=(\\d+)\\&?");
	Pattern pathPattern = Pattern.compile("/i(\\d+).htm");

	static int openItemMessage = 3;
	static String logTag = MainActivity.class.getSimpleName();
	public static int styleMode = AppConstants.flagOn;
	public static boolean useWebView = true;
	public static int screenWidth = 0;
	static boolean enabled = true;
	static int listImgWidth = 120;
	static int touchSlop = 0;
	/**
	 * Set in initialize, so it stays null when onCreate stops early on an update intent or on
	 * missing catalogs.
	 */
	public static MainActivity instance;
	static Handler uiHandler;
	static DataManager dataManager;
	int flowListColumn = 3;

	/**
	 * Builds the single row of four price-range tabs; each tab's tag doubles as its label text.
	 * Each listener receives its own tab first and the other three after it in column order, so
	 * each listener can reach all four tabs.
	 */
	private void addPriceRow(TableLayout dropMenu, LayoutInflater layoutInflater) {
		TableRow row = (TableRow) layoutInflater.inflate(R.layout.drop_menu_top_row, null);
		TextView tab1 = (TextView) row.findViewById(R.id.dmenu_tableColumn1);
		TextView tab2 = (TextView) row.findViewById(R.id.dmenu_tableColumn2);
		TextView tab3 = (TextView) row.findViewById(R.id.dmenu_tableColumn3);
		TextView tab4 = (TextView) row.findViewById(R.id.dmenu_tableColumn4);
		tab1.setTag("0.1-9.9");
		tab1.setText((String) tab1.getTag());
		tab1.setBackgroundResource(R.drawable.dmenu_priceselector_1);
		tab1.setOnClickListener(new PriceLowClickListener(this, tab1, tab2,
				tab3, tab4));
		tab2.setTag("9.9-20");
		tab2.setText((String) tab2.getTag());
		tab2.setBackgroundResource(R.drawable.dmenu_priceselector_2);
		tab2.setOnClickListener(new PriceMidLowClickListener(this, tab2, tab1,
				tab3, tab4));
		tab3.setTag("20-50");
		tab3.setText((String) tab3.getTag());
		tab3.setBackgroundResource(R.drawable.dmenu_priceselector_3);
		tab3.setOnClickListener(new PriceMidClickListener(this, tab3, tab1,
				tab2, tab4));
		tab4.setTag("50+");
		tab4.setText((String) tab4.getTag());
		tab4.setBackgroundResource(R.drawable.dmenu_priceselector_4);
		tab4.setOnClickListener(new PriceHighClickListener(this, tab4, tab1,
				tab2, tab3));
		dropMenu.addView(row);
	}

	/**
	 * An openInApp value of exactly "true" opens the link in the in-app web activity under request
	 * code 2, which onActivityResult logs on return; any other value, including null, goes to the
	 * system browser.
	 */
	void openLink(AdvItem item) {
		String link = item.link;
		if ("true".equals(item.openInApp)) {
			Intent intent = new Intent(this, TaobaoWebActivity.class);
			intent.setData(Uri.parse(link));
			startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
	}

	/**
	 * Returns true only when the intent carries an APK_FILE path: it then launches the package
	 * installer on that file and finishes this activity, so callers must skip all further setup. A
	 * null intent or a missing extra returns false.
	 */
	private boolean handleUpdateIntent(Intent data) {
		boolean handled = false;
		if (data != null) {
			String downloadFile = data.getStringExtra("APK_FILE");
			Log.v(logTag, "shall finish myself and doing update :" + downloadFile);
			if (downloadFile != null) {
				startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.parse("file://" + downloadFile),
								"application/vnd.android.package-archive"));
				finishWithResult();
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Lays the catalogs out four per row, rounding the row count up: 10 catalogs give (10+3)/4 = 3
	 * rows, the last holding two catalogs and two transparent cells. The drawable index advances
	 * for blank cells too and carries across rows, cycling through the twelve selectors, so
	 * catalog 12 reuses the first drawable. Each tab's click listener gets the catalog's position
	 * in the array.
	 */
	private void addCatalogRows(TableLayout dropMenu, LayoutInflater inflater) {
		int[] drawables = { R.drawable.dmenu_selector_1,
				R.drawable.dmenu_selector_2, R.drawable.dmenu_selector_3,
				R.drawable.dmenu_selector_4, R.drawable.dmenu_selector_5,
				R.drawable.dmenu_selector_6, R.drawable.dmenu_selector_7,
				R.drawable.dmenu_selector_8, R.drawable.dmenu_selector_9,
				R.drawable.dmenu_selector_10, R.drawable.dmenu_selector_11,
				R.drawable.dmenu_selector_12 };
		int drawableIdx = 0;
		Catalog[] catalogs = dataManager.getCatalogs();
		int rowNum = (catalogs.length + 4 - 1) / 4;
		for (int idx = 0; idx < rowNum; idx++) {
			TableRow row = (TableRow) inflater.inflate(R.layout.drop_menu_top_row, null);
			TextView[] dropTabs = new TextView[4];
			dropTabs[0] = (TextView) row.findViewById(R.id.dmenu_tableColumn1);
			dropTabs[1] = (TextView) row.findViewById(R.id.dmenu_tableColumn2);
			dropTabs[2] = (TextView) row.findViewById(R.id.dmenu_tableColumn3);
			dropTabs[3] = (TextView) row.findViewById(R.id.dmenu_tableColumn4);
			int column = 0;
			int catalogIdx = idx * 4;
			int limit = catalogIdx + 4;
			while (catalogIdx < limit) {
				if (catalogIdx >= catalogs.length) {
					dropTabs[column].setBackgroundColor(getResources().getColor(R.color.transparent));
					drawableIdx = (drawableIdx + 1) % drawables.length;
					column++;
				} else {
					Catalog catalog = catalogs[catalogIdx];
					int selectorRID = drawables[drawableIdx];
					TextView dropTab = dropTabs[column];
					dropTab.setText(catalog.getName());
					dropTab.setTag(catalog);
					dropTab.setBackgroundResource(selectorRID);
					dropTab.setFocusable(true);
					dropTab.setClickable(true);
					dropTab.setOnClickListener(new TabClickListener(this, catalogIdx));
					drawableIdx = (drawableIdx + 1) % drawables.length;
					column++;
				}
				catalogIdx++;
			}
			dropMenu.addView(row);
		}
	}

	/**
	 * Replaces the title with the catalog name, then, when a price filter is set, appends two
	 * spaces and a price label in a 13 dip font (the true flag makes AbsoluteSizeSpan use dip).
	 */
	void updateTitle(Catalog catalog) {
		channelIndicator.setText(catalog.getName());
		if (!"".equals(priceFilter)) {
			SpannableString ss = new SpannableString("  " + "价格:" + priceFilter);
			ss.setSpan(new AbsoluteSizeSpan(13, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			channelIndicator.append(ss);
		}
	}

	/**
	 * Same split as openLink, but chosen by the useWebView preference instead of a per-link flag.
	 */
	void openUrl(String link) {
		if (useWebView) {
			Intent intent = new Intent(this, TaobaoWebActivity.class);
			intent.setData(Uri.parse(link));
			startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
	}

	/**
	 * Returns null when the link has no id query parameter; openItem then tries the path form.
	 */
	private String extractItemId(String url) {
		Matcher match = idPattern.matcher(url);
		if (match.find()) {
			return match.group(1);
		}
		return null;
	}

	private String extractItemIdFromPath(String url) {
		Matcher match = pathPattern.matcher(url);
		if (match.find()) {
			return match.group(1);
		}
		return null;
	}

	/**
	 * Order matters: preferences must load before initStyleSwitch reads styleMode, the handler
	 * must exist before DataManager receives it, and setContentView must precede every
	 * findViewById. The left menu width is read from layout params, and the scroll is posted so it
	 * runs after the first layout pass.
	 */
	private void initialize() {
		loadPreferences();
		instance = this;
		screenWidth = getScreenWidth();
		viewConfig = ViewConfiguration.get(this);
		touchSlop = viewConfig.getScaledTouchSlop();
		uiHandler = new MainHandler(this);
		dataManager.setHandler(uiHandler);
		listImgWidth = dataManager.getListImgWidth();
		flowListColumn = dataManager.getFlowListColumn();
		setContentView(R.layout.activity_main);
		findViewById(R.id.main_container).getLayoutParams().width = screenWidth;
		this.scrollMenu = (ScrollMenuLayout)findViewById(R.id.main_scroll_container);
		initLeftMenu();
		initChannelIndicator();
		initLeftMenuSwitch();
		initStyleSwitch();
		initDropMenu();
		initViewPager();
		initPushSdk();
		int leftMenuWidth = findViewById(R.id.leftmenu_scroll_container).getLayoutParams().width;
		Log.i(logTag, "leftmenu width is " + leftMenuWidth);
		if (leftMenuWidth > 0) {
			this.scrollMenu.post(new LeftMenuScrollRunnable(this, leftMenuWidth));
		}
	}

	/**
	 * Reads appid, appsecret and appkey from the manifest meta-data; appkey goes through
	 * get().toString() so a non-string value still works. If the package lookup fails all three
	 * stay null and only the logs show it. The secret is replaced by a mask before logging.
	 */
	private void initPushSdk() {
		String appSecret = null;
		String appid = null;
		String appkey = null;

		String pkgName = getApplicationContext().getPackageName();
		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				appid = ai.metaData.getString("appid");
				appSecret = ai.metaData.getString("appsecret");
				if (ai.metaData.get("appkey") != null) {
					appkey = ai.metaData.get("appkey").toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// the secret itself is never written to the log
		String maskedSecret = appSecret == null ? null : "***";
		if (isPushEnabled()) {
			Log.v("GexinSdk Service ENABLE", "appId [" + appid + "] appsecret [" + maskedSecret + "] appkey [" + appkey
					+ "]");
			com.igexin.c.a.a().a(getApplicationContext());
		} else {
			Log.v("GexinSdk Service DISABLE", "appId [" + appid + "] appsecret [" + maskedSecret + "] appkey [" + appkey
					+ "]");
		}
	}

	/**
	 * The flag is stored as a string: a missing key counts as enabled, and any value other than
	 * "true" disables it.
	 */
	private boolean isPushEnabled() {
		return "true".equals(getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE).getString(AppConstants.notificationPrefKey, "true"));
	}

	/**
	 * Shows the first catalog's name at start; a click toggles the drop menu, which initDropMenu
	 * sets up later in initialize.
	 */
	private void initChannelIndicator() {
		this.channelIndicator = (TextView) findViewById(R.id.top_channel_indicator);
		Catalog[] catalogs = dataManager.getCatalogs();
		if (catalogs != null && catalogs.length > 0) {
			Catalog catalog = catalogs[0];
			String firstCaption = catalog.getName();
			this.channelIndicator.setText(firstCaption);
		}
		channelIndicator.setClickable(true);
		channelIndicator.setFocusable(true);
		channelIndicator.setOnClickListener(new DropMenuToggleListener(this));
	}

	private void initLeftMenuSwitch() {
		View menuSwitcher = findViewById(R.id.leftmenu_switcher);
		menuSwitcher.setOnClickListener(new ToggleLeftMenuListener(this));
	}

	/**
	 * Selection mirrors styleMode; if it equals neither flag, the switch keeps its default state
	 * from the layout.
	 */
	private void initStyleSwitch() {
		View styleSwitch = findViewById(R.id.view_style_switch);
		styleSwitch.setClickable(true);
		styleSwitch.setFocusable(true);
		if (styleMode == AppConstants.flagOn) {
			styleSwitch.setSelected(true);
		}
		if (styleMode == AppConstants.flagOff) {
			styleSwitch.setSelected(false);
		}
		styleSwitch.setOnClickListener(new StyleSwitchClickListener(this));
	}

	private void initViewPager() {
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Each menu item's tag is its catalog index, which the shared click listener can read. The
	 * width runnable is posted because the container has no measured size until layout has run.
	 */
	private void initLeftMenu() {
		ViewGroup leftMenuItems = (ViewGroup) this.findViewById(R.id.left_menu);
		Catalog[] catalogs = dataManager.getCatalogs();
		int idx = 0;
		for (Catalog catalog : catalogs) {
			View itemView = getLayoutInflater().inflate(R.layout.leftmenu_item, null);
			itemView.setTag(idx);
			TextView titleView = (TextView)itemView.findViewById(R.id.dropMenuTitle);
			titleView.setText(catalog.getName());
			itemView.setOnClickListener(new LeftMenuItemClickListener(this));
			leftMenuItems.addView(itemView);
			idx++;
		}
		View leftMenu = findViewById(R.id.leftmenu_scroll_container);
		leftMenu.post(new LeftMenuWidthRunnable(this, leftMenu));
		findViewById(R.id.leftmenu_search).setOnClickListener(new TaobaoLinkClickListener(this));
		findViewById(R.id.leftmenu_setting).setOnClickListener(new SettingClickListener(this));
	}

	/**
	 * "__NULL" marks an unset key. On first run the channel code is taken from resources and a
	 * session id of "t" plus the result of AppConstants.randomDigits(15) is generated; both are
	 * committed so later launches reuse the same values. Version name and code are cached for
	 * buildTrackingParams.
	 */
	private void loadPreferences() {
		SharedPreferences pref = getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
		styleMode = pref.getInt(AppConstants.viewStylePrefKey, AppConstants.flagOn);
		useWebView = pref.getBoolean(AppConstants.useWebViewKey, true);
		String channelCode = pref.getString(AppConstants.channelCodeKey, "__NULL");
		if ("__NULL".equals(channelCode)) {
			channelCode = getResources().getString(R.string.channel_code);
			pref.edit().putString(AppConstants.channelCodeKey, channelCode).commit();
		}
		AppConstants.cachedChannel = channelCode;
		String sid = pref.getString(AppConstants.taobaoSidKey, "__NULL");
		if ("__NULL".equals(sid)) {
			sid = "t" + AppConstants.randomDigits(15);
			pref.edit().putString(AppConstants.taobaoSidKey, sid).commit();
		}
		AppConstants.cachedSid = sid;
		long id = pref.getLong("taobao.userid", 0);
		if (id > 0) {
			userId = id;
			tokenExpireTime = pref.getLong("taobao.mobileToken.expire", 0);
		}
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppConstants.cachedVersionName = packageInfo.versionName;
			AppConstants.cachedVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, "cannot find version infomation for " + getPackageName());
		}
	}

	/**
	 * Width in pixels of the default display, used to size the main container and kept in the
	 * static screenWidth.
	 */
	private int getScreenWidth() {
		@SuppressWarnings("deprecation")
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		return displayWidth;
	}

	/**
	 * Requires initDropMenu to have set dropMenuMask. The mask starts GONE, so the first call
	 * opens the menu and swaps the arrow drawable to its close form.
	 */
	final void toggleDropMenu() {
		if (dropMenuMask.getVisibility() == View.GONE) {
			dropMenuMask.setVisibility(View.VISIBLE);
			channelIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropmenu_close, 0);
		} else {
			dropMenuMask.setVisibility(View.GONE);
			channelIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropmenu_open, 0);
		}
	}

	/**
	 * Result code 1108 is set before finishing; both the update path and the double back press
	 * exit through here.
	 */
	final void finishWithResult() {
		setResult(1108);
		finish();
	}

	/**
	 * Produces "sid=<session id>&ttid=<fixed prefix>_<version name>_<channel>" from the values
	 * cached by loadPreferences, so it must run after them.
	 */
	private String buildTrackingParams() {
		String sid = AppConstants.cachedSid;
		String ttid = "400000_TOP_APP_KEY@zhe_Android_" + AppConstants.cachedVersionName
				+ "_" + AppConstants.cachedChannel;
		String trackingParams = "sid=" + sid + "&ttid=" + ttid;
		return trackingParams;
	}

	/**
	 * Writes only the preference; the parameter shadows the static styleMode, which this method
	 * leaves unchanged. commit() writes synchronously.
	 */
	protected void saveStyleMode(int styleMode) {
		SharedPreferences pref = getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
		pref.edit().putInt(AppConstants.viewStylePrefKey, styleMode).commit();
	}

	/**
	 * Ignores its argument: loadCurrentPage picks the catalog from the pager's current item.
	 */
	void onCatalogSelected(Catalog selected) {
		loadCurrentPage();
	}

	/**
	 * An id from the query string rebuilds the URL: for the first host it becomes a mobile item
	 * page with tracking params; for the second it is URL-encoded into a click link, and if
	 * encoding fails the plain mobile page is used instead. An id from the path keeps the original
	 * URL. With any id, a convert request for that id is sent and the resulting URL is handed to
	 * ItemConvertListener; with no id the URL opens directly.
	 */
	public void openItem(Item item) {
		String url = item.getLink();
		boolean idFromPath = false;
		String itemId = extractItemId(url);
		if (itemId == null) {
			idFromPath = true;
			itemId = extractItemIdFromPath(url);
		}
		String trackingParams = buildTrackingParams();
		Log.v("taobao", "Get [" + itemId + "] from url:" + url);
		if (itemId != null) {
			if (!idFromPath) {
				if (url.indexOf("taobao.com/") != -1) {
					url = "http://a.m.taobao.com/i" + itemId + ".htm?" + trackingParams;
				} else if (url.indexOf("tmall.com/") != -1) {
					try {
						String encoded = URLEncoder.encode("http://a.m.tmall.com/i" + itemId + ".htm", "UTF-8");
						url = "http://s.click.taobao.com/t_9?p=mm_PUBLISHER_ID_0_0&l=" + encoded + "&" + trackingParams;
					} catch (UnsupportedEncodingException e) {
						url = "http://a.m.tmall.com/i" + itemId + ".htm" + "?" + trackingParams;
					}
				}
			}
			com.taobao.top.android.c authClient = com.taobao.top.android.c.a("TOP_APP_KEY");
			com.taobao.top.android.h request = new com.taobao.top.android.h();
			request.a("taobao.tbk.mobile.items.convert");
			request.a("num_iids", itemId);
			request.a("outer_code", "zheapp");
			request.a("is_mobile", "true");
			request.a(new String[] { "fields", "num_iid,click_url" });
			authClient.a(request, userId, new ItemConvertListener(this, url), true);
		} else {
			openUrl(url);
		}
	}

	/**
	 * Reads the pager's current item first, so asking for the page already shown does nothing;
	 * otherwise it switches, reloads and retitles.
	 */
	public void selectPage(int toIdx) {
		currentPage = viewPager.getCurrentItem();
		if (toIdx != currentPage) {
			currentPage = toIdx;
			viewPager.setCurrentItem(currentPage);
			Log.v(logTag, "Right flip:  -->" + " " + currentPage);
			Catalog catalog = this.dataManager.getCatalogs()[currentPage];
			onCatalogSelected(catalog);
			updateTitle(catalog);
		}
	}

	@Override
	protected com.taobao.top.android.c f() {
		return com.taobao.top.android.c.a("TOP_APP_KEY");
	}

	@Override
	protected com.taobao.top.android.b.f g() {
		return new MainAuthListener(this);
	}

	/**
	 * The mask starts hidden and receives touches itself; the catalog table and the price table
	 * both live inside it, so showing or hiding the mask shows or hides both.
	 */
	void initDropMenu() {
		LayoutInflater layoutInflater = getLayoutInflater();
		dropMenuMask = findViewById(R.id.drop_menu_mask);
		dropMenuMask.setVisibility(View.GONE);
		dropMenuMask.setFocusable(true);
		dropMenuMask.setClickable(true);
		dropMenuMask.setOnTouchListener(new DropMenuMaskTouchListener(this));

		TableLayout dropMenu = (TableLayout) dropMenuMask.findViewById(R.id.dmenu_catalogs_table);
		TableLayout priceDropMenu = (TableLayout) dropMenuMask.findViewById(R.id.dmenu_price_table);
		addCatalogRows(dropMenu, layoutInflater);
		addPriceRow(priceDropMenu, layoutInflater);
		View leftMenuPanel = findViewById(R.id.draw_back_layout);
		leftMenuPanel.setOnClickListener(new DropMenuToggleListener(this));
	}

	/**
	 * Toggles the drop menu first, so when called while it is open the menu closes before the
	 * reload.
	 */
	void refreshCurrentPage() {
		toggleDropMenu();
		loadCurrentPage();
		updateTitle(this.dataManager.getCatalogs()[currentPage]);
	}

	/**
	 * The page view is found by being tagged with its Catalog object. The list id differs between
	 * the two view styles, so both ids are tried. The loading page is reset to 0 so the load
	 * starts from the first page; if the page view is not attached yet, the reload is skipped and
	 * only logged.
	 */
	void loadCurrentPage() {
		currentPage = viewPager.getCurrentItem();
		Catalog catalog = this.dataManager.getCatalogs()[currentPage];
		catalog.setPriceFilter(priceFilter);
		View fragmentContainer = viewPager.findViewWithTag(catalog);
		if (fragmentContainer == null) {
			Log.v(logTag, "mViewPager child " + currentPage + " is null.");
		} else {
			PullToRefreshListView fragmentList = (PullToRefreshListView) fragmentContainer.findViewById(R.id.fragment_section_itemlist);
			if (fragmentList == null) {
				fragmentList = (PullToRefreshListView) fragmentContainer.findViewById(R.id.itemflow_listview);
			}
			catalog.setLoadingPage(0);
			new CatalogLoadTask(fragmentList).execute(catalog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(logTag, "onActivityResult  for " + requestCode + " , result:" + resultCode);
		if (requestCode == 2) {
			Log.v(logTag, "onActivityResult  for RG_TAOBAO_PAGE , result:" + resultCode);
		}
		if (resultCode == 1110) {
			handleUpdateIntent(data);
		}
	}

	/**
	 * The update check runs before anything else; when it handles the intent the activity is
	 * finishing and setup is skipped. With no catalogs a non-cancelable dialog ("cannot get server
	 * data, cannot continue") offers only an exit button, and initialize never runs, so view
	 * fields stay null.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean handled = handleUpdateIntent(getIntent());
		if (!handled) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
			dataManager = DataManager.createInstance(getResources(), info);
			if (dataManager.getCatalogs() == null || dataManager.getCatalogs().length == 0) {
				new AlertDialog.Builder(this)
						.setMessage("不能取得服务端数据,无法继续.")
						.setCancelable(false)
						.setPositiveButton("退出", new MainDialogClickListener(this)).show();
			} else {
				initialize();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressCount++;
			long current = System.currentTimeMillis();
			long cost = current - lastBackPressTime;
			Log.v(logTag, "key_back down: " + backPressCount + " cost:" + cost);
			if (backPressCount > 1) {
				if (cost < 5000) {
					backPressCount = 0;
					finishWithResult();
				} else {
					lastBackPressTime = System.currentTimeMillis();
					backPressCount = 1;
				}
			}
			if (backPressCount == 1) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDropMenu();
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.v(logTag, "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}
}
