/*
 * Plain data holder for one account, as returned by UserManager, with every field public and
 * mutable. The full constructor and the copy constructor assign the same sixteen fields in the
 * same order, and toString prints all of them.
 */
package com.lanrera.zxbook.user.account;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class User {
    /**
     * Neither constructor refers to this constant, so an id of -1 comes only from a caller passing
     * it.
     */
    public static final long UID_NONE = -1;
    //基本信息
    public long id;
    public String thirdPartyId;
    public String phone;
    public int status;
    public int sex;
    public String phoneRegion;
    //用户信息
    public String nickname;
    public String icon;
    public String safePassword;
    //创建信息
    public String createFrom;
    public String createIp;
    public String lmodifyIp;
    //token
    public String accessToken;
    public String refreshToken;
    public long lmodify;
    public long createTime;

    /**
     * Arguments follow field order, and many neighbours share a type; createFrom, createIp and
     * lmodifyIp, for example, are three Strings in a row, so swapped arguments still compile.
     */
    public User(long id, String thirdPartyId, String phone, int status, int sex, String phoneRegion, String nickname,
        String icon, String safePassword, String createFrom, String createIp, String lmodifyIp,
        String accessToken, String refreshToken, long lmodify, long createTime) {
        this.id = id;
        this.thirdPartyId = thirdPartyId;
        this.phone = phone;
        this.status = status;
        this.sex = sex;
        this.phoneRegion = phoneRegion;

        this.nickname = nickname;
        this.icon = icon;
        this.safePassword = safePassword;

        this.createFrom = createFrom;
        this.createIp = createIp;
        this.lmodifyIp = lmodifyIp;

        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.lmodify = lmodify;
        this.createTime = createTime;
    }

    /**
     * Copies field by field. Every field is a primitive or an immutable String, so the copy shares
     * no mutable state with the source, and changing either one later leaves the other alone. A
     * null source throws NullPointerException at the first read.
     */
    public User(User user) {
        id = user.id;
        thirdPartyId = user.thirdPartyId;
        phone = user.phone;
        status = user.status;
        sex = user.sex;
        phoneRegion = user.phoneRegion;

        nickname = user.nickname;
        icon = user.icon;
        safePassword = user.safePassword;

        createFrom = user.createFrom;
        createIp = user.createIp;
        lmodifyIp = user.lmodifyIp;

        accessToken = user.accessToken;
        refreshToken = user.refreshToken;
        lmodify = user.lmodify;
        createTime = user.createTime;
    }


    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", thirdPartyId='" + thirdPartyId + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", sex=" + sex +
                ", phoneRegion='" + phoneRegion + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", safePassword='" + safePassword + '\'' +
                ", createFrom='" + createFrom + '\'' +
                ", createIp='" + createIp + '\'' +
                ", lmodifyIp='" + lmodifyIp + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", lmodify=" + lmodify +
                ", createTime=" + createTime +
                '}';
    }
}
