/*
 * Keeps account, guide and device settings in memory, mirrored to the PreferenceUtil store. The
 * first instance() call builds the singleton, whose constructor loads every key once through
 * read(); getters then return the cached fields and never reread storage. Each setter updates its
 * field and writes the same value under its key, so cache and store agree as long as writes go
 * through this class. loginOut() clears the account fields through those setters and leaves the
 * device id, avatar name, guide flags, clear-version flag, keyboard height and debug flag in
 * place.
 */
package com.kk.common.util;

public class Setting {
    /**
     * Keys under which each value is stored; renaming one means values already saved under the old
     * key are no longer read.
     */
    public final static String KEY_DEVICES_UUID = "devices_uuid";
    public final static String KEY_AVATAR_NAME = "avatar_name";
    public final static String KEY_LICENSE = "key_license";
    public final static String KEY_COPYRIGHT_PATH = "key_copyright_path";
    public final static String KEY_LICENSE_PATH = "key_license_path";
    public final static String KEY_ID_BACK = "key_id_back";
    public final static String KEY_PERSONAL_CP = "key_personal_cp";
    public final static String KEY_TOKEN = "key_user_token";
    public final static String KEY_SELF_ID = "key_user_id";
    public final static String KEY_SELF_NAME = "key_self_name";
    public final static String KEY_IS_SELF = "key_if_self";
    public final static String KEY_IS_SHOW_SHARE_GUIDE = "is_show_share_guide";
    public final static String KEY_IS_SHOW_ADD_SONG_GUIDE = "is_show_add_song_guide";
    public final static String KEY_KEYBOARD_HEIGHT = "key_board_height";
    public final static String KEY_IS_DEBUG = "key_is_debug";
    /**
     * Private, unlike the other keys, so other classes reach this flag only through
     * setHasClearVersion and getHasClearVersion.
     */
    private final static String KEY_HAS_CLEAR_VERSION = "clear_version";

    /**
     * In-memory copies of the stored values, filled by read() and changed afterwards only by the
     * setters below.
     */
    private String devicesUUid;
    private String avatarFileName;
    //营业执照名字
    private String licenseName;
    //营业执照地址
    private String licensePath;
    //版权证书地址
    private String copyrightPath;
    //身份证反面
    private String idBackPath;
    //个人cp证书
    private String personalCPPath;
    private String userToken;
    private String selfName;
    private boolean isDebug;
    /**
     * Stays 0 when no id was ever saved, the same value loginOut() writes.
     */
    private int userId;
    private boolean isSelf;
    private boolean isShowShareGuide;
    private boolean isShowAddSongGuide;
    private boolean hasClearVersion;

    private int mKeyBoardHeight;

    /**
     * volatile so the double-checked locking in instance() publishes a fully built object.
     */
    private static volatile Setting sInstance;

    /**
     * The first call runs the constructor and so reads every key; PreferenceUtil.instance() is
     * created then as well if it does not exist yet.
     */
    public static Setting instance() {
        if (sInstance == null) {
            synchronized (Setting.class) {
                if (sInstance == null) {
                    sInstance = new Setting();
                }
            }
        }
        return sInstance;
    }

    /**
     * Values are loaded once here; anything written straight to PreferenceUtil under these keys
     * later is not seen by the getters until the next process start.
     */
    private Setting() {
        read();
    }

