/*
 * Shows the receipt for the order held as the current order in the AppMediator singleton. The
 * screen has a header with a QR code, a ListView of ReceiptRow entries built by buildReceiptRows,
 * a rate button and an email-receipt option. onCreate closes the screen when there is no current
 * order or user, or when the order's campus differs from the user's. Otherwise it sets the title,
 * the QR code and the rate button, registers three local broadcast receivers, and asks for a user
 * refresh when the order has no items. onResume rebuilds the rows and re-registers the receivers,
 * and onPause unregisters them. A user-updated broadcast for the same order id replaces the
 * current order and rebuilds the rows.
 */
package menu.quor.more.receipts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.more.rateorder.RateOrderActivity;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Cafeteria;
import garteto.Campus;
import garteto.ErrorCorrection;
import garteto.FeatureFlags;
import garteto.ImageFormat;
import garteto.LocalBroadcast;
import garteto.Location2;
import garteto.OrderInfo;
import garteto.OrderItem;
import garteto.OrderItemOption;
import garteto.OrderItemOptionValue;
import garteto.QrCode;
import garteto.ReceiptAdapter;
import garteto.ReceiptRow;
import garteto.Tender;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;

/**
 * Reads the order and user only from AppMediator, never from Intent extras, so the current order
 * must be set there before this screen starts.
 */
public class ReceiptsIndividualActivity extends BaseActivity  {

	/**
	 * Header view inflated in onCreate that holds the QR code; it is added to receiptList as a
	 * non-selectable header before any adapter is set.
	 */
	public LinearLayout headerLayout;
	public ImageView qrCodeImageView;
	public ListView receiptList;
	/**
	 * Replaced with a fresh list on every buildReceiptRows call, together with a new
	 * receiptAdapter.
	 */
	public ArrayList<ReceiptRow> receiptRows;
	public ReceiptAdapter receiptAdapter;
	public LinearLayout emailReceiptLayout;
	public TextView toolbarTitleView;
	public Button rateButton;
	/**
	 * One flag shared by both the email and rate click handlers, so a tap on either one blocks
	 * taps on both for one second. Each handler clears it with a 1000 ms postDelayed on the tapped
	 * view.
	 */
	public boolean isActionInProgress = false;
	
	public ReceiptsIndividualActivity() {
        super();
    }

