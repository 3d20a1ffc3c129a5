// Stand-in for DecoView's DecoEvent (arc-chart library, not served): moves one series of a DecoView to a new position.
package garteto;

public class DecoEvent {
    public final float endPosition;
    public final int index;
    public final long delay;
    public final long duration;
    public final ExecuteEventListener listener;

    protected DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
        listener = builder.listener;
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public static class Builder {
        float endPosition;
        int index;
        long delay;
        long duration = -1L;
        ExecuteEventListener listener;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        /** Without a duration the series' spin duration is used. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
