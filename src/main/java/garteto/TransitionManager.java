/*
 * Runs one transition per scene root. beginTransition accepts a root only if it is laid out and
 * not already pending. It clones the given or default transition, pauses transitions already
 * running on that root, calls the clone's start(root, true), exits the current scene and registers
 * a TransitionStarter. On the root's next pre-draw the starter adds the clone to a per-thread map
 * of running transitions and calls start(root, false). It then resumes the paused transitions and
 * calls end(root); detaching the root first cancels the clone instead.
 */
package garteto;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TransitionManager {
    /**
     * Used when the caller passes null, and cloned before use, like any other transition.
     */
    public static SceneTransition DEFAULT_TRANSITION = new DefaultTransition();
    /**
     * Roots that have a transition begun but not yet started. A starter removes its root on
     * pre-draw or detach, which lets a new transition begin there.
     */
    public static ArrayList<ViewGroup> pendingScenes = new ArrayList();
    /**
     * The map is held through a WeakReference, so it can be collected when nothing holds it and is
     * then recreated empty.
     */
    public static ThreadLocal<WeakReference<IndexedMap<ViewGroup, ArrayList<SceneTransition>>>> runningTransitions = new ThreadLocal();

    /**
     * Listens for one pre-draw or detach of the root. Both callbacks remove the listeners first,
     * so each starter acts at most once.
     */
    public static class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public ViewGroup sceneRoot;
        public SceneTransition transition;

        public TransitionStarter(SceneTransition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void removeListeners() {
            this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // When the root is no longer pending, nothing starts. Returning true lets the frame
            // draw normally.
            if (!TransitionManager.pendingScenes.remove(this.sceneRoot)) {
                return true;
            }
            final IndexedMap<ViewGroup, ArrayList<SceneTransition>> runningMap = TransitionManager.getRunningTransitions();
            ArrayList<SceneTransition> currentTransitions = (ArrayList) runningMap.get(this.sceneRoot);
            ArrayList<SceneTransition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList();
                runningMap.put(this.sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                previousRunningTransitions = new ArrayList(currentTransitions);
            }
            currentTransitions.add(this.transition);
            // On end, the transition removes itself from the root's list in the map captured
            // above, and this listener unregisters itself.
            this.transition.addListener(new SceneListener() {
                @Override
                public void onTransitionEnd(SceneTransition transition) {
                    ((ArrayList) runningMap.get(TransitionStarter.this.sceneRoot)).remove(transition);
                    transition.removeListener(this);
                }
            });
            this.transition.start(this.sceneRoot, false);
            // Resumes the transitions that endExistingTransitions paused.
            if (previousRunningTransitions != null) {
                for (SceneTransition previous : previousRunningTransitions) {
                    previous.resume(this.sceneRoot);
                }
            }
            this.transition.end(this.sceneRoot);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            removeListeners();
            TransitionManager.pendingScenes.remove(this.sceneRoot);
            ArrayList<SceneTransition> runningTransitions = (ArrayList) TransitionManager.getRunningTransitions().get(this.sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                Iterator it = runningTransitions.iterator();
                while (it.hasNext()) {
                    ((SceneTransition) it.next()).resume(this.sceneRoot);
                }
            }
            this.transition.cancel(true);
        }
    }

    /**
     * Ignored when either argument is null. One starter serves as both the attach-state and the
     * pre-draw listener.
     */
    public static void addListeners(ViewGroup sceneRoot, SceneTransition transition) {
        if (!(transition == null || sceneRoot == null)) {
            TransitionStarter listener = new TransitionStarter(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Pauses every transition running on the root, then calls start(root, true) on the new one,
     * then exits the root's current scene if there is one; these steps run in that order.
     */
    public static void endExistingTransitions(ViewGroup sceneRoot, SceneTransition transition) {
        ArrayList<SceneTransition> runningTransitions = (ArrayList) getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            Iterator it = runningTransitions.iterator();
            while (it.hasNext()) {
                ((SceneTransition) it.next()).pause(sceneRoot);
            }
        }
        if (transition != null) {
            transition.start(sceneRoot, true);
        }
        SceneManager previousScene = SceneManager.getCurrentScene(sceneRoot);
        if (previousScene != null) {
            previousScene.exit();
        }
    }

    /**
     * Returns this thread's map, creating and storing a new one when none exists or the old one
     * was collected. Callers keep a strong reference while they use it, as onPreDraw does with
     * runningMap.
     */
    public static IndexedMap<ViewGroup, ArrayList<SceneTransition>> getRunningTransitions() {
        IndexedMap<ViewGroup, ArrayList<SceneTransition>> transitions;
        WeakReference<IndexedMap<ViewGroup, ArrayList<SceneTransition>>> reference = runningTransitions.get();
        if (reference != null) {
            transitions = reference.get();
            if (transitions != null) {
                return transitions;
            }
        }
        transitions = new IndexedMap();
        runningTransitions.set(new WeakReference(transitions));
        return transitions;
    }

    /**
     * Silently ignored when the root is already pending or not yet laid out.
     */
    public static void beginTransition(ViewGroup sceneRoot, SceneTransition transition) {
        if (!pendingScenes.contains(sceneRoot) && ViewUtils.isLaidOut(sceneRoot)) {
            pendingScenes.add(sceneRoot);
            if (transition == null) {
                transition = DEFAULT_TRANSITION;
            }
            SceneTransition transitionClone = transition.clone();
            endExistingTransitions(sceneRoot, transitionClone);
            // Clears the root's current-scene record after endExistingTransitions has exited that
            // scene.
            SceneManager.setCurrentScene(sceneRoot, null);
            addListeners(sceneRoot, transitionClone);
        }
    }
}
