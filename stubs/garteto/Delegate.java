// Stand-in for a library internal: Play services' LifecycleDelegate
package garteto;
import android.os.Bundle;
public interface Delegate {
    void onCreate(Bundle savedInstanceState);
}
