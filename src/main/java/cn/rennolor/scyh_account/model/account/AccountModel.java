package cn.rennolor.scyh_account.model.account;

public class AccountModel {
    private String id;
    private String account;
    private String nickname;
    private String sign;
    private String phone;
    private int sex;
    private String email;
    private String avator;

    public AccountModel() {
    }

    public AccountModel(Pojo_AccountResponse r) {
        id = r.getId_();
        account = r.getAccount_();
        nickname = r.getNickname_();
        sign = r.getSign_();
        phone = r.getPhone_();
        sex = r.getSex_();
        email = r.getEmail_();
        avator = r.getPortrait_();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
