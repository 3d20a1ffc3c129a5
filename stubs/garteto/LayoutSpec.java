// Stand-in for a library internal: ConstraintLayout's VirtualLayout measure types
package garteto;
public class LayoutSpec {
    public static class Params {
    }
    public interface Listener {
    }
}
