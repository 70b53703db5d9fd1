package com.belbetro.jianai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
    private static final String MARKET_URI_PREFIX = "market://details?id=";
    private static MarketUtils instance;

    // 弹出选择应用市场界面
    private void openMarketChooser(Context mContext,String packgname) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + packgname);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // createChooser lets the user pick any app that handles the market URI; the toast
            // appears if starting it throws.
            mContext.startActivity(Intent.createChooser(intent,
                    "请选择要查看的市场软件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));// mContext need not be an Activity
        } catch (Exception e) {
            CommonUtils.showToast(mContext,"您手机中暂无我们能够识别应用市场，请手动去设置");
            e.getStackTrace();
        }
    }

    // 获取品牌对应的市场包名
    private String getMarketPackageForBrand(Context mContext, String brandName) {
        // brandName arrives upper-cased from jumpToMarket, so a brand reported in mixed case still
        // matches its BrandNames constant. HONOR maps to HUAWEI_APPMARKET, SONY and GOOGLE map to
        // GOOGLE_PLAY, and OPPO and ONEPLUS prefer HEYTAP_MARKET when it is installed, else
        // OPPO_MARKET. Any other brand gets an empty string, which jumpToMarket treats as unknown.
        if (BrandNames.BRAND_HUAWEI.equals(brandName)) {
            return MarketPackages.HUAWEI_APPMARKET;
        } else if (BrandNames.BRAND_OPPO.equals(brandName)) {
            if (isPackageInstalled(mContext, MarketPackages.HEYTAP_MARKET)) {
                return MarketPackages.HEYTAP_MARKET;
            } else {
                return MarketPackages.OPPO_MARKET;
            }
        } else if (BrandNames.BRAND_VIVO.equals(brandName)) {
            return MarketPackages.VIVO_APPSTORE;
        } else if (BrandNames.BRAND_XIAOMI.equals(brandName)) {
            return MarketPackages.XIAOMI_MARKET;
        } else if (BrandNames.BRAND_LENOVO.equals(brandName)) {
            return MarketPackages.LENOVO_APPSTORE;
        } else if (BrandNames.BRAND_360.equals(brandName)) {
            return MarketPackages.QIHOO_APPSTORE;
        } else if (BrandNames.BRAND_MEIZU.equals(brandName)) {
            return MarketPackages.MEIZU_MSTORE;
        } else if (BrandNames.BRAND_HONOR.equals(brandName)) {
            return MarketPackages.HUAWEI_APPMARKET;
        } else if (BrandNames.BRAND_XIAOLAJIAO.equals(brandName)) {
            return MarketPackages.ZHUOYI_MARKET;
        } else if (BrandNames.BRAND_ZTE.equals(brandName)) {
            return MarketPackages.ZTE_MARKET;
        } else if (BrandNames.BRAND_NUBIA.equals(brandName)) {
            return MarketPackages.NUBIA_NEOSTORE;
        } else if (BrandNames.BRAND_ONEPLUS.equals(brandName)) {
            if (isPackageInstalled(mContext, MarketPackages.HEYTAP_MARKET)) {
                return MarketPackages.HEYTAP_MARKET;
            } else {
                return MarketPackages.OPPO_MARKET;
            }
        } else if (BrandNames.BRAND_MEITU.equals(brandName)) {
            return MarketPackages.MEITU_APPSTORE;
        } else if (BrandNames.BRAND_SONY.equals(brandName)) {
            return MarketPackages.GOOGLE_PLAY;
        } else if (BrandNames.BRAND_GOOGLE.equals(brandName)) {
            return MarketPackages.GOOGLE_PLAY;
        }
        return "";
    }



    // 获取手机品牌
    private String getBrand() {
        return Build.BRAND;
    }

    /**
     * Package names of store apps; BAIDU_APPSEARCH and TENCENT_QQDOWNLOADER are the fallbacks
     * jumpToMarket tries for brands with no mapped market.
     */
    public static class MarketPackages {
        // OPPO及其子品牌市场
        public static final String OPPO_MARKET = "com.oppo.market";
        public static final String HEYTAP_MARKET = "com.heytap.market";

        // 其他主流品牌市场
        public static final String VIVO_APPSTORE = "com.bbk.appstore";
        public static final String HUAWEI_APPMARKET = "com.huawei.appmarket";
        public static final String QIHOO_APPSTORE = "com.qihoo.appstore";
        public static final String XIAOMI_MARKET = "com.xiaomi.market";
        public static final String MEIZU_MSTORE = "com.meizu.mstore";
        public static final String LENOVO_APPSTORE = "com.lenovo.leos.appstore";
        public static final String ZTE_MARKET = "zte.com.market";
        public static final String ZHUOYI_MARKET = "com.zhuoyi.market";
        public static final String GOOGLE_PLAY = "com.android.vending";
        public static final String NUBIA_NEOSTORE = "com.nubia.neostore";
        public static final String MEITU_APPSTORE = "com.android.mobile.appstore";
        // 第三方应用市场
        public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
        public static final String TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader";
    }

    /**
     * All-caps values, compared against the upper-cased Build.BRAND.
     */
    public static class BrandNames {
        public static final String BRAND_HUAWEI = "HUAWEI";
        public static final String BRAND_HONOR = "HONOR";
        public static final String BRAND_OPPO = "OPPO";
        public static final String BRAND_MEIZU = "MEIZU";
        public static final String BRAND_VIVO = "VIVO";
        public static final String BRAND_XIAOMI = "XIAOMI";
        public static final String BRAND_LENOVO = "LENOVO";
        public static final String BRAND_ZTE = "ZTE";
        public static final String BRAND_XIAOLAJIAO = "XIAOLAJIAO";
        public static final String BRAND_360 = "360";
        public static final String BRAND_NUBIA = "NUBIA";
        public static final String BRAND_ONEPLUS = "ONEPLUS";
        public static final String BRAND_MEITU = "MEITU";
        public static final String BRAND_SONY = "SONY";

        public static final String BRAND_GOOGLE = "GOOGLE";
    }

    //使用单例模式
    public static MarketUtils getInstance() {
        if (instance == null) {
            instance = new MarketUtils();
        }
        return instance;
    }

    //判断是否存在应用市场等应用
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Fetches the whole installed-package list and checks membership, so each call walks every
        // package, whereas hasPackageInfo asks about the one name.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> pName = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                pName.add(packages.get(i).packageName);
            }
        }
        if (pName.contains(packageName))
            return true;
        else
            return false;
    }

    private boolean isAppInstalled(Context mContext,String packageName) {
        return hasPackageInfo(packageName, mContext);
    }

    private boolean hasPackageInfo(@NonNull String packageName, Context mContext) {
        // An empty name returns false without a lookup; NameNotFoundException means the package is
        // not installed.
        if (!"".equals(packageName) && packageName.length() > 0) {
            PackageInfo info = null;
            try {
                info = mContext.getPackageManager().getPackageInfo(
                        packageName, 0);
            } catch (PackageManager.NameNotFoundException NotFoundException) {
                return false;
            }
            return info != null;
        }
        return false;
    }

    //跳转失败时弹出应用市场选择界面
    private void openMarketOrFallback(Context mContext,String packgname) {
        // The chooser fallback uses this app's own package name, whatever packgname was passed.
        if (!jumpToMarket(mContext,packgname)) {
            openMarketChooser(mContext,mContext.getPackageName());
        }
    }

    //提供给外部调用
    public void openMarket(Context mContext) {
        openMarketOrFallback(mContext,mContext.getPackageName());
    }

    /**
     * setPackage restricts the intent to targetPackage; if no activity there handles it, the
     * chooser is shown instead, and other exceptions are only logged, so the caller learns of
     * neither case.
     */
    private void openAppInMarket(Context mContext, String appPackageName,String targetPackage) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(targetPackage);  // 指定应用市场包名
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 添加启动标志
            mContext.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!333333333333333333");
            // 弹出应用市场选择界面（需要用户手动选择）
            openMarketChooser(mContext,appPackageName);
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }


    //跳转到应用市场
    public boolean jumpToMarket(Context mContext,String appPackageName) {
        try {
            // Upper-casing lets a mixed-case Build.BRAND match the BrandNames constants.
            String s = getBrand().toUpperCase();
            if (TextUtils.isEmpty(s)) {
                Log.e("MarketUtils", "没有读取到手机厂商~~");
                return false;
            }

            String marketPackageName = getMarketPackageForBrand(mContext,s);
            Log.e("MarketUtils", "marketPackageName=" + marketPackageName);
            // For an unknown brand the fallback stores are tried in order, BAIDU_APPSEARCH then
            // TENCENT_QQDOWNLOADER; if neither is installed, control falls through to
            // openAppInMarket with the empty package name.
            if (marketPackageName == null || "".equals(marketPackageName)) {
                if (isAppInstalled(mContext,MarketPackages.BAIDU_APPSEARCH)){
                    openAppInMarket(mContext, appPackageName, MarketPackages.BAIDU_APPSEARCH);
                    return true;
                }
                if (isAppInstalled(mContext, MarketPackages.TENCENT_QQDOWNLOADER)){
                    openAppInMarket(mContext, appPackageName, MarketPackages.TENCENT_QQDOWNLOADER);
                    return true;
                }
            }

            openAppInMarket(mContext,appPackageName, marketPackageName);
            // openAppInMarket catches its own exceptions, so reaching this line returns true
            // whether or not a store actually opened.
            return true;

        } catch (android.content.ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!111111111111");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
        return false;
    }
}
