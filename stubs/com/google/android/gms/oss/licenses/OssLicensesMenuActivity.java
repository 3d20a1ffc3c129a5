// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (not served): lists the open-source libraries the app is built with and their licences.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The real activity reads the generated licence resources and opens each licence's text on tap;
 * here a fixed list is shown and rows open nothing.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static final String[] LIBRARIES = {
            "AndroidX (AppCompat, Core, Fragment, ViewPager, DrawerLayout, RecyclerView, SwipeRefreshLayout, LocalBroadcastManager ...) - Apache License 2.0",
            "Material Components for Android - Apache License 2.0",
            "Gson - Apache License 2.0",
            "Joda-Time - Apache License 2.0",
            "Picasso - Apache License 2.0",
            "HttpClient for Android (cz.msebera) - Apache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView title = new TextView(this);
        title.setText("Open source licenses");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
