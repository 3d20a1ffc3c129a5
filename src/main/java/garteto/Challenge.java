package garteto;

import java.util.List;

/**
 * A loyalty challenge. type is an ordinal of ChallengesAdapter.ChallengeType; progress is
 * number_of_occurrences of target_occurrences.
 */
public class Challenge implements Cloneable {
    public int type = 0;
    public String label = "";
    public String description = "";
    public int points = 0;
    public int number_of_occurrences = 0;
    public int target_occurrences = 0;
    public int is_completed = 0;
    public int is_disabled = 0;
    public String completed_datetime = "";

    @Override
    public Challenge clone() {
        try {
            return (Challenge) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Points of the first open (enabled, not completed) referral challenge, or 0 when there is
     * none.
     */
    public static int getInviteFriendChallengePoints() {
        List<Challenge> challenges = AppMediator.getInstance().getChallenges();
        if (challenges == null) {
            return 0;
        }
        for (Challenge challenge : challenges) {
            if (challenge.type == ChallengesAdapter.ChallengeType.c_numberOfReferrals.ordinal()
                    && challenge.is_completed == 0 && challenge.is_disabled == 0) {
                return challenge.points;
            }
        }
        return 0;
    }
}
