/*
 * Gson model for the user reply. data nests a user object (id, state, token, refresh token,
 * invite) and a token object holding only a userId. Gson fills the private fields by reflection
 * and leaves absent ones null.
 */
package com.rennorio.bean;

public class UserInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;
        private TokenBean token;

        public UserBean getUser() {
            return user;
        }

        public TokenBean getToken() {
            return token;
        }
    }

    public static class UserBean {
        private String id;
        private String state;
        private String token;
        /**
         * The snake_case name has to equal the JSON key, as no SerializedName mapping is given.
         */
        private String refresh_token;
        private String invite;

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public String getToken() {
            return token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getInvite() {
            return invite;
        }
    }

    public static class TokenBean {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