	/**
	 * Bound to the "emailorderreceipt" action. It shows the success toast without looking at any
	 * intent extras.
	 */
	public final BroadcastReceiver mSendEmailReceiptListener= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Utilities.logDebug("received callback from mSendEmailReceiptListener  activity");
        	Utilities.showShortSuccessToast("This receipt has been emailed to you.");
        }
    };
    /**
     * Bound to "emailorderreceipt_FAILED". A failure broadcast with no "message" extra, or an
     * empty one, produces no toast at all.
     */
    public final BroadcastReceiver mSendEmailReceiptFailedListener= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mSendEmailReceiptFailedListener  activity");
        	String message=intent.getStringExtra("message");
            if(message!=null && !message.equalsIgnoreCase(""))
            	Utilities.showErrorToast(message);
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipts_individual);
		Utilities.applyBrandColors(this);

		// Add Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Clears the action bar's own title so that only the custom toolbarTitleView text is
		// shown.
		setTitle("");
		toolbarTitleView = (TextView) findViewById(R.id.toolbarTextView);
		ThemeUtils.applyToolbarTextStyle(toolbarTitleView);
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		// Runs after setContentView, so the whole inflated layout already exists when the theme is
		// applied.
		ThemeUtils.applyThemeToViewTree(root);

		// After this guard, the rest of onCreate dereferences order and user without further null
		// checks.
		if (AppMediator.getInstance().getCurrentOrder() == null || AppMediator.getInstance().getUser() == null) {
			finish();
			return;
		}
		OrderInfo order = AppMediator.getInstance().getCurrentOrder();
		User user = AppMediator.getInstance().getUser();

		// A receipt from another campus is refused with a toast and the screen closes before any
		// listener or receiver is set up.
		if (order.campusid != user.campusid) {
			Utilities.showErrorToast("Sorry, only receipts for the current campus can be shown.");
			finish();
			return;
		}
			
		emailReceiptLayout = (LinearLayout) findViewById(R.id.emailReceiptLinearLayout);
		emailReceiptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the tap while a recent email or rate tap is still inside its one-second
				// window, which prevents duplicate email requests.
				if (isActionInProgress) return;
				isActionInProgress = true;
				sendReceiptEmail();
				v.postDelayed(new Runnable() { @Override public void run() { isActionInProgress = false; } }, 1000);
			}
		});
		ImageView emailReceiptIcon = (ImageView) findViewById(R.id.emailReceiptIcon);
		emailReceiptIcon.setColorFilter(ThemeUtils.getAccentColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);

		receiptList= (ListView)findViewById(R.id.list);
		// Doubling the default scroll friction makes flings on the receipt list stop sooner.
		receiptList.setFriction(ViewConfiguration.getScrollFriction() * 2);
		LayoutInflater inflater = this.getLayoutInflater();
		// Inflates against receiptList with attachToRoot false, so the header gets list-compatible
		// layout params but is attached only later through addHeaderView.
		headerLayout = (LinearLayout) inflater.inflate(R.layout.content_receipts_individual_header, receiptList, false);
		qrCodeImageView =  (ImageView)headerLayout.findViewById(R.id.qrcodeImageView);
		
	
		
		if (AppMediator.getInstance().getUser() != null && AppMediator.getInstance().getCurrentOrder() != null)
		{
			boolean shouldHideBarcode = false;
			Location2 location = AppDataHelper.findLocationById(AppMediator.getInstance().getCurrentOrder().locationid);
			// The suffix follows a fixed precedence. A test order always shows " (Test)", even
			// when refunded. A refunded order with swipe_refund_owed 1 gets the contact text, and
			// any other refunded order gets " (Refunded)".
			String refundedText = "";
			if (AppMediator.getInstance().getCurrentOrder().test_order == 1)
				refundedText = " (Test)";
			else if (AppMediator.getInstance().getCurrentOrder().isrefunded == 1 && AppMediator.getInstance().getCurrentOrder().swipe_refund_owed == 1)
				refundedText = " (Contact For Refund)";
			else if (AppMediator.getInstance().getCurrentOrder().isrefunded == 1)
				refundedText = " (Refunded)";
			
			// The barcode is hidden when the location always hides it, or when it hides it on
			// completed orders and iscomplete is 1. For example, the WHEN_COMPLETE flag on an
			// incomplete order leaves the barcode visible.
			if (location != null && (location.hasFeatureWithKey("FEA_LOC_HIDE_RECEIPT_BARCODE")
						|| (location.hasFeatureWithKey("FEA_LOC_HIDE_RECEIPT_BARCODE_WHEN_COMPLETE") && order.iscomplete == 1)))
			{
				shouldHideBarcode = true;
			}
			
			// The order number appears in the title only when the QR code is also shown. An
			// unknown location or a hidden barcode falls back to "RECEIPT" plus the suffix. In
			// both branches the text is upper-cased afterwards, so " (Refunded)" shows as "
			// (REFUNDED)".
			if (location != null && !shouldHideBarcode)
			{
				toolbarTitleView.setText("#" + AppMediator.getInstance().getCurrentOrder().getOrderNumberString() + refundedText);
				toolbarTitleView.setText(toolbarTitleView.getText().toString().toUpperCase());
				// The accessibility description is built from the already upper-cased title text.
				String titleString = "Receipt for order " + Utilities.getTextString(toolbarTitleView);
				AccessibilityHelper.setContentDescriptionText(toolbarTitleView, titleString);
			}
			else
			{
				toolbarTitleView.setText("RECEIPT" + refundedText);
				toolbarTitleView.setText(toolbarTitleView.getText().toString().toUpperCase());
			}
			String barcode = AppMediator.getInstance().getCurrentOrder().barcode_token;
			if (location != null && !shouldHideBarcode)
			{
				// At densityDpi 320 (xhigh) or below, the QR side length is barcodeSizeSmall; any
				// denser screen uses barcodeSizeLarge.
				int size = barcodeSizeLarge;
				if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
					size = barcodeSizeSmall ;
				}
				
			    // Encodes the order's barcode_token as a square QR image with error-correction
			    // level M and puts it in the header.
			    Bitmap bitmap = QrCode.create(barcode).
						format(ImageFormat.GIF).
						size(size, size)
						.errorCorrection(ErrorCorrection.M)
						.build();
			    qrCodeImageView.setImageBitmap(bitmap);
				
		    	qrCodeImageView.setVisibility(View.VISIBLE);
		    	AccessibilityHelper.setContentDescriptionText(qrCodeImageView, "You receipt QR Code. Scan where applicable");
			}
			else
			{
				qrCodeImageView.setVisibility(View.GONE);
			}
		}
		
		
		// This must happen before setAdapter, which buildReceiptRows first calls from onResume
		// after onCreate has finished. The false argument makes the header non-selectable.
		receiptList.addHeaderView(headerLayout, null, false);
		ThemeUtils.applyButtonStyle(rateButton = (Button) findViewById(R.id.rateButton));
		
		// The points wording takes priority. Only without a points bonus does the label depend on
		// whether the order is a virtual-queue reservation.
		if (Campus.isPointsEnabled() && user.points_rateorder_bonus > 0)
		{
			rateButton.setText("RATE & EARN " + user.points_rateorder_bonus + " POINTS");
		}
		else
		{
			if (order.isVirtualQueue())
			{
				rateButton.setText("RATE RESERVATION");
			}
			else
			{
				rateButton.setText("RATE ORDER");
			}
		}

		// The button shows only for an unrated order: rating_datetime must be non-null and empty,
		// the order complete, not refunded and asap 1. Even then, a location flag or a global flag
		// hides it. Any order that already has a rating time gets GONE.
		if (order.rating_datetime != null && order.rating_datetime.length() == 0 && order.iscomplete == 1 && order.isrefunded == 0 && order.asap == 1)
		{
			rateButton.setVisibility(View.VISIBLE);
			Location2 location = AppDataHelper.findLocationById(order.locationid);
			if ((location != null && location.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER")) || FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER")) {
				rateButton.setVisibility(View.GONE);
			}
		}
		else
		{
			rateButton.setVisibility(View.GONE);
		}
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isActionInProgress) return;
				isActionInProgress = true;

				openRateOrderActivity();
				v.postDelayed(new Runnable() { @Override public void run() { isActionInProgress = false; } }, 1000);
			}
		});
		
		// These registrations are repeated in onResume after an unregister, so each receiver ends
		// up registered once.
		LocalBroadcast.getInstance(this).registerReceiver(mUserUpdatedReceiver , new IntentFilter("notification_mediator_user_updated"));
		LocalBroadcast.getInstance(this).registerReceiver(mSendEmailReceiptListener,new IntentFilter("emailorderreceipt"));
		LocalBroadcast.getInstance(this).registerReceiver(mSendEmailReceiptFailedListener,new IntentFilter("emailorderreceipt_FAILED"));
    	
		// With no items, a user refresh is requested. If it produces a
		// "notification_mediator_user_updated" broadcast, mUserUpdatedReceiver can swap in the
		// matching last_order and rebuild the rows.
		if(order.items.size() == 0) {
			Utilities.logDebug("items array is empty, calling get user");
			ApiClient api = new ApiClient(null);
			api.getUser();
		}
		setupEmailReceiptOption();
    }
    
    /**
     * Does nothing unless an accessibility service is active. In that case it moves focus to the
     * title after a delay and labels the email layout for screen readers.
     */
    public void setupEmailReceiptOption(){
    	 final Context context = this.getApplicationContext();
    	if (AccessibilityHelper.isAccessibilityActive(context) == false)
        {
        	return;
        }
    	AccessibilityHelper.requestFocusDelayed(toolbarTitleView, this);
    	AccessibilityHelper.setContentDescriptionText(emailReceiptLayout, "Email me a copy of this receipt");
    }
    	

    /**
     * Starts the rating screen with no extras and uses a slide-right-to-left transition;
     * onBackPressed uses the mirrored pair.
     */
    public final void openRateOrderActivity(){
		Intent rateOrderAct = new Intent(this,RateOrderActivity.class);
		startActivity(rateOrderAct);
    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

    /**
     * Sends only the order id. The outcome is surfaced by whichever of the two email broadcast
     * receivers fires.
     */
    public final void sendReceiptEmail()
    {
		if (AppMediator.getInstance().getCurrentOrder() == null) {return;}

		ApiClient api = new ApiClient(this);
		api.emailOrderReceipt(AppMediator.getInstance().getCurrentOrder().orderid);
    }
    
    /**
     * Builds the full receipt as an ordered list of rows. The order is: title and refund notes,
     * then times, then location, cafeteria, address, phone and campus. Next come a blank row, the
     * items with their option values, the money lines, the tenders, the special comments, the tax
     * and transaction numbers, and finally points and rating. The list is bound to receiptList
     * through a new ReceiptAdapter. It is called from onResume and from mUserUpdatedReceiver.
     */
    public final void buildReceiptRows()
	{
    	
    	// The list is reset before the guards. An early return therefore leaves receiptRows empty
    	// while the previously bound adapter stays on the list.
    	receiptRows = new ArrayList<ReceiptRow>();
		
		if (AppMediator.getInstance().getCurrentOrder() == null || AppMediator.getInstance().getUser() == null) {return;}

		OrderInfo order = AppMediator.getInstance().getCurrentOrder();
		
		Location2 location = AppDataHelper.findLocationById(order.locationid);
		Cafeteria cafeteria = AppDataHelper.findCafeteriaById(order.cafeteriaid);
		Campus campus = AppMediator.getInstance().getCampus();
		// Any of the three lookups failing aborts the build, so no rows are shown for that order.
		if (location == null || cafeteria == null || campus == null) {return;}

		// hideZeroItems suppresses zero-valued money rows. It is true for locations with the
		// free-items flag, or for a virtual-queue order whose location_subtotal is 0. Such an
		// order then gets no Subtotal row, no tax row, and no TOTAL row when total is 0.
		boolean hideZeroItems = location.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS") || (order.isVirtualQueue() && order.location_subtotal == 0);
		
		// Uses the same suffix precedence as the toolbar title, but this text is not upper-cased.
		String titleText = "#" + order.getOrderNumberString();
		if (order.test_order == 1)
			titleText += " (Test)";
		else if (order.isrefunded == 1 && AppMediator.getInstance().getCurrentOrder().swipe_refund_owed == 1)
			titleText += " (Contact For Refund)";
		else if (order.isrefunded == 1)
			titleText += " (Refunded)";
			
		ReceiptRow titleRow = new ReceiptRow(titleText, 0, true, 0, true);
		titleRow.setEmphasized(true);
		receiptRows.add(titleRow);
		
		// Refund rows appear only when a refund time is recorded. If swipe_refund_owed is 1, the
		// campus contact text is used, or the default sentence when that text is empty. Otherwise
		// the order's own refunded_text is used, or an empty row.
		if (order.isrefunded == 1 && !order.refunded_datetime.equalsIgnoreCase(""))
		{
			receiptRows.add(new ReceiptRow("Refunded: " + Utilities.formatDateTime(order.refunded_datetime), 0, false, 0, true));
			String refundText = campus.refund_owed_contact_text;
			if (refundText == null || refundText.length() == 0)
				refundText = "Contact Campus Card Office for swipe refund.";
			
			if (order.swipe_refund_owed != 1)
			{
				if (order.refunded_text != null && order.refunded_text.length() > 0)
					refundText = order.refunded_text;
				else
					refundText = "";
			}
			
			receiptRows.add(new ReceiptRow(refundText, 0, true, 0, true));
		}
		
		// A same-day order (future_day 0) gets one date line followed by clock-only times. A
		// future order puts its own date on each of the Ordered, Target and Completed lines.
		if (order.future_day == 0)
		{
			receiptRows.add(new ReceiptRow(Utilities.formatOrdinalDate(order.preferred_datetime, true), 0, false, 0, true));
			if (!order.isVirtualQueue())
			{
				receiptRows.add(new ReceiptRow("Ordered: " + Utilities.formatClock(order.order_datetime), 0, false, 0, true));
			}
			if (!location.hasFeatureWithKey("FEA_LOC_RECEIPT_HIDE_TARGETTIME"))
			{
				receiptRows.add(new ReceiptRow("Target: " + Utilities.formatClock(order.preferred_datetime) , 0, false, 0, true));
			}
			if (order.iscomplete == 1 && order.complete_datetime.length() > 0)
				receiptRows.add(new ReceiptRow("Completed: " + Utilities.formatClock(order.complete_datetime), 0, false, 0, true));
		}
		else
		{
			if (!order.isVirtualQueue())
			{
				receiptRows.add(new ReceiptRow("Ordered: " + Utilities.formatOrdinalDate(order.order_datetime, false) + ", " + Utilities.formatClock(order.order_datetime) , 0, false, 0, true));
			}
			// For future orders, the one-slot flag shows the target date without a clock time and
			// overrides the hide-target-time flag.
			if (location.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT"))
			{
				receiptRows.add(new ReceiptRow("Target: " + Utilities.formatOrdinalDate(order.preferred_datetime, false), 0, false, 0, true));
			}
			else if (!location.hasFeatureWithKey("FEA_LOC_RECEIPT_HIDE_TARGETTIME"))
			{
				receiptRows.add(new ReceiptRow("Target: " + Utilities.formatOrdinalDate(order.preferred_datetime, false) + ", " + Utilities.formatClock(order.preferred_datetime) , 0, false, 0, true));
			}
			if (order.iscomplete == 1 && order.complete_datetime.length() > 0)
				receiptRows.add(new ReceiptRow("Completed: " + Utilities.formatOrdinalDate(order.complete_datetime, false)+ ", " + Utilities.formatClock(order.complete_datetime), 0, false, 0, true));
		}
		
		receiptRows.add(new ReceiptRow(location.name, 0, false, 0, true));
		receiptRows.add(new ReceiptRow(cafeteria.getName(), 0, false, 0, true));
		
		// A delivery (retrieval_type 1) to a named pickup spot shows the location's delivery label
		// and the spot name. Otherwise the cafeteria address is shown when it is non-empty.
		if (order.retrieval_type == 1 && order.pickupspotid != 0 && order.pickupspot_name != null && order.pickupspot_name.length() > 0)
		{
			receiptRows.add(new ReceiptRow(location.delivery_descriptive_name_override + ": " + order.pickupspot_name, 0, false, 0, true));
		}
		else if (cafeteria.address1.length() > 0)
		{
			receiptRows.add(new ReceiptRow(cafeteria.address1, 0, false, 0, true));
		}
		
		if (location.phone_number != null && location.phone_number.length() > 0)
		{
			receiptRows.add(new ReceiptRow(location.phone_number, 0, false, 0, true));
		}
		
		receiptRows.add(new ReceiptRow(campus.name, 0, false, 0, true));
		
		receiptRows.add(new ReceiptRow("", 0, false, 1, true));
		
		// Add each item's name and price (but exclude any combo option items)
		int itemno = 0;
		for (int i = 0; i < order.items.size(); i++)
		{
			OrderItem item = order.items.get(i);
			// The row amount is the item's price_base; option prices get their own rows below.
			int points_price = item.price_base;
			
			String message = "";
			if(item.combo_itemid == 0)
			{
				itemno++;
				message += itemno + ". ";
			}
			else
			{
				message += "     ";
			}
			
			message += item.name;
			ReceiptRow row = new ReceiptRow(message, points_price, item.combo_itemid == 0, 0, false);
			
			receiptRows.add(row);
			
			// For each item option
			for (OrderItemOption option : item.options)
			{
				// For each item option value
				for (OrderItemOptionValue val : option.values)
				{
					// Only values that don't belong to a combo item get a row
					if (val.combo_itemid == 0)
					{
						message = "        " + val.name;
						int price = val.price;
						row = new ReceiptRow(message, price, false, 0, false);
						receiptRows.add(row);
					}
				}
				
			}
		}

		// The subtotal is dropped only when zero rows are hidden and the subtotal really is 0.
		if (!hideZeroItems || order.location_subtotal != 0) {
			receiptRows.add(new ReceiptRow("Subtotal", order.location_subtotal, false, 2, false));
		}

		// Handle Mealplan discount
		if (order.mealplan_discount_amount > 0)
		{
			ReceiptRow row = new ReceiptRow("Mealplan Discount", 0, false, 0, false);
			row.setValueText("(" + Utilities.formatCents(order.mealplan_discount_amount) + ")");

			receiptRows.add(row);
		}
		
		// Handle Credit Amount
		int totalcredit = order.account_credit_total + order.promo_credit_total + order.campaign_credit_total;
		if(totalcredit > 0){
			ReceiptRow row1 = new ReceiptRow("Credit / Promo", 0, false, 0, false);
			row1.setValueText("(" + Utilities.formatCents(totalcredit) + ")");
			
			receiptRows.add(row1);
		}
		
		if(order.punchcard_credit_total > 0){
			ReceiptRow row1 = new ReceiptRow("Reward Redemption", 0, false, 0, false);
		
			int amountTotal =order.punchcard_credit_total;
			row1.setValueText("(" + Utilities.formatCents(amountTotal) + ")");
			receiptRows.add(row1);
		}
		
		// The same label is reused for the tax row and the tax-number row at the end.
		String TAXNAME = "Tax";
		if (FeatureFlags.hasFeatureWithKey("FEA_RECEIPT_TAXLABEL_HST"))
			TAXNAME = "HST Tax";

		if (!hideZeroItems)
		{
			ReceiptRow row = new ReceiptRow(TAXNAME, order.location_subtotal_tax, false, 1, false);
			// A zero tax amount gets the literal text "$0.00" rather than relying on the numeric
			// amount.
			if (order.location_subtotal_tax == 0)
				row.valueText = "$0.00";
			receiptRows.add(row);
		}

		// Each fee row appears only for a positive fee and is always followed by its tax row,
		// which shows "$0.00" when that tax is 0.
		if (order.hangry_takeout_fee > 0)
		{
			// Add service fee
			ReceiptRow serviceFeeRow = new ReceiptRow("Service Fee", order.hangry_takeout_fee, false, 0, false);
			receiptRows.add(serviceFeeRow);
			
			// Add tax for service fee
			ReceiptRow serviceFeeTaxRow = new ReceiptRow("Service Fee Tax", order.hangry_takeout_tax, false, 1, false);
			if (order.hangry_takeout_tax == 0)
				serviceFeeTaxRow.valueText = "$0.00";

			receiptRows.add(serviceFeeTaxRow);
		}
		if (order.location_delivery_fee > 0)
		{
			// Add delivery fee
			ReceiptRow serviceFeeRow = new ReceiptRow("Delivery Fee", order.location_delivery_fee, false, 0, false);
			receiptRows.add(serviceFeeRow);
			
			// Add tax for delivery fee
			ReceiptRow serviceFeeTaxRow = new ReceiptRow("Delivery Fee Tax", order.location_delivery_tax, false, 1, false);
			if (order.location_delivery_tax == 0)
				serviceFeeTaxRow.valueText = "$0.00";

			receiptRows.add(serviceFeeTaxRow);
		}
		
		if (!hideZeroItems || order.total != 0)
		{
			// The printed total subtracts every deduction shown above. For example, total 1000
			// with credit 150, no meal-plan discount and punchcard 200 gives 650.
			int finalAmount = order.total - totalcredit - order.mealplan_discount_amount - order.punchcard_credit_total;
			ReceiptRow row2 = new ReceiptRow("TOTAL", finalAmount, true, 1, false);
			if (finalAmount == 0)
				row2.setValueText("$0.00");

			receiptRows.add(row2);
		}
		
		// Display credit card total if set (and don't display if a secondary tender name exists)
		if (order.creditcard_total > 0 && order.secondary_tender_total == 0)
		{
			ReceiptRow row3 = new ReceiptRow(Utilities.getCardType(order.creditcard_type) + " ****" + order.creditcard_last4, order.creditcard_total, false, 1, false);
			receiptRows.add(row3);
		}
		
		// Display mealplan total if set
		if (order.mealplan_total > 0 || (hideZeroItems || order.mealplan_casheq_count > 0 || order.mealplan_mealex_count > 0))
		{
			if (order.campus_tenderid > 0)
			{
				Tender tender = AppMediator.getInstance().findTender(order.campus_tenderid);
			
				boolean shouldShow = (order.mealplan_total > 0 || (hideZeroItems));
			
				if (tender != null && shouldShow)
				{
					if (order.mealplan_casheq_count != 0 || order.mealplan_mealex_count != 0)
					{
						if(order.mealplan_casheq_count > 0){
							int tender_descr_flag = 1;
							if(order.secondary_tender_total > 0 && order.secondary_tenderid > 0){
								tender_descr_flag = 0;
							}
					
							// Add meal plan name
							ReceiptRow row4 = new ReceiptRow(campus.mealplan_name + "", 0, false, 0, false);
							receiptRows.add(row4);
					
							// Add tender used
							row4 = new ReceiptRow(tender.name, order.mealplan_total, false, tender_descr_flag, false);
					
							// The text reads "<count> Used - <amount>", reduced to "<count> Used"
							// when the matching total is 0.
							row4.setValueText(order.mealplan_casheq_count + " Used - " + Utilities.formatCents(order.mealplan_casheq_total));
							if (order.mealplan_casheq_total == 0)
								row4.setValueText(order.mealplan_casheq_count + " Used");

							receiptRows.add(row4);
						}
						else if (order.mealplan_mealex_count > 0)
						{
							int tender_descr_flag = 1;
							if(order.secondary_tender_total > 0 && order.secondary_tenderid > 0){
								tender_descr_flag = 0;
							}
						
							// Add meal plan name
							ReceiptRow row4 = new ReceiptRow(campus.mealplan_name + "", 0, false, 0, false);
							receiptRows.add(row4);
						
							// Add tender used
							row4 = new ReceiptRow(tender.name, order.mealplan_total, false, tender_descr_flag, false);
						
							row4.setValueText(order.mealplan_mealex_count + " Used - " + Utilities.formatCents(order.mealplan_mealex_total));
							if (order.mealplan_mealex_total == 0)
								row4.setValueText(order.mealplan_mealex_count + " Used");
						
							receiptRows.add(row4);
						}
					}
					else
					{
						// Add meal plan name
						ReceiptRow row4 = new ReceiptRow(campus.mealplan_name + "", 0, false, 0, false);
						receiptRows.add(row4);
						
						// Add tender used
						row4 = new ReceiptRow(tender.name, order.mealplan_total, false, 1, false);
					
						receiptRows.add(row4);
					}
				}
			}
			else if (!hideZeroItems)
			{
				receiptRows.add(new ReceiptRow(campus.mealplan_name + "", order.mealplan_total, false, 1, false));
			}
		}
		
		// A negative secondary_tenderid means a card payment. A positive one names a tender,
		// falling back to "<mealplan_name> Tender" when the lookup fails. An id of 0 adds no row.
		if (order.secondary_tender_total > 0)
		{
			if (order.secondary_tenderid < 0)
			{
				// Display credit card information
				receiptRows.add(new ReceiptRow(Utilities.getCardType(order.creditcard_type) + " ****" + order.creditcard_last4, order.secondary_tender_total, false, 1, false));
			}
			else if(order.secondary_tenderid > 0){
				Tender tend = AppMediator.getInstance().findTender(order.secondary_tenderid);
				String tenderName = campus.mealplan_name + " Tender";
				if(tend != null)
					tenderName = tend.name;
						
				receiptRows.add(new ReceiptRow(tenderName, order.secondary_tender_total, false, 1, false));				
			}
		}

		// Add special comment choice strings
		if (order.special_comment_choices != null && order.special_comment_choices.length() > 0)
		{
			// When there is no free-text comment, the last choice row gets the closing style value
			// 1. Otherwise the Comment row below carries it.
			boolean isSpecialCommentChoice = order.special_comment.length() == 0;

			List<String> choices = OrderInfo.getChoiceStringsArrayFromOrderObj(order.special_comment_choices);
			for (int i = 0; i < choices.size(); i++)
			{
				String choice = choices.get(i);

				boolean isLastChoice = i == choices.size() - 1 && isSpecialCommentChoice;
				ReceiptRow row = new ReceiptRow(choice, 0, false, isLastChoice ? 1 : 0, false);
				receiptRows.add(row);
			}
		}
		
		// Add special comment
		if (order.special_comment.length() > 0)
		{
			ReceiptRow row = new ReceiptRow("Comment: " + order.special_comment, 0, true, 1, false);
			receiptRows.add(row);
		}

		// The tax-number row is always built but added only for a non-empty number, and only when
		// there is tax or zero rows are not hidden.
		ReceiptRow row = new ReceiptRow(TAXNAME + " #", 0, false, 0, false);
		String num = location.tax_number;
		if (num == null)
			num = "";
		row.setValueText(num);
		if (num.length() > 0 && (order.location_subtotal_tax > 0 || !hideZeroItems))
			receiptRows.add(row);
		
		// Add transaction number
		row = new ReceiptRow("Transaction #", 0, false, 0, false);
		row.setValueText(order.orderid + "");
		receiptRows.add(row);
		
		
		if(order.pos_ticket_number_string != null && order.pos_ticket_number_string.length() > 0){
			row = new ReceiptRow("POS Ticket #", 0, false, 0, false);
			row.setValueText(order.pos_ticket_number_string);
			receiptRows.add(row);
		}
		
		// Add blank spacing
		receiptRows.add(new ReceiptRow("", 0, false, 0, false));
		
		// Add points earned if enabled
		int points = order.points_base + order.points_bonus;
		if (order.isrefunded == 0 && Campus.isPointsEnabled() && points > 0)
		{
			receiptRows.add(new ReceiptRow("You earned " + points + " Points", 0, true, 0, true));
		}
		
		if (order.rating_datetime.length() > 0)
		{
			receiptRows.add(new ReceiptRow("Rating: Product (" + order.rating_food + "/5), Service (" + order.rating_service + "/5)", 0, false, 0, true));
		}
		
		
		receiptRows.add(new ReceiptRow("", 0, false, 0, false));
		// A new adapter is created on every rebuild instead of updating the existing one.
		receiptAdapter = new ReceiptAdapter(this, receiptRows);
		receiptList.setAdapter(receiptAdapter);
		
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide animations, mirroring the forward pair used when opening the rating
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    /**
     * Acts only when the user's last_order has the same orderid as the displayed order. That order
     * object then becomes the current order and the rows are rebuilt. Updates while viewing an
     * older receipt, whose id differs from last_order, are ignored.
     */
    public final BroadcastReceiver mUserUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { 
        	Utilities.logDebug("received callback from mUserUpdatedReceiver individual receipt");
        	User user = AppMediator.getInstance().getUser();
        	if (user == null) {return;}

        	OrderInfo currentOrder = AppMediator.getInstance().getCurrentOrder();
        	if (currentOrder == null) {return;}
        	
        	OrderInfo currentLast_order = user.last_order;
        	if (currentLast_order == null) {return;}
        	
        	if(currentOrder.orderid == currentLast_order.orderid){
        		AppMediator.getInstance().setCurrentOrder(user.last_order);
        		buildReceiptRows();
        	}
        }
    };

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		
		// Analytics are keyed by the order's location and by orderid narrowed to int.
		OrderInfo order = AppMediator.getInstance().getCurrentOrder();
		if (order != null)
			AnalyticsTracker.start(TrackingConstants.RECEIPT_SCREEN, TrackingConstants.TrackingKey.tr_location.ordinal(), order.locationid, (int) order.orderid);
		
		if (order != null && rateButton != null)
		{
			// Hides the rate button once the order carries a rating time, which covers returning
			// to this screen with an updated order object.
			if (rateButton != null && order.rating_datetime.length() > 0)
	    	{
	           rateButton.setVisibility(View.GONE);
	    	}
		}
		
		// Rebuilding on every resume keeps the rows, including the rating line, in step with the
		// current order.
		buildReceiptRows();
		
		try
		{
			// Unregistering first means the registrations made in onCreate are not duplicated by
			// the ones below. Failures are reported and then ignored.
			LocalBroadcast.getInstance(this).unregisterReceiver(mUserUpdatedReceiver);
			LocalBroadcast.getInstance(this).unregisterReceiver(mSendEmailReceiptFailedListener);
			LocalBroadcast.getInstance(this).unregisterReceiver(mSendEmailReceiptListener);
		}
		catch (Exception e)
		{
			Utilities.reportException(e);
			Utilities.logDebug("exception unregistering in receipt");
		}
		
		
		LocalBroadcast.getInstance(this).registerReceiver(mUserUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
		LocalBroadcast.getInstance(this).registerReceiver(mSendEmailReceiptListener,new IntentFilter("emailorderreceipt"));
		LocalBroadcast.getInstance(this).registerReceiver(mSendEmailReceiptFailedListener,new IntentFilter("emailorderreceipt_FAILED"));
		
		Utilities.logDebug("receipts individual order on resume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Closes the analytics session opened in onResume. Unregister failures here are swallowed
		// without being reported.
		AnalyticsTracker.complete(TrackingConstants.RECEIPT_SCREEN);
		
		try
		{
			LocalBroadcast.getInstance(this).unregisterReceiver(mUserUpdatedReceiver);
			LocalBroadcast.getInstance(this).unregisterReceiver(mSendEmailReceiptFailedListener);
			LocalBroadcast.getInstance(this).unregisterReceiver(mSendEmailReceiptListener);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Side lengths passed to QrCode.size in onCreate, chosen by comparing densityDpi with
	 * DisplayMetrics.DENSITY_XHIGH.
	 */
	public int barcodeSizeLarge = 1000;  //for xhhdpi
	public int barcodeSizeSmall = 500; //for anything else
}
