/*
 * Holds a remote configuration, delivered as a JSON string, as a static map of named sections, and
 * exposes one lookup method per banner or display string. setConfig saves the raw JSON through
 * SpUtil under networkConfig_key and then parses it into mConfig. init reads that saved string
 * back, so values from an earlier run are available before a fresh response arrives. Every
 * accessor reads the shared static mConfig, checks that the map and its section are non-null,
 * casts the section and returns it or one of its entries, giving null when either is missing. All
 * state is static, so each successful parse replaces the map for every caller in the process.
 */
package com.zz.zero.model;

import android.text.TextUtils;
import android.util.Log;

import com.common.util.GsonUtil;
import com.common.util.SpUtil;

import java.util.List;
import java.util.Map;

public class NetworkConfig {
    /**
     * Exposed only through isIsInit and setIsInit; neither init nor setConfig changes it, so any
     * code that relies on it must set it explicitly.
     */
    private static boolean isInit = false;
    /**
     * Parsed configuration whose top-level keys are section names such as "vip_page". It is null
     * until init finds a stored string or setConfig receives a non-null response. Being public and
     * writable, a direct assignment here changes what accessors see without touching storage.
     */
    public static Map<String, Object> mConfig;
    /**
     * Key under which the raw JSON text is saved and later read back; changing it makes init
     * ignore strings saved under the old key.
     */
    public static String networkConfig_key = "NetworkConfig_KEY";

    /**
     * Returns the shared map itself rather than a copy, so changes made through it are visible to
     * every accessor.
     */
    public static Map<String, Object> getConfig() {
        return mConfig;
    }

    /**
     * Returns the same reference as getConfig.
     */
    public static Map<String, Object> getmConfig() {
        return mConfig;
    }

