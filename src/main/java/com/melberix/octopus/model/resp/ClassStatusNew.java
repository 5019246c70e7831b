package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * Class status with the IM credentials needed to join it: next is the current or upcoming class,
 * token holds the teachers' IM user names and one token per IM platform ("RC", "P_EA").
 */
public class ClassStatusNew {
    public ClassStatus next;
    public Token token;

    public static class Token {
        public UserName username;
        public TokenList token;
    }

    public static class UserName {
        public List<UserInfo> user_info;
    }

    public static class UserInfo {
        public int id;
        public String username;
    }

    public static class TokenList {
        public List<TokenInfo> token_info;
    }

    public static class TokenInfo {
        public String platform;
        public String token;
        public String im_user_id;
    }
}
