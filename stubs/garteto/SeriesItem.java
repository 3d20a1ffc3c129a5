// Stand-in for DecoView's SeriesItem (arc-chart library, not served): one arc of a DecoView with its colour, range and position.
package garteto;

/**
 * Unlike DecoView's SeriesItem, only colour, range, line width, spin duration, empty-point and cap
 * settings are kept; the library class has more, such as inset and interpolator.
 */
public class SeriesItem {
    public int color;
    public float min;
    public float max;
    public float position;
    public float lineWidth;
    public long spinDuration;
    public boolean showPointWhenEmpty;
    public boolean capRounded;
    public Runnable onChange;

    protected SeriesItem(Builder builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        lineWidth = builder.lineWidth;
        spinDuration = builder.spinDuration;
        showPointWhenEmpty = builder.showPointWhenEmpty;
        capRounded = builder.capRounded;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        changed();
    }

    void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public static class Builder {
        int color;
        float min = 0f;
        float max = 100f;
        float initial = 0f;
        float lineWidth = 30f;
        long spinDuration = 1000L;
        boolean showPointWhenEmpty = true;
        boolean capRounded = true;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setSpinDuration(long spinDuration) {
            this.spinDuration = spinDuration;
            return this;
        }

        public Builder setShowPointWhenEmpty(boolean show) {
            this.showPointWhenEmpty = show;
            return this;
        }

        public Builder setCapRounded(boolean rounded) {
            this.capRounded = rounded;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