    /**
     * Replaces the map in memory only; nothing is written to storage, so after a restart init
     * restores whatever the last setConfig saved.
     */
    public static void setmConfig(Map<String, Object> mConfig) {
        NetworkConfig.mConfig = mConfig;
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public static void setIsInit(boolean isInit) {
        NetworkConfig.isInit = isInit;
    }

    /**
     * Expects the JSON text under the "configJson" key of the response. A null response returns
     * early, leaving both the stored string and mConfig unchanged.
     */
    public static void setConfig(Map<String, Object> response) {
        if (response == null) {
            return;
        }
        // Saving before parsing lets init rebuild the same map on a later start without a new
        // response.
        SpUtil.put(networkConfig_key, response.get("configJson"));

        // configJson must be a String here; any other type makes this cast throw
        // ClassCastException, after the value has already been saved on the previous line.
        mConfig = GsonUtil.gsonToMaps((String) response.get("configJson"));

    }

    /**
     * Call at startup, before any accessor is read, to restore the configuration saved by the most
     * recent setConfig.
     */
    public static void init() {
        String config = SpUtil.getString(networkConfig_key);
        // If nothing was saved or the saved string is empty, mConfig keeps its current value (null
        // on a fresh start), and every accessor then returns null.
        if (!TextUtils.isEmpty(config)) {
            mConfig = GsonUtil.gsonToMaps(config);
        }
        Log.i("ddd", "ddd");
    }

    /**
     * Returns the whole section cast to a raw List, so the value stored under "peron_banner" must
     * be a List for this call to succeed.
     */
    public static List peron_banner() {
        if (mConfig != null && mConfig.get("peron_banner") != null) {
            return (List) mConfig.get("peron_banner");
        }
        return null;
    }

    /**
     * Same lookup as peron_banner, applied to the "addfriend_banner" section.
     */
    public static List addfriend_banner() {
        if (mConfig != null && mConfig.get("addfriend_banner") != null) {
            return (List) mConfig.get("addfriend_banner");
        }
        return null;
    }

    /**
     * Casts the "peron_banner" section to a Map and returns its "picUrl" entry, or null if the
     * section or the entry is absent.
     */
    public static String peronbanner_picUrl() {
        if (mConfig != null && mConfig.get("peron_banner") != null) {
            return (String) ((Map) mConfig.get("peron_banner")).get("picUrl");
        }
        return null;
    }

    public static String peronbanner_renderUrl() {
        if (mConfig != null && mConfig.get("peron_banner") != null) {
            return (String) ((Map) mConfig.get("peron_banner")).get("renderUrl");
        }
        return null;
    }

    /**
     * Same pattern for the "addfriend_banner" section, reading "picUrl"; the next method reads
     * "renderUrl".
     */
    public static String addfriendBanner_picUrl() {
        if (mConfig != null && mConfig.get("addfriend_banner") != null) {
            return (String) ((Map) mConfig.get("addfriend_banner")).get("picUrl");
        }
        return null;
    }

    public static String addfriendBanner_renderUrl() {
        if (mConfig != null && mConfig.get("addfriend_banner") != null) {
            return (String) ((Map) mConfig.get("addfriend_banner")).get("renderUrl");
        }
        return null;
    }

    /**
     * Each page_nav method returns one label from the "page_nav" section. For example, with
     * {"page_nav":{"nav1":"Home"}}, page_nav_nav1 returns "Home", while page_nav_nav2 returns null
     * because its key is absent.
     */
    public static String page_nav_nav1() {
        if (mConfig != null && mConfig.get("page_nav") != null) {
            return (String) ((Map) mConfig.get("page_nav")).get("nav1");
        }
        return null;
    }

    public static String page_nav_nav2() {
        if (mConfig != null && mConfig.get("page_nav") != null) {
            return (String) ((Map) mConfig.get("page_nav")).get("nav2");
        }
        return null;
    }

    public static String page_nav_nav3() {
        if (mConfig != null && mConfig.get("page_nav") != null) {
            return (String) ((Map) mConfig.get("page_nav")).get("nav3");
        }
        return null;
    }

    public static String page_nav_nav4() {
        if (mConfig != null && mConfig.get("page_nav") != null) {
            return (String) ((Map) mConfig.get("page_nav")).get("nav4");
        }
        return null;
    }

    /**
     * Entries are cast to String, so a non-string JSON value such as a number throws
     * ClassCastException instead of returning null.
     */
    public static String first_page_add_friend() {
        if (mConfig != null && mConfig.get("first_page") != null) {
            return (String) ((Map) mConfig.get("first_page")).get("add_friend");
        }
        return null;
    }

    /**
     * The four addfriend_page methods read "title", "add_btn", "phone_tip" and "tx_tip" from a
     * single section, so removing that section makes all four return null.
     */
    public static String addfriend_page_title() {
        if (mConfig != null && mConfig.get("addfriend_page") != null) {
            return (String) ((Map) mConfig.get("addfriend_page")).get("title");
        }
        return null;
    }

    public static String addfriend_page_add_btn() {
        if (mConfig != null && mConfig.get("addfriend_page") != null) {
            return (String) ((Map) mConfig.get("addfriend_page")).get("add_btn");
        }
        return null;
    }

    public static String addfriend_page_phone_tip() {
        if (mConfig != null && mConfig.get("addfriend_page") != null) {
            return (String) ((Map) mConfig.get("addfriend_page")).get("phone_tip");
        }
        return null;
    }

    public static String addfriend_page_tx_tip() {
        if (mConfig != null && mConfig.get("addfriend_page") != null) {
            return (String) ((Map) mConfig.get("addfriend_page")).get("tx_tip");
        }
        return null;
    }

    /**
     * care_page accessors follow the same null-on-missing rule as the other section lookups.
     */
    public static String care_page_title() {
        if (mConfig != null && mConfig.get("care_page") != null) {
            return (String) ((Map) mConfig.get("care_page")).get("title");
        }
        return null;
    }

    public static String care_page_nav_right_btn() {
        if (mConfig != null && mConfig.get("care_page") != null) {
            return (String) ((Map) mConfig.get("care_page")).get("nav_right_btn");
        }
        return null;
    }

    public static String care_page_add_friend() {
        if (mConfig != null && mConfig.get("care_page") != null) {
            return (String) ((Map) mConfig.get("care_page")).get("add_friend");
        }
        return null;
    }

    /**
     * The safe_page section supplies five strings; each key is looked up independently, so a
     * missing key affects only its own method.
     */
    public static String safe_page_exigence_help() {
        if (mConfig != null && mConfig.get("safe_page") != null) {
            return (String) ((Map) mConfig.get("safe_page")).get("exigence_help");
        }
        return null;
    }

    public static String safe_page_title() {
        if (mConfig != null && mConfig.get("safe_page") != null) {
            return (String) ((Map) mConfig.get("safe_page")).get("title");
        }
        return null;
    }

    public static String safe_page_phone_tip() {
        if (mConfig != null && mConfig.get("safe_page") != null) {
            return (String) ((Map) mConfig.get("safe_page")).get("phone_tip");
        }
        return null;
    }

    public static String safe_page_tx_tip() {
        if (mConfig != null && mConfig.get("safe_page") != null) {
            return (String) ((Map) mConfig.get("safe_page")).get("tx_tip");
        }
        return null;
    }

    public static String safe_page_add_btn() {
        if (mConfig != null && mConfig.get("safe_page") != null) {
            return (String) ((Map) mConfig.get("safe_page")).get("add_btn");
        }
        return null;
    }

    /**
     * my_page entries are looked up purely by key, so the order of these methods has no effect on
     * the result.
     */
    public static String my_page_item1() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item1");
        }
        return null;
    }

    public static String my_page_item4() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item4");
        }
        return null;
    }

    public static String my_page_item5() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item5");
        }
        return null;
    }

    public static String my_page_item6() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item6");
        }
        return null;
    }

    public static String my_page_item2() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item2");
        }
        return null;
    }

    public static String my_page_item3() {
        if (mConfig != null && mConfig.get("my_page") != null) {
            return (String) ((Map) mConfig.get("my_page")).get("item3");
        }
        return null;
    }

    /**
     * The vip_page section holds eight keys read by the methods below, each returning null on its
     * own when absent.
     */
    public static String vip_page_title() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("title");
        }
        return null;
    }

    public static String vip_page_icon_item1() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("icon_item1");
        }
        return null;
    }

    public static String vip_page_icon_item2() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("icon_item2");
        }
        return null;
    }

    public static String vip_page_back_left() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("back_left");
        }
        return null;
    }

    public static String vip_page_back_right() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("back_right");
        }
        return null;
    }

    public static String vip_page_icon_item3() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("icon_item3");
        }
        return null;
    }

    public static String vip_page_icon_item4() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("icon_item4");
        }
        return null;
    }

    public static String vip_page_tip() {
        if (mConfig != null && mConfig.get("vip_page") != null) {
            return (String) ((Map) mConfig.get("vip_page")).get("tip");
        }
        return null;
    }

    /**
     * Both feedback_page methods read from one section, keyed "fankui_toast1" and "fankui_toast2".
     */
    public static String feedback_page_fankui_toast1() {
        if (mConfig != null && mConfig.get("feedback_page") != null) {
            return (String) ((Map) mConfig.get("feedback_page")).get("fankui_toast1");
        }
        return null;
    }

    public static String feedback_page_fankui_toast2() {
        if (mConfig != null && mConfig.get("feedback_page") != null) {
            return (String) ((Map) mConfig.get("feedback_page")).get("fankui_toast2");
        }
        return null;
    }

    /**
     * The share section supplies "title" and "sub_title"; for example, with
     * {"share":{"title":"Hi"}}, this returns "Hi" and share_sub_title returns null.
     */
    public static String share_title() {
        if (mConfig != null && mConfig.get("share") != null) {
            return (String) ((Map) mConfig.get("share")).get("title");
        }
        return null;
    }

    public static String share_sub_title() {
        if (mConfig != null && mConfig.get("share") != null) {
            return (String) ((Map) mConfig.get("share")).get("sub_title");
        }
        return null;
    }
}
