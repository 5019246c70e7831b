/*
 * Bundles three flags with a nested Score of five int ratings. Score stays null unless setScore is
 * called, and the flags default to false. The ratings are plain ints with no range checking, so
 * any bounds come from whoever fills them.
 */
package com.melberix.octopus.model.resp;

public class GetInvitation {
    private boolean is_have_audition_report;
    private boolean is_have_trainer_treasure;
    private Score score;
    private boolean show_class_invitation;

    /**
     * Returns null until a Score is set, so read ratings only after a null check.
     */
    public Score getScore() {
        return score;
    }

    /**
     * Uses a get prefix for a boolean where the other flags use is. Java bean introspection
     * accepts both forms, giving a property named show_class_invitation.
     */
    public boolean getShow_class_invitation() {
        return show_class_invitation;
    }

    public boolean isIs_have_audition_report() {
        return is_have_audition_report;
    }

    public boolean isIs_have_trainer_treasure() {
        return is_have_trainer_treasure;
    }

    public void setIs_have_audition_report(boolean is_have_audition_report) {
        this.is_have_audition_report = is_have_audition_report;
    }

    public void setIs_have_trainer_treasure(boolean is_have_trainer_treasure) {
        this.is_have_trainer_treasure = is_have_trainer_treasure;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public void setShow_class_invitation(boolean show_class_invitation) {
        this.show_class_invitation = show_class_invitation;
    }

    /**
     * Keeps each rating as a separate int and computes no total or average. For ratings of 4, 3,
     * 5, 2 and 4, an int average would be 18 / 5 = 3, because integer division drops the fraction.
     */
    public static class Score {
        private int active_score;
        private int communication_ability_score;
        private int focus_ability_score;
        private int leanring_efficiency_score;
        private int logical_thinking_score;

        public int getActive_score() {
            return active_score;
        }

        public int getCommunication_ability_score() {
            return communication_ability_score;
        }

        public int getFocus_ability_score() {
            return focus_ability_score;
        }

        public int getLeanring_efficiency_score() {
            return leanring_efficiency_score;
        }

        public int getLogical_thinking_score() {
            return logical_thinking_score;
        }

        public void setActive_score(int active_score) {
            this.active_score = active_score;
        }

        public void setCommunication_ability_score(int communication_ability_score) {
            this.communication_ability_score = communication_ability_score;
        }

        public void setFocus_ability_score(int focus_ability_score) {
            this.focus_ability_score = focus_ability_score;
        }

        public void setLeanring_efficiency_score(int leanring_efficiency_score) {
            this.leanring_efficiency_score = leanring_efficiency_score;
        }

        public void setLogical_thinking_score(int logical_thinking_score) {
            this.logical_thinking_score = logical_thinking_score;
        }
    }
}
