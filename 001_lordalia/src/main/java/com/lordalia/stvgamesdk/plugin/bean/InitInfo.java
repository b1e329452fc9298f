/*
 * Carries the login state for a user (token, device and user ids, names, and bind, freeze and
 * guest flags) and can travel between Android components as a Parcelable. The protected Parcel
 * constructor and writeToParcel read and write the same twelve fields in one fixed order, so a new
 * field must go at the same position in both. Static helpers keep the login user name in
 * preferences under YSDK_USER_NAME and patch the bind flag on the InitInfo held by the current
 * UserLogin.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

public class InitInfo extends BaseResult implements Parcelable {

    /**
     * 第一次是0 非第一次是1
     */
    private int fastLogin;

    /**
     * accessToken
     */
    private String accessToken;
    /**
     * vMacNum
     */
    private int vMacNum;

    /**
     *  uuidInt
     */
    private int uuidInt;

    /**
     * userType
     */
    private int userType;

    /**
     * userName
     */
    private String userName;


    /**
     * userNickName
     */
    private String userNickName;

    public int getThirdUserFlag() {
        return thirdUserFlag;
    }

    public void setThirdUserFlag(int thirdUserFlag) {
        this.thirdUserFlag = thirdUserFlag;
    }

    /**
     * thirdUserFlag
     */
    private int thirdUserFlag;
    /**
     * freezeFlag
     */
    private int freezeFlag;

    /**
     * refreezeReason
     */
    private String refreezeReason;
    /**
     * 绑定标记 0 是没有绑定了稻壳账号 更新时使用
     */
    private int bindFlag;

    /**
     * Leaves every field at its Java default: 0, null or false.
     */
    public InitInfo() {
    }

    /**
     * 是否游客登录
     */
    private boolean guestLogin;

    /**
     * bindFlag, guestLogin, freezeFlag, refreezeReason and thirdUserFlag are not set here and keep
     * their defaults.
     */
    public InitInfo(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName) {
        this.fastLogin = fastLogin;
        this.accessToken = accessToken;
        this.vMacNum = vMacNum;
        this.uuidInt = uuidInt;
        this.userType = userType;
        this.userName = userName;
        this.userNickName = userNickName;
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


    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor; newArray
     * only allocates the array and fills nothing.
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Reads must follow writeToParcel exactly: a Parcel carries no field names, so one swapped or
     * skipped read shifts every later value.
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
        // guestLogin travels as a byte; any nonzero byte reads back as true, matching the 1 or 0
        // written below.
        guestLogin = in.readByte() != 0;
        freezeFlag = in.readInt();
        refreezeReason = in.readString();
        thirdUserFlag = in.readInt();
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
        dest.writeByte((byte) (guestLogin ? 1 : 0));
        dest.writeInt(freezeFlag);
        dest.writeString(refreezeReason);
        dest.writeInt(thirdUserFlag);
    }

    /**
     * 把登陆的时候的 usernamd 保存起来
     *
     * @param username
     */
    public static void saveUserName(Context context,
                                    String username) {
        // The literal equals YSDK_USER_NAME, so this write and getUserName use the same key.
        PreferenceUitl.getInstance(context).saveString("ysdkUserName", username);
    }

    public final static String YSDK_USER_NAME = "ysdkUserName";

    public static void deleteUserName(Context context) {
        // Writes an empty string rather than removing the key, so getUserName returns "" both
        // after deletion and when nothing was ever saved.
        PreferenceUitl.getInstance(context).saveString(YSDK_USER_NAME, "");
    }

    /**
     * Changes only the in-memory InitInfo of the current login and persists nothing; it does
     * nothing when there is no UserLogin or it holds no InitInfo.
     */
    public static void setBindFlagWhenLogin(int flag) {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                initInfo.setBindFlag(flag);
            }
        }
    }

    public static String getUserName(Context context) {
        return PreferenceUitl.getInstance(context).getString(YSDK_USER_NAME, "");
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
}
