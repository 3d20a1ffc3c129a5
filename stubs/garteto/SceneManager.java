// Stand-in for a library internal: androidx Scene (the current scene of each scene root)
package garteto;
import android.view.ViewGroup;
import java.util.Map;
import java.util.WeakHashMap;
public class SceneManager {
    private static final Map<ViewGroup, SceneManager> current = new WeakHashMap<>();
    public static SceneManager getCurrentScene(ViewGroup sceneRoot) {
        return current.get(sceneRoot);
    }
    public static void setCurrentScene(ViewGroup sceneRoot, SceneManager scene) {
        current.put(sceneRoot, scene);
    }
    // A scene here carries no exit action to run.
    public void exit() {
    }
}
