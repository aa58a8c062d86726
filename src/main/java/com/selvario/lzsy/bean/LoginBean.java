/*
 * Response of the login and change-password calls: a success flag, a message shown when success is
 * false, and on login the token and user fields.
 */
package com.selvario.lzsy.bean;

/**
 * 登录结果
 */
public class LoginBean {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Inner payload; any field absent from the JSON is left null.
     */
    public static class DataBean {
        private String token;
        private String userId;
        private String username;
        private String nickName;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
