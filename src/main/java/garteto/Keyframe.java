package garteto;

import android.view.animation.Interpolator;

/**
 * A specific frame of animation, given by an input <code>fraction</code>
 * and an output value.
 */
public abstract class Keyframe implements Cloneable {

    /**
     * The time at which the value will hold true.
     */
    public float fraction;

    /**
     * The type of the value in this Keyframe.
     */
    public Class valueType;

    /**
     * The optional time interpolator for the interval preceding this keyframe.
     */
    public Interpolator interpolator = null;

    /**
     * Flag to indicate whether this keyframe has a valid value.
     */
    public boolean hasValue = false;

    /**
     * Constructs a float Keyframe object with the given time and no value.
     *
     * @param fraction The time, expressed as a value between 0 and 1, representing the fraction
     *                 of time elapsed of the overall animation duration.
     */
    public static Keyframe ofFloat(float fraction) {
        // The keyframe has hasValue false and x 0, so getValue returns 0 until x is assigned.
        return new FloatKeyframe(fraction);
    }

    public static Keyframe ofFloatWithValue(float fraction, float value) {
        // Unlike ofFloat, this marks the keyframe as having a value.
        return new FloatKeyframe(fraction, value);
    }

    /**
     * Gets the value for this Keyframe.
     *
     * @return The value for this Keyframe.
     */
    public abstract Object getValue();

    @Override
    public abstract Keyframe clone();

    /**
     * Gets the time for this keyframe, as a fraction of the overall animation duration.
     *
     * @return The time associated with this keyframe.
     */
    public float getFraction() {
        return fraction;
    }

    /**
     * Gets the optional interpolator for this Keyframe.
     *
     * @return The optional interpolator for this Keyframe.
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Sets the optional interpolator for this Keyframe.
     *
     * @param interpolator The optional interpolator for this Keyframe.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Keyframe holding a float value.
     */
    public static class FloatKeyframe extends Keyframe {

        /**
         * The value of this Keyframe, stored as a float.
         */
        public float x;

        /**
         * Constructs a Keyframe object with the given time and no value.
         */
        public FloatKeyframe(float fraction) {
            this.fraction = fraction;
            // valueType is the primitive float.class, not Float.class, even though getValue boxes
            // to Float.
            this.valueType = float.class;
        }

        /**
         * Constructs a Keyframe object with the given time and value.
         *
         * @param fraction The time, expressed as a value between 0 and 1, representing the fraction
         *                 of time elapsed of the overall animation duration.
         * @param x The value of this keyframe.
         */
        public FloatKeyframe(float fraction, float x) {
            // Neither constructor checks that fraction lies within 0 to 1.
            this.fraction = fraction;
            this.x = x;
            valueType = float.class;
            hasValue = true;
        }

        /**
         * Gets the value for this Keyframe.
         *
         * @return float The value of this Keyframe.
         */
        @Override
        public Object getValue() {
            // Autoboxes x to a Float on every call.
            return x;
        }

        /**
         * Gets the value for this Keyframe.
         *
         * @return float The value of this Keyframe.
         */
        public float getFloatValue() {
            return x;
        }

        @Override
        public FloatKeyframe clone() {
            // Built through the value constructor, then hasValue is copied from this
            // keyframe. The interpolator reference is shared, not copied.
            FloatKeyframe kfClone = new FloatKeyframe(getFraction(), x);
            kfClone.hasValue = hasValue;
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }
    }
}
