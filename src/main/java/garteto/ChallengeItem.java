package garteto;

import java.util.List;

/**
 * Challenge lookups for the rate-order thank-you screen.
 */
public class ChallengeItem {

    /**
     * Points of the first open (enabled, not completed) rating challenge, or 0 when there is none.
     */
    public static long getRateAppChallengePoints() {
        List<Challenge> challenges = AppMediator.getInstance().getChallenges();
        if (challenges == null) {
            return 0;
        }
        for (Challenge challenge : challenges) {
            if (challenge.type == ChallengesAdapter.ChallengeType.c_numberOfOrdersRated.ordinal()
                    && challenge.is_completed == 0 && challenge.is_disabled == 0) {
                return challenge.points;
            }
        }
        return 0;
    }
}
