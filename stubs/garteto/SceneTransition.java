// Stand-in for a library internal: androidx Transition (an instant one: it has no animators and ends as soon as it plays)
package garteto;
import android.view.ViewGroup;
import java.util.ArrayList;
public class SceneTransition implements Cloneable {
    private ArrayList<SceneListener> listeners = new ArrayList<>();
    public SceneTransition addListener(SceneListener listener) {
        listeners.add(listener);
        return this;
    }
    public SceneTransition removeListener(SceneListener listener) {
        listeners.remove(listener);
        return this;
    }
    // With no animators there are no start or end values to capture, nothing to pause, resume or cancel.
    public void start(ViewGroup sceneRoot, boolean isStart) {
    }
    public void pause(ViewGroup sceneRoot) {
    }
    public void resume(ViewGroup sceneRoot) {
    }
    public void cancel(boolean clear) {
    }
    /** Plays the transition, which ends at once: every listener hears onTransitionEnd. */
    public void end(ViewGroup sceneRoot) {
        for (SceneListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }
    /** A copy with its own listener list, so listeners added to it leave this one unchanged. */
    @Override
    public SceneTransition clone() {
        try {
            SceneTransition copy = (SceneTransition) super.clone();
            copy.listeners = new ArrayList<>(listeners);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
