package garteto;

/** ContextCompat under the short name some screens use (t8.d = getColor, t8.f = getDrawable). */
public class t8 extends ContextCompat {
}
