/*
 * Holds the logged-in user's session and location and mirrors part of it in SpUtil storage.
 * getInstance builds the one shared instance from stored values on first use; save writes userId,
 * token, mobile, mobile mask, VIP type and coordinates back; clear blanks the account fields and
 * then saves. Expire, updateTime, isLocation and formattedAddress live only in memory. The public
 * constructors build separate instances that touch neither the shared one nor storage.
 */
package com.zz.zero.model;

import android.text.TextUtils;

import com.common.util.SpUtil;

public class UserInfo {

    private Integer userId;
    private String expire;
    private String token;
    private String mobile;
    private Integer updateTime;
    private static UserInfo singleton;
    private String vipType;
    /**
     * Storage keys shared by getInstance and save; both must use the same key for a value to be
     * read back. Lan holds latitude and Lon holds longitude.
     */
    private static String TOKEN = "KToken";
    private static String USER_ID = "KUserId";
    private static String MOBLIE = "KMobile";
    private static String MOBLIEMASK = "kMOBLIEMASK";
    private static String VipType = "kVipType";
    private static String Lon = "kLon";
    private static String Lan = "kLan";

    private String formattedAddress;
    public String mToken = "";


    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    /**
     * A null or empty token reads as "", so callers can test it without a null check.
     */
    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads the token field of the shared instance, creating it from storage if needed; true only
     * for a non-empty token.
     */
    public static Boolean isLogin() {
        return !TextUtils.isEmpty(getInstance().token);
    }

    /**
     * Creates the instance under a lock on UserInfo.class, the same lock FriendModels and
     * MessageManager take. Storage is read only on creation, so later writes to stored values are
     * not reread here.
     */
    public static UserInfo getInstance() {
        if (singleton == null) {
            synchronized (UserInfo.class) {
                if (singleton == null) {
                    singleton = new UserInfo();
                    singleton.userId = SpUtil.getInt(USER_ID);
                    singleton.token = SpUtil.getString(TOKEN);
                    singleton.mobile = SpUtil.getString(MOBLIE);
                    singleton.mobileMask = SpUtil.getString(MOBLIEMASK);
                    singleton.vipType = SpUtil.getString(VipType);
                    String lan = SpUtil.getString(Lan);
                    String lon = SpUtil.getString(Lon);
                    // Coordinates are kept as strings in storage and parsed back here with
                    // Double.valueOf.
                    singleton.latitude = Double.valueOf(lan == "" ? "0" : lan);
                    singleton.longitude = Double.valueOf(lon == "" ? "0" : lon);

                }
            }
        }

        return singleton;
    }

    /**
     * In this overload vipType comes before mobileMask, the reverse of no other shown constructor,
     * so check argument order when calling it.
     */
    public UserInfo(Integer userId,
                    String expire,
                    String token,
                    String mobile,
                    Integer updateTime,
                    String vipType,
                    String mobileMask,
                    double la,
                    double lo,
                    boolean isL,
                    String formattedAddress

    ) {
        this.userId = userId;
        this.expire = expire;
        this.token = token;
        this.mobile = mobile;
        this.updateTime = updateTime;
        this.vipType = vipType;
        this.mobileMask = mobileMask;
        this.latitude = la;
        this.longitude = lo;
        this.isLocation = isL;
        this.formattedAddress=formattedAddress;
    }


    /**
     * Leaves vipType null, which isVip treats as VIP.
     */
    public UserInfo(Integer userId, String expire, String token, String mobile,String mobileMask, Integer updateTime,double la,double lo,boolean isL,String formattedAddress) {
        this.userId = userId;
        this.expire = expire;
        this.token = token;
        this.mobile = mobile;
        this.mobileMask =mobileMask;
        this.updateTime = updateTime;
        this.latitude=la;
        this.longitude=lo;
        this.isLocation=isL;
        this.formattedAddress=formattedAddress;
    }

    private UserInfo() {
    }


    private double latitude=0;//纬度
    private double longitude=0;//经度

    private String mobileMask;

    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    private boolean isLocation;

    /**
     * userId must be non-null because intValue is called on it. Coordinates are written by string
     * concatenation, e.g. 31.2 becomes "31.2", the form getInstance parses back.
     */
    public void save() {
        SpUtil.put(USER_ID, userId.intValue());
        SpUtil.put(TOKEN, token);
        SpUtil.put(MOBLIE, mobile);
        SpUtil.put(MOBLIEMASK, mobileMask);
        SpUtil.put(VipType, vipType);
        SpUtil.put(Lan, latitude + "");
        SpUtil.put(Lon, longitude + "");
    }

    /**
     * Sets userId to 0 rather than null so save can still call intValue. Coordinates, expire and
     * address are left as they were.
     */
    public void clear() {
        userId = 0;
        token = "";
        mobile = "";
        mobileMask = "";
        vipType = "";
        save();
    }


    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    /**
     * A null mask reads as "".
     */
    public String getMobileMask() {
        return mobileMask == null ? "" : mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    /**
     * Null vipType counts as VIP; otherwise only "0" means non-VIP, e.g. "0" gives false while "2"
     * or "" gives true.
     */
    public boolean isVip() {
        return vipType == null ? true : !vipType.equals("0");
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", expire='" + expire + '\'' +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", updateTime=" + updateTime +
                ", vipType='" + vipType + '\'' +
                ", mobileMask='" + mobileMask + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", isLocation=" + isLocation +
                ", formattedAddress='" + formattedAddress + '\'' +
                '}';
    }
}
