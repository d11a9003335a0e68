/*
 * Models a user profile response on top of the shared Result base, split into a Data block of
 * account fields and a Datas block of earnings figures. Data is a static nested class and Datas an
 * inner class, so a Data can be built on its own while a Datas built with new needs an enclosing
 * UserInfoResult. Apart from the two toString methods, the code only stores and returns values.
 * Money figures are doubles in some places and strings in others, so comparing them needs a
 * conversion.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 用户信息
 */
public class UserInfoResult extends Result {

    /**
     * Holds the account fields; null until set.
     */
    private Data data;
    /**
     * Holds the earnings figures, kept apart from data; also null until set.
     */
    private Datas datas;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns the same object that setDatas stored, without making a copy.
     */
    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * Prints only data and leaves out datas, so output from this method does not show the earnings
     * block.
     */
    @Override
    public String toString() {
        return "UserInfoResult [data=" + data + "]";
    }

    /**
     * Static, so a Data holds no reference to a UserInfoResult and can be created without one.
     */
    public static class Data {
        private String avatar;
        private String email;
        private String nickname;
        private String username;

        /**
         * Accessor pairs sit between field declarations; Java allows fields to be declared after
         * the methods that use them, so this order has no effect.
         */
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Most of these values are strings, including id, mobile and point, and nothing here
         * parses them.
         */
        private String gender;
        private String id;  // 用户id
        private String mobile;  // 手机号码
        /**
         * A double, so it reads 0.0 when missing, while sum_money, renwu_money and yao_money are
         * strings that stay null when missing.
         */
        private double money; // 账户余额
        private String point;
        private String update_time;
        private String real_name;
        private String alipay;   // 支付宝账号
        private String sum_money;  // 总赚余额
        private String prev_user_id;
        private String share_type;
        /**
         * renwu_money and yao_money are stored as text and are not added to money or sum_money
         * anywhere in this class.
         */
        private String renwu_money;
        private String yao_money;

        public String getBan_info() {
            return ban_info;
        }

        public void setBan_info(String ban_info) {
            this.ban_info = ban_info;
        }

        /**
         * Declared after its accessors; the position does not change its default of null.
         */
        private String ban_info;
        private String sum_point;
        private String last_login_time;  // 最后登录时间
        private String next_user_count;
        private String last_login_ip; // 最后登录ip
        private String reg_time;
        private String logins;
        private String invite;
        private String invite_link_android;
        private String invite_title;
        private String invite_content;
        private String logo_url;
        /**
         * A double kept separately from money; nothing here subtracts one from the other.
         */
        private double freeze_money;
        /**
         * A field separate from id with its own accessors, so setting one leaves the other
         * unchanged.
         */
        private String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public double getFreeze_money() {
            return freeze_money;
        }

        public void setFreeze_money(double freeze_money) {
            this.freeze_money = freeze_money;
        }

        public String getShare_type() {
            return share_type;
        }

        public void setShare_type(String share_type) {
            this.share_type = share_type;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getInvite() {
            return invite;
        }

        public void setInvite(String invite) {
            this.invite = invite;
        }

        public String getInvite_link_android() {
            return invite_link_android;
        }

        public void setInvite_link_android(String invite_link_android) {
            this.invite_link_android = invite_link_android;
        }

        public String getInvite_title() {
            return invite_title;
        }

        public void setInvite_title(String invite_title) {
            this.invite_title = invite_title;
        }

        public String getInvite_content() {
            return invite_content;
        }

        public void setInvite_content(String invite_content) {
            this.invite_content = invite_content;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLast_login_ip() {
            return last_login_ip;
        }

        public void setLast_login_ip(String last_login_ip) {
            this.last_login_ip = last_login_ip;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public String getLogins() {
            return logins;
        }

        public void setLogins(String logins) {
            this.logins = logins;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Returns the stored double with no rounding or formatting.
         */
        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getNext_user_count() {
            return next_user_count;
        }

        public void setNext_user_count(String next_user_count) {
            this.next_user_count = next_user_count;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getPrev_user_id() {
            return prev_user_id;
        }

        public void setPrev_user_id(String prev_user_id) {
            this.prev_user_id = prev_user_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getRenwu_money() {
            return renwu_money;
        }

        public void setRenwu_money(String renwu_money) {
            this.renwu_money = renwu_money;
        }

        public String getSum_money() {
            return sum_money;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }

        public String getSum_point() {
            return sum_point;
        }

        public void setSum_point(String sum_point) {
            this.sum_point = sum_point;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getYao_money() {
            return yao_money;
        }

        public void setYao_money(String yao_money) {
            this.yao_money = yao_money;
        }

        /**
         * Prints 21 fields in alphabetical order of name. It leaves out username, share_type,
         * ban_info, the four invite fields, logo_url, freeze_money and _id, so these never appear
         * in its output.
         */
        @Override
        public String toString() {
            return "Data [alipay=" + alipay + ", avatar=" + avatar
                    + ", email=" + email + ", gender=" + gender + ", id=" + id
                    + ", last_login_ip=" + last_login_ip
                    + ", last_login_time=" + last_login_time + ", logins="
                    + logins + ", mobile=" + mobile + ", money=" + money
                    + ", next_user_count=" + next_user_count + ", nickname="
                    + nickname + ", point=" + point + ", prev_user_id="
                    + prev_user_id + ", real_name=" + real_name
                    + ", reg_time=" + reg_time + ", renwu_money=" + renwu_money
                    + ", sum_money=" + sum_money + ", sum_point=" + sum_point
                    + ", update_time=" + update_time + ", yao_money="
                    + yao_money + "]";
        }
    }

    /**
     * An inner class, unlike Data. Its five amounts are doubles that default to 0.0 and is_show is
     * an int that defaults to 0, so an absent figure reads as zero rather than null.
     */
    public class Datas {
        private double today;
        private double yesterday;
        private double invite_money;
        private double parent_money;
        private double accrued_money;
        private int is_show;

        public double getToday() {
            return today;
        }

        public void setToday(double today) {
            this.today = today;
        }

        public double getYesterday() {
            return yesterday;
        }

        public void setYesterday(double yesterday) {
            this.yesterday = yesterday;
        }

        public double getInvite_money() {
            return invite_money;
        }

        public void setInvite_money(double invite_money) {
            this.invite_money = invite_money;
        }

        public double getParent_money() {
            return parent_money;
        }

        public void setParent_money(double parent_money) {
            this.parent_money = parent_money;
        }

        public double getAccrued_money() {
            return accrued_money;
        }

        public void setAccrued_money(double accrued_money) {
            this.accrued_money = accrued_money;
        }

        /**
         * Returns the raw int; this class gives no meaning to particular values.
         */
        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

    }
}
