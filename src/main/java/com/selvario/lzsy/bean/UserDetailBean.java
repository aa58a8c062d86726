/*
 * Response of getDetailedUser; data holds the email, organisation name, phone and position, each
 * null when the JSON leaves it out.
 */
package com.selvario.lzsy.bean;

/**
 * 用户详情
 */
public class UserDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String email;
        private String orgName;
        private String phone;
        private String position;

        public String getEmail() {
            return email;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPosition() {
            return position;
        }
    }
}
