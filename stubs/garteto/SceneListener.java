// Stand-in for a library internal: androidx TransitionListenerAdapter
package garteto;
public abstract class SceneListener {
    public void onTransitionEnd(SceneTransition transition) {
    }
}
