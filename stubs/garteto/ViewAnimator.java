// Stand-in for a library internal: androidx core's ViewPropertyAnimatorCompat
package garteto;
public class ViewAnimator {
}
