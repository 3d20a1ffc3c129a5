package garteto;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompat activity, so screens get the support action bar and
 * the androidx fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
