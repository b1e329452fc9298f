/*
 * Holds the account data used after SDK login (tokens, user IDs, names, and bind, freeze and guest
 * flags) and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must stay in step field by field. Static helpers store and read a few strings
 * (user name, user token, cloud user name, auto-login name) in preferences through PreferenceUitl,
 * each under its own fixed key. setBindFlagWhenLogin changes the bind flag on the InitInfo held by
 * the Launcher's UserLogin.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.BoundAccountDialog;

public class InitInfo extends BaseResult implements Parcelable {
    /**
     * Preference key that saveUserName and deleteUserName write and getUserName(Context) reads; it
     * is the only public key, the others are private.
     */
    public static final String YSDK_USER_NAME = "ysdkUserName";
    private static final String USER_CENTER_TK = "userTk";
    private static final String XY_CLOUD_USERNAME = "xyCloudUserName";
    private static final String AOTU_LOGIN_NAME = "aotuLoginName";

    private int fastLogin;
    private String accessToken;
    private int vMacNum;
    private int uuidInt;
    private int userType;
    private int freezeFlag;
    private String refreezeReason;
    private int thirdUserFlag;
    private String xyCloudUserName;
    private String isAutoLogin;
    public String getXyCloudUserName() {
        return xyCloudUserName;
    }

    public void setXyCloudUserName(String xyCloudUserName) {
        this.xyCloudUserName = xyCloudUserName;
    }

    public String getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(String isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    private String userName;
    private String userNickName;
    private int bindFlag;
    private String userTk;



    /**
     * Parcelled as a single byte, 1 for true and 0 for false, and rebuilt by comparing that byte
     * with 0.
     */
    private boolean guestLogin;

    public InitInfo() {}

    /**
     * Sets only the seven listed fields; bindFlag, freezeFlag and thirdUserFlag stay 0, userTk,
     * xyCloudUserName, refreezeReason and isAutoLogin stay null, and guestLogin stays false.
     */
    public InitInfo(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName,
                    String userNickName) {
        this.fastLogin = fastLogin;
        this.accessToken = accessToken;
        this.vMacNum = vMacNum;
        this.uuidInt = uuidInt;
        this.userType = userType;
        this.userName = userName;
        this.userNickName = userNickName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. isAutoLogin is not parcelled,
     * so after a round trip it comes back as null.
     */
    protected InitInfo(Parcel in) {
        fastLogin = in.readInt();
        accessToken = in.readString();
        vMacNum = in.readInt();
        uuidInt = in.readInt();
        userType = in.readInt();
        userName = in.readString();
        userNickName = in.readString();
        bindFlag = in.readInt();
        userTk = in.readString();
        xyCloudUserName = in.readString();
        guestLogin = in.readByte() != 0;
        freezeFlag = in.readInt();
        refreezeReason = in.readString();
        thirdUserFlag = in.readInt();
    }

    public int getFastLogin() {
        return fastLogin;
    }

    public void setFastLogin(int fastLogin) {
        this.fastLogin = fastLogin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getVMacNum() {
        return vMacNum;
    }

    public void setVMacNum(int vMacNum) {
        this.vMacNum = vMacNum;
    }

    public int getUuidInt() {
        return uuidInt;
    }

    public void setUuidInt(int uuidInt) {
        this.uuidInt = uuidInt;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public boolean isGuestLogin() {
        return guestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the contents mask is 0.
        return 0;
    }

    public int getThirdUserFlag() {
        return thirdUserFlag;
    }

    public void setThirdUserFlag(int thirdUserFlag) {
        this.thirdUserFlag = thirdUserFlag;
    }

    public String getUserTk() {
        return userTk;
    }

    public void setUserTk(String userTk) {
        this.userTk = userTk;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fastLogin);
        dest.writeString(accessToken);
        dest.writeInt(vMacNum);
        dest.writeInt(uuidInt);
        dest.writeInt(userType);
        dest.writeString(userName);
        dest.writeString(userNickName);
        dest.writeInt(bindFlag);
        dest.writeString(userTk);
        dest.writeString(xyCloudUserName);
        dest.writeByte((byte) (guestLogin ? 1 : 0));
        dest.writeInt(freezeFlag);
        dest.writeString(refreezeReason);
        dest.writeInt(thirdUserFlag);
    }

    /**
     * Android finds this creator by its public static name CREATOR to rebuild InitInfo objects and
     * arrays from a Parcel; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<InitInfo> CREATOR = new Parcelable.Creator<InitInfo>() {

        @Override
        public InitInfo createFromParcel(Parcel in) {
            return new InitInfo(in);
        }

        @Override
        public InitInfo[] newArray(int size) {
            return new InitInfo[size];
        }
    };

    //更新本地登录成功之后的账号绑定标志位
    public static void setBindFlagWhenLogin(int bindFlag){
        // Does nothing when the Launcher has no UserLogin yet or that login has no InitInfo;
        // otherwise it changes that shared instance in place, so every holder of it sees the new
        // flag.
        UserLogin login = Launcher.getInstance().getUserLogin();
        if(login != null){
            InitInfo info = login.getInitInfo();
            if(info != null){
                info.setBindFlag(bindFlag);
            }
        }
    }

    public static void saveUserName(Context context, String name) {
        // Writes under YSDK_USER_NAME through the given context; getUserName(Context) and
        // deleteUserName use the same key.
        PreferenceUitl.getInstance(context).saveString(YSDK_USER_NAME, name);
    }

    /**删除用户名**/
    public static void deleteUserName(Context context) {
        // Writes an empty string instead of removing the key, so getUserName(Context) afterwards
        // returns the same value as when nothing was ever saved.
        PreferenceUitl.getInstance(context).saveString(YSDK_USER_NAME,"");
    }

    /**获取用户名**/
    public static String getUserName(Context context) {
        // Reads through the context held by Launcher rather than the argument and falls back to an
        // empty string when the key is absent, so Launcher must already hold a context.
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(YSDK_USER_NAME, "");
    }

    public static void saveUserTk(Context context, String userTk){
        PreferenceUitl.getInstance(context).saveString( USER_CENTER_TK, userTk);
    }

    public static String getUserTk(Context context) {
        // Same lookup as getUserName(Context), under the user token key, with an empty string as
        // the fallback.
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(USER_CENTER_TK, "");
    }

    public int getFreezeFlag() {
        return freezeFlag;
    }

    public void setFreezeFlag(int freezeFlag) {
        this.freezeFlag = freezeFlag;
    }

    public String getRefreezeReason() {
        return refreezeReason;
    }

    public void setRefreezeReason(String refreezeReason) {
        this.refreezeReason = refreezeReason;
    }

    public static boolean isHasTk(Context context){
        // Returns false when the stored token is null or empty and, as a side effect, shows a
        // BoundAccountDialog built on the given context; with a stored token it returns true and
        // shows nothing.
        String tk = getUserTk(context);
        if(TextUtils.isEmpty(tk)){
            BoundAccountDialog boundAccountDialog = new BoundAccountDialog(context);
            boundAccountDialog.show();
            return false;
        }
        return true;
    }

    public static void saveXyCloudUsername(Context context, String username){
        PreferenceUitl.getInstance(context).saveString(XY_CLOUD_USERNAME, username);
    }
    public static String getXyCloudUsername(Context context){
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(XY_CLOUD_USERNAME, "");
    }
    public static void saveAotuLoginname(Context context, String username){
        // Logs the name at error level before storing it.
        LOG.e("autoname","saveAotuLoginname:"+username);
        PreferenceUitl.getInstance(context).saveString(AOTU_LOGIN_NAME, username);
    }

    public static String getAotuLoginname(Context context){
        // Reads the preference twice, once for the log line and once for the return value; both
        // reads use Launcher's context and default to an empty string.
        LOG.e("autoname","getAotuLoginname:"+ PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(AOTU_LOGIN_NAME, ""));
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(AOTU_LOGIN_NAME, "");
    }
}
