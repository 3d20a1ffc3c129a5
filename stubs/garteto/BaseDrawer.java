// Stand-in for a library internal: CardView's base implementation that installs the shared round-rect renderer.
package garteto;

public abstract class BaseDrawer {
    public abstract void installRenderer();
}
