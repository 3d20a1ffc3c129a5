/*
 * Shows a web page in a CustomWebViewFragment below a toolbar captioned from the intent. The
 * fragment is added only on first creation, with the intent's url and flags. The up arrow and the
 * back key both end in onBackPressed, so both close the screen with the same slide animation.
 */
package menu.quor.home.customwebview;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.BaseActivity;
import garteto.CustomWebViewFragment;
import garteto.ThemeUtils;
import garteto.Utilities;

/**
 * Shows a web page in CustomWebViewFragment under a toolbar titled with the "title" extra. Extras:
 * "url", "title", "showHud" (loading dialog) and "showBackForward" (back/forward bar).
 */
public class CustomWebViewActivity extends BaseActivity implements CustomWebViewFragment.OnFragmentInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        Utilities.applyBrandColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Empties the action bar's own title so only toolbarTextView shows a caption.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarFont(toolbarTitle);
        String title = getIntent().getStringExtra("title");
        // A missing "title" extra gives an empty caption, never null text.
        toolbarTitle.setText(title == null ? "" : title);

        // On recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            // Missing boolean extras default to false, which means no loading dialog and no
            // back/forward bar.
            boolean showHud = getIntent().getBooleanExtra("showHud", false);
            boolean showBackForward = getIntent().getBooleanExtra("showBackForward", false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, CustomWebViewFragment.newInstance(url, showHud, showBackForward))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed so it closes with the same slide as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment was added without a back stack entry, so super.onBackPressed finishes the
        // screen, and this transition then applies to that finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
