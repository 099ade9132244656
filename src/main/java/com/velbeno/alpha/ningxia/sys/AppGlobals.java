/*
 * Holds process-wide mutable state as public statics: device and display facts filled by
 * MyApplication.onCreate, login and playback flags, paging values, and product and subscription
 * lists. Two static blocks fill a fixed table of 17 categories and an allowlist of folder codes.
 * The helper methods read these tables: findCategory looks up a category, isFreeContent tests
 * folder codes against the allowlist, and the product-id checks handle subscriptions. A
 * trial-login check stores its first-use time in preferences through PrefsManager. Nothing is
 * synchronized, so any reader sees whatever the last writer set.
 */
package com.velbeno.alpha.ningxia.sys;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.utils.PrefsManager;
import com.nornezo.sdk.util.LogUtils;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.product.ProductInfo;
import com.nornezo.sdk.models.product.SubInfo;

import java.util.ArrayList;
import java.util.List;

public class AppGlobals {
	
	public static boolean debugMode = false;
	public static int versionCode = 0;
	public static String versionName = "";
	public static boolean featureEnabled = true;
	
	public static String provincePinyin = "guangxi";
	
	public static boolean loggedIn = false;
	
	public static String regionCode = "gx20009";
	public static int selectedIndex = 0;
	/**
	 * Order matters, because findCategory returns the first matching entry in list order.
	 */
	public static List<CategoryDO> categories = new ArrayList<CategoryDO>();
	
	static {
		
		// All 17 entries share pcid "1002076", the same value as parentCategoryId below.
		CategoryDO category = new CategoryDO();
		category.name = "直播";
		category.pcid = "1002076";
		category.cid = "1002169";
		category.type_name = "zb";
		category.ico = R.drawable.category_zb;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "电视剧";
		category.pcid = "1002076";
		category.cid = "1002077";
		category.type_name = "dsj";
		category.ico = R.drawable.category_dsj;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "电影";
		category.pcid = "1002076";
		category.cid = "1002089";
		category.type_name = "dy";
		category.ico = R.drawable.category_dy;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "综艺";
		category.pcid = "1002076";
		category.cid = "1002175";
		category.type_name = "zy";
		category.ico = R.drawable.category_zy;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "动漫";
		category.pcid = "1002076";
		category.cid = "1002130";
		category.type_name = "dm";
		category.ico = R.drawable.category_se;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "宠物";
		category.pcid = "1002076";
		category.cid = "1002691";
		category.type_name = "cw";
		category.ico = R.drawable.category_cw;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "纪录片";
		category.pcid = "1002076";
		category.cid = "1002118";
		category.type_name = "jlp";
		category.ico = R.drawable.category_jlp;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "新闻";
		category.pcid = "1002076";
		category.cid = "1002105";
		category.type_name = "xw";
		category.ico = R.drawable.category_xw;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "随心购";
		category.pcid = "1002076";
		category.cid = "1004079";
		category.type_name = "sxg";
		category.ico = R.drawable.category_sxg;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "聚鯊购";
		category.pcid = "1002076";
		category.cid = "1004131";
		category.type_name = "jshqjx";
		category.ico = R.drawable.category_jshqjx;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "电竞";
		category.pcid = "1002076";
		category.cid = "1002141";
		category.type_name = "yx";
		category.ico = R.drawable.category_yx;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "教育";
		category.pcid = "1002076";
		category.cid = "1002149";
		category.type_name = "jy";
		category.ico = R.drawable.category_jy;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "娱乐";
		category.pcid = "1002076";
		category.cid = "1002155";
		category.type_name = "yl";
		category.ico = R.drawable.category_yl;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "音乐";
		category.pcid = "1002076";
		category.cid = "1002160";
		category.type_name = "yy";
		category.ico = R.drawable.category_yy;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "原创";
		category.pcid = "1002076";
		category.cid = "1002189";
		category.type_name = "yc";
		category.ico = R.drawable.category_yc;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "体育";
		category.pcid = "1002076";
		category.cid = "1002122";
		category.type_name = "ty";
		category.ico = R.drawable.category_ty;
		categories.add(category);
		
		category = new CategoryDO();
		category.name = "4K";
		category.pcid = "1002076";
		category.cid = "1002195";
		category.type_name = "4k";
		category.ico = R.drawable.category_4k;
		categories.add(category);
	}
	
	public static boolean hasUpdate = false;
	public static boolean isVip = false;
	
	public static boolean isSubscribed = false;
	public static boolean isPlaying = false;
	
	/**
	 * getFirstLoginTime declares a local with the same name, so this field is not touched there.
	 */
	public static long timestamp = 0;
	public static String deviceModel;
	public static String deviceBrand;
	public static String umengChannel = "";
	public static String channelName = "";
	public static String deviceToken;
	public static String provinceName = "广西";
	
	public static String pageSize = "7";
	public static String parentCategoryId = "1002076";
	public static String providerName = "华数";
	public static String defaultCode = "100000";
	
	
	public static int pageIndex = 0;
	public static int pageCount = 0;
	
	public static List<ProductInfo> products = new ArrayList<ProductInfo>();
	public static List<SubInfo> subscriptions = new ArrayList<SubInfo>();
	
	public static boolean enableFeature = true;
	
