package cn.rennolor.scyh_account.model.account;

import cn.rennolor.scyh_account.model.vip.VipResponseModel;

public class Pojo_AccountResponse {
    private String id_;
    private String account_;
    private String nickname_;
    private String sign_;
    private String phone_;
    private int sex_;
    private String email_;
    private String portrait_;
    private String password_;
    private VipResponseModel vip;

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getAccount_() {
        return account_;
    }

    public void setAccount_(String account_) {
        this.account_ = account_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getSign_() {
        return sign_;
    }

    public void setSign_(String sign_) {
        this.sign_ = sign_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public int getSex_() {
        return sex_;
    }

    public void setSex_(int sex_) {
        this.sex_ = sex_;
    }

    public String getEmail_() {
        return email_;
    }

    public void setEmail_(String email_) {
        this.email_ = email_;
    }

    public String getPortrait_() {
        return portrait_;
    }

    public void setPortrait_(String portrait_) {
        this.portrait_ = portrait_;
    }

    public String getPassword_() {
        return password_;
    }

    public void setPassword_(String password_) {
        this.password_ = password_;
    }

    public VipResponseModel getVip() {
        return vip;
    }

    public void setVip(VipResponseModel vip) {
        this.vip = vip;
    }
}
