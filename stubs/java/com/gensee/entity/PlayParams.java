// Stand-in for the live-class kit's com.gensee.entity.PlayParams (not served): the join parameters
// of a live or recorded class.
package com.gensee.entity;

import com.gensee.common.ServiceType;

/**
 * Holds join parameters that only its setters fill; the GSLive stub logs them through Gson, which
 * omits any field left unset.
 */
public class PlayParams {
    private String domain;
    private String number;
    private String play_type;
    private ServiceType serviceType;
    private String loginAccount;
    private String loginPwd;
    private String nickName;
    private String joinPwd;
    private String k;
    private Boolean vodOnlyAudio;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setVodOnlyAudio(boolean vodOnlyAudio) {
        this.vodOnlyAudio = vodOnlyAudio;
    }
}
