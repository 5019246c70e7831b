/*
 * Holds a ranking: a rank time and title as strings, a separate User entry, and a list of ranked
 * entries. User and RankingList share rank, nickname and monthly_amount. Only User has
 * join_rank_amount, and only RankingList has avatar_url. The list is stored and returned as given,
 * without sorting by rank.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * 热门勋章榜
 */
public class MedalTop {

    private String rank_time;
    private String rank_title;
    private User user;
    private List<RankingList> ranking_list;

    public String getRank_time() {
        return rank_time;
    }

    public void setRank_time(String rank_time) {
        this.rank_time = rank_time;
    }

    public String getRank_title() {
        return rank_title;
    }

    public void setRank_title(String rank_title) {
        this.rank_title = rank_title;
    }

    /**
     * Returns null until setUser is called. When the entry exists but its rank was never set, rank
     * reads as 0.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so changes through it affect this object. Its order is
     * whatever the setter received.
     */
    public List<RankingList> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(List<RankingList> ranking_list) {
        this.ranking_list = ranking_list;
    }

    public static class User {
        private int rank;
        private String nickname;
        private int monthly_amount;
        /**
         * An int separate from rank and monthly_amount, and nothing here relates it to either.
         */
        private int join_rank_amount;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getMonthly_amount() {
            return monthly_amount;
        }

        public void setMonthly_amount(int monthly_amount) {
            this.monthly_amount = monthly_amount;
        }

        public int getJoin_rank_amount() {
            return join_rank_amount;
        }

        public void setJoin_rank_amount(int join_rank_amount) {
            this.join_rank_amount = join_rank_amount;
        }
    }

    public static class RankingList {
        private int rank;
        private String nickname;
        private String avatar_url;
        private int monthly_amount;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getMonthly_amount() {
            return monthly_amount;
        }

        public void setMonthly_amount(int monthly_amount) {
            this.monthly_amount = monthly_amount;
        }
    }
}
