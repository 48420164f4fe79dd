package cn.rennolor.scyh_account.model.app;

public class Pojo_AppModel {
    private int status_;
    private int ad_display;
    private int vip_support_;
    private String vip_title_;
    private String vip_sub_;
    private int offline_login_;
    private String json_share_;
    private String json_mob_;
    private String kefu_name_;
    private String kefu_code_;
    private String telephone_;
    private String clause;
    private String plicy;
    private String huawei_version_;
    private String mi_version_;
    private String vivo_version_;
    private String oppo_version_;
    private String samsung_version_;

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public int getAd_display() {
        return ad_display;
    }

    public void setAd_display(int ad_display) {
        this.ad_display = ad_display;
    }

    public int getVip_support_() {
        return vip_support_;
    }

    public void setVip_support_(int vip_support_) {
        this.vip_support_ = vip_support_;
    }

    public String getVip_title_() {
        return vip_title_;
    }

    public void setVip_title_(String vip_title_) {
        this.vip_title_ = vip_title_;
    }

    public String getVip_sub_() {
        return vip_sub_;
    }

    public void setVip_sub_(String vip_sub_) {
        this.vip_sub_ = vip_sub_;
    }

    public int getOffline_login_() {
        return offline_login_;
    }

    public void setOffline_login_(int offline_login_) {
        this.offline_login_ = offline_login_;
    }

    public String getJson_share_() {
        return json_share_;
    }

    public void setJson_share_(String json_share_) {
        this.json_share_ = json_share_;
    }

    public String getJson_mob_() {
        return json_mob_;
    }

    public void setJson_mob_(String json_mob_) {
        this.json_mob_ = json_mob_;
    }

    public String getKefu_name_() {
        return kefu_name_;
    }

    public void setKefu_name_(String kefu_name_) {
        this.kefu_name_ = kefu_name_;
    }

    public String getKefu_code_() {
        return kefu_code_;
    }

    public void setKefu_code_(String kefu_code_) {
        this.kefu_code_ = kefu_code_;
    }

    public String getTelephone_() {
        return telephone_;
    }

    public void setTelephone_(String telephone_) {
        this.telephone_ = telephone_;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getPlicy() {
        return plicy;
    }

    public void setPlicy(String plicy) {
        this.plicy = plicy;
    }

    public String getHuawei_version_() {
        return huawei_version_;
    }

    public void setHuawei_version_(String huawei_version_) {
        this.huawei_version_ = huawei_version_;
    }

    public String getMi_version_() {
        return mi_version_;
    }

    public void setMi_version_(String mi_version_) {
        this.mi_version_ = mi_version_;
    }

    public String getVivo_version_() {
        return vivo_version_;
    }

    public void setVivo_version_(String vivo_version_) {
        this.vivo_version_ = vivo_version_;
    }

    public String getOppo_version_() {
        return oppo_version_;
    }

    public void setOppo_version_(String oppo_version_) {
        this.oppo_version_ = oppo_version_;
    }

    public String getSamsung_version_() {
        return samsung_version_;
    }

    public void setSamsung_version_(String samsung_version_) {
        this.samsung_version_ = samsung_version_;
    }
}