    /**
     * Loads every value the setters save; one never saved reads as null, 0 or false.
     */
    private void read() {
        // The device id falls back to an empty string, while the other string settings fall back
        // to null.
        devicesUUid = PreferenceUtil.instance().getString(KEY_DEVICES_UUID, "");
        isDebug = PreferenceUtil.instance().getBoolean(KEY_IS_DEBUG, false);
        avatarFileName = PreferenceUtil.instance().getString(KEY_AVATAR_NAME, null);
        licenseName = PreferenceUtil.instance().getString(KEY_LICENSE, null);
        licensePath = PreferenceUtil.instance().getString(KEY_LICENSE_PATH, null);
        copyrightPath = PreferenceUtil.instance().getString(KEY_COPYRIGHT_PATH, null);
        idBackPath = PreferenceUtil.instance().getString(KEY_ID_BACK, null);
        personalCPPath = PreferenceUtil.instance().getString(KEY_PERSONAL_CP, null);
        userToken = PreferenceUtil.instance().getString(KEY_TOKEN, null);
        selfName = PreferenceUtil.instance().getString(KEY_SELF_NAME, null);
        userId = PreferenceUtil.instance().getInt(KEY_SELF_ID, 0);
        isSelf = PreferenceUtil.instance().getBoolean(KEY_IS_SELF, false);
        isShowShareGuide = PreferenceUtil.instance().getBoolean(KEY_IS_SHOW_SHARE_GUIDE, false);
        isShowAddSongGuide = PreferenceUtil.instance().getBoolean(KEY_IS_SHOW_ADD_SONG_GUIDE, false);
        hasClearVersion = PreferenceUtil.instance().getBoolean(KEY_HAS_CLEAR_VERSION, false);
        mKeyBoardHeight = PreferenceUtil.instance().getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Writes empty strings rather than null, so after a logout getToken() returns "" and a restart
     * reads "" back, not the null of a fresh install; the user id becomes 0 and the last-is-self
     * flag false.
     */
    public void loginOut() {
        setLastIsSelf(false);
        setCopyrightPath("");
        setLicensePath("");
        setLincenseName("");
        setPersonalCPPath("");
        setIdBackPath("");
        setToken("");
        setUserId(0);
        setSelfName("");
    }

    /**
     * Stored as well, so read() brings it back at the next start.
     */
    public void setHasClearVersion(boolean hasClearVersion) {
        this.hasClearVersion = hasClearVersion;
        PreferenceUtil.instance().setBoolean(KEY_HAS_CLEAR_VERSION, hasClearVersion);
    }

    public boolean getHasClearVersion() {
        return hasClearVersion;
    }

    public String getDevicesUUid() {
        return devicesUUid;
    }

    public void setDevicesUUid(String devicesUUid) {
        // The field is set before the write, and apply() updates the shared in-memory values at
        // once, so getters see the new id immediately even though the disk write finishes later.
        this.devicesUUid = devicesUUid;
        PreferenceUtil.instance().setString(KEY_DEVICES_UUID, devicesUUid);
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
        PreferenceUtil.instance().setString(KEY_AVATAR_NAME, avatarFileName);
    }

    public String getLincenseName() {
        return licenseName;
    }

    public void setLincenseName(String licenseName) {
        this.licenseName = licenseName;
        PreferenceUtil.instance().setString(KEY_LICENSE, licenseName);
    }

    public String getLicensePath() {
        return licensePath;
    }

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
        PreferenceUtil.instance().setString(KEY_LICENSE_PATH, licensePath);
    }

    public String getCopyrightPath() {
        return copyrightPath;
    }

    public void setCopyrightPath(String copyrightPath) {
        this.copyrightPath = copyrightPath;
        PreferenceUtil.instance().setString(KEY_COPYRIGHT_PATH, copyrightPath);
    }

    public String getSelfName() {
        return selfName;
    }

    public void setSelfName(String selfName) {
        this.selfName = selfName;
        PreferenceUtil.instance().setString(KEY_SELF_NAME, selfName);
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Stored as an int under KEY_SELF_ID; a read with no saved value gives 0.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        PreferenceUtil.instance().setInt(KEY_SELF_ID, userId);
    }

    public String getToken() {
        return userToken;
    }

    /**
     * The stored value is the field just assigned, so passing null stores null and getToken()
     * returns null until the next setToken().
     */
    public void setToken(String token) {
        this.userToken = token;
        PreferenceUtil.instance().setString(KEY_TOKEN, userToken);
    }

    public String getIdBackPath() {
        return idBackPath;
    }

    public void setIdBackPath(String idBackPath) {
        this.idBackPath = idBackPath;
        PreferenceUtil.instance().setString(KEY_ID_BACK, this.idBackPath);
    }

    public String getPersonalCPPath() {
        return personalCPPath;
    }

    public void setPersonalCPPath(String personalCPPath) {
        this.personalCPPath = personalCPPath;
        PreferenceUtil.instance().setString(KEY_PERSONAL_CP, personalCPPath);
    }

    public boolean getLastIsSelf() {
        return isSelf;
    }

    /**
     * Stored under KEY_IS_SELF; loginOut() resets it to false.
     */
    public void setLastIsSelf(boolean lastIsSelf) {
        this.isSelf = lastIsSelf;
        PreferenceUtil.instance().setBoolean(KEY_IS_SELF, isSelf);
    }

    public boolean isShowShareGuide() {
        return isShowShareGuide;
    }

    /**
     * Persisted at once, so a value set here is what read() loads at the next start; an install
     * that never set it reads false.
     */
    public void setShowShareGuide(boolean showShareGuide) {
        isShowShareGuide = showShareGuide;
        PreferenceUtil.instance().setBoolean(KEY_IS_SHOW_SHARE_GUIDE, isShowShareGuide);
    }

    public boolean isShowAddSongGuide() {
        return isShowAddSongGuide;
    }

    public void setShowAddSongGuide(boolean showAddSongGuide) {
        isShowAddSongGuide = showAddSongGuide;
        PreferenceUtil.instance().setBoolean(KEY_IS_SHOW_ADD_SONG_GUIDE, isShowAddSongGuide);
    }

    public int getKeyBoardHeight() {
        return mKeyBoardHeight;
    }

    /**
     * Kept as an int in the store; read() falls back to 0 when it was never set.
     */
    public void setKeyBoardHeight(int keyBoardHeight) {
        mKeyBoardHeight = keyBoardHeight;
        PreferenceUtil.instance().setInt(KEY_KEYBOARD_HEIGHT, mKeyBoardHeight);
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Persisted, so the debug flag keeps its value across restarts until changed here; read()
     * loads false when it was never set.
     */
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
        PreferenceUtil.instance().setBoolean(KEY_IS_DEBUG, isDebug);
    }
}
