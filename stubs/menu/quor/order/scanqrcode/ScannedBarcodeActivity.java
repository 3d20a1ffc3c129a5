// Stand-in for the camera QR-code scanner: the code is typed into a field instead of scanned.
package menu.quor.order.scanqrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.OrderInfo;
import garteto.Utilities;

/**
 * Checks in AppMediator.selectedOrder with the entered code through ApiClient.checkInOrder.
 */
public class ScannedBarcodeActivity extends BaseActivity {
    public EditText codeEditText;
    public Button checkinButton;

    public final BroadcastReceiver checkinSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Thanks for checking in. Your order will be ready shortly.");
            finish();
        }
    };
    public final BroadcastReceiver checkinFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkinButton.setEnabled(true);
            String message = intent.getStringExtra("message");
            Utilities.showErrorToast(message != null && message.length() > 0 ? message : "Check-in failed. Please try again.");
            new ApiClient(null).getUser();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        checkinButton = (Button) findViewById(R.id.checkinButton);
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderInfo order = AppMediator.selectedOrder;
                String code = codeEditText.getText().toString().trim();
                if (order == null) {
                    finish();
                    return;
                }
                if (code.length() == 0) {
                    Utilities.showErrorToast("Please enter the code.");
                    return;
                }
                checkinButton.setEnabled(false);
                new ApiClient(ScannedBarcodeActivity.this).checkInOrder(order.orderid, code);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(checkinSuccessReceiver, new IntentFilter("checkinorder"));
        LocalBroadcastManager.getInstance(this).registerReceiver(checkinFailedReceiver, new IntentFilter("checkinorder_FAILED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkinSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkinFailedReceiver);
    }
}