	/**
	 * The field must stay declared above its static block. Java runs static initializers in
	 * textual order, and the block reads this field.
	 */
	public static List<String> allowedFolderCodes = new ArrayList<String>();
	static {
		
		allowedFolderCodes.add("1002170");
		
		allowedFolderCodes.add("1002171");
		allowedFolderCodes.add("1002079");
		allowedFolderCodes.add("1002081");
		allowedFolderCodes.add("1002080");
		allowedFolderCodes.add("1002082");
		allowedFolderCodes.add("1002091");
		allowedFolderCodes.add("1002093");
		allowedFolderCodes.add("1002176");
		allowedFolderCodes.add("1002177");
		allowedFolderCodes.add("1002178");
		allowedFolderCodes.add("1002180");
		
		allowedFolderCodes.add("1002106");
		allowedFolderCodes.add("1002633");
		allowedFolderCodes.add("1002121");
		allowedFolderCodes.add("1002123");
		allowedFolderCodes.add("1002125");
		allowedFolderCodes.add("1002133");
		allowedFolderCodes.add("1002132");
		allowedFolderCodes.add("1002131");
		allowedFolderCodes.add("1002150");
		allowedFolderCodes.add("1002151");
		allowedFolderCodes.add("1002153");
		allowedFolderCodes.add("1002162");
		allowedFolderCodes.add("1002218");
	}
	
	
	/**
	 * Overwritten in MyApplication.onCreate. The defaults remain when a read fails there.
	 */
	public static String imei = "";
	public static String deviceId = "";
	public static String subscriberId = "";
	public static String macAddress = "";
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0;
	public static float scaledDensity = 0;
	
	/**
	 * For each category in list order, it checks the name, then cid against the category's cid,
	 * then the type name. It returns a clone of the first hit, so the shared list
	 * is not handed out. It returns null when nothing matches, when all arguments are null, or
	 * when cloning fails. Example: (null, "1002077", null) returns a copy of the 电视剧 entry.
	 */
	public static CategoryDO findCategory(String cname, 
			String cid, String typeName) {

		try {

			for (CategoryDO category : categories) {

				if(cname != null && cname.equals(category.name)) {

					return category.clone();
				}
				
				if(cid != null && cid.equals(category.cid)) {

					return category.clone();
				}
				
				if(typeName != null && typeName.equals(category.type_name)) {

					return category.clone();
				}
			}
		} catch (CloneNotSupportedException e) {

			e.printStackTrace();
		}

		return null;
	}
	/**
	 * An empty allowlist makes everything free. Otherwise folderCodes is checked first, then
	 * detail.folder_codes, and null or empty inputs are skipped. Each is split on commas with no
	 * trimming, so "1002999,1002106" matches through its second code while "1002999, 1002106" does
	 * not.
	 */
	public static boolean isFreeContent(@Nullable ContentDetail detail, @Nullable String folderCodes) {
		
		if(AppGlobals.allowedFolderCodes.isEmpty()) {
			
			return true;
		}
		
		String[] vision_folder_codes = null;
		if(!TextUtils.isEmpty(folderCodes)) {
			
			vision_folder_codes = folderCodes.split(",");
			
			for (String code : vision_folder_codes) {
				for (String folderCode : allowedFolderCodes) {
					if(folderCode.equals(code)) {
						
						return true;
					}
				}
			}
		}
		
		
		if(detail != null && !TextUtils.isEmpty(detail.folder_codes)) {
			String[] folder_codes = detail.folder_codes.split(",");
			for (String code : folder_codes) {
				for (String folderCode : allowedFolderCodes) {
					if(folderCode.equals(code)) {
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true as soon as one subscription carries a product id accepted by isFreeProductId. A
	 * null or empty list gives false.
	 */
	public static boolean hasFreeProduct(List<SubInfo> list) {
		
		if(list == null || list.size() == 0) return false;
		
		for (SubInfo item : list) {
			
			if(isFreeProductId(item.productId)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isFreeProductId(String productId) {
		
		// The constant comes first, so a null productId gives false instead of throwing.
		return "8059000103".equals(productId) || "8059000106".equals(productId);
	}
	
	// 0 when never stored, -1 when the stored value cannot be parsed
	public static long getFirstLoginTime() {
		
		String firstLoginTime = PrefsManager.getInstance()
				.getString("apply_first_login_time");
		
		long timestamp = 0;
		
		if(firstLoginTime != null) {
			try {
				
				timestamp = Long.parseLong(firstLoginTime);
			}
			catch(Exception e) {
				LogUtils.error(e.getLocalizedMessage());
				
				timestamp = -1;
			}
		}
		
		return timestamp;
	}
	
	/**
	 * Stores the current milliseconds as a decimal string, the form getFirstLoginTime parses back.
	 * Returns whatever PrefsManager.putString reports.
	 */
	public static boolean saveFirstLoginTime() {
		
		return PrefsManager.getInstance()
		.putString("apply_first_login_time", String.valueOf(System
				.currentTimeMillis()));
	}
	
	// the trial account is accepted for seven days after its first login
	public static boolean isTrialLogin(String username, String password) {
		
		// Only one fixed username and password pair can pass. A stored value that fails to parse
		// gives -1 and rejects it, while a never-stored time gives 0 and accepts it. This method
		// never stores the time itself, so the window starts only once saveFirstLoginTime has been
		// called.
		boolean isTrial = false;
		
		if("13800000000".equals(username)
				&& "000000".equals(password)) {
			
			long firstLoginTime = getFirstLoginTime();
			if(firstLoginTime >= 0) {
				
				if(firstLoginTime == 0) {
					
					isTrial = true;
				}
				else {
					
					// Example: with a first login stored at 1,000 ms, a current time of
					// 604,800,999 gives a difference of 604,799,999 and passes. One millisecond
					// later the difference equals 604,800,000 and fails the strict less-than.
					if(System.currentTimeMillis() - firstLoginTime < 604800000) {
						isTrial = true;
					}
				}
			}
		}
		
		return isTrial;
	}
}
