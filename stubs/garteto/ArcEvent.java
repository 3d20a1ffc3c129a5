// Stand-in: the name HomeRewardsFragment uses for DecoView's DecoEvent (ArcEvent.Builder is DecoEvent.Builder).
package garteto;

public class ArcEvent extends DecoEvent {
    private ArcEvent(Builder builder) {
        super(builder);
    }
}
