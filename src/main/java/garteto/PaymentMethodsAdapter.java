/*
 * Feeds a list view with payment-method rows. Header rows show only a title, while other rows show
 * an icon, a title, a checkmark, a disclosure arrow and a delete control. The editMode flag, set
 * through updateItems or cleared by openUnlinkDialog, decides which controls appear and which rows
 * accept taps. Tapping delete builds a card name from the session's user or campus and opens a
 * confirmation dialog. On Remove, the dialog calls ApiClient.removePaymentMethod with the item's
 * type as the card id.
 */
package garteto;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.List;

public class PaymentMethodsAdapter extends BaseAdapter {

    public Context context;
    public List<PaymentMethodItem> items;
    /**
     * When true, unlocked rows show their delete control, lose the checkmark and disclosure arrow,
     * and cannot be tapped.
     */
    public boolean editMode;

    public PaymentMethodsAdapter(Context context, List<PaymentMethodItem> items) {
        this.editMode = false;
        this.context = context;
        this.items = items;
    }

    /**
     * cardId is the slot number 0, 1 or 2, taken from the item's type in the delete handler; the
     * items list is not changed here.
     */
    public final void unlinkCard(int cardId) {
        ApiClient apiClient = new ApiClient(context);
        apiClient.removePaymentMethod(cardId);
    }

    /**
     * Replaces the rows and the mode without calling notifyDataSetChanged, so the list redraws
     * only when the caller triggers that.
     */
    public void updateItems(List<PaymentMethodItem> items, boolean editMode){
        this.items = items;
        this.editMode = editMode;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index whose item equals this one, so duplicate items share an id;
        // for distinct items it equals position.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the incoming convertView is not reused.
        final PaymentMethodItem item = items.get(position);
        // Header rows return right after the title and styling are set, so none of the item-row
        // setup below runs for them.
        if (item.isHeader) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.content_payment_methods_header, null);
            TextView  title = (TextView) convertView.findViewById(R.id.headerTextView);
            title.setText(item.title);
            ThemeUtils.applyDefaultStyle(convertView);
            return convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.content_payment_methods_item, null);
            ThemeUtils.applyDefaultStyle(convertView);
        }

        TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iconImageView);
        ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmarkImageView);
        ImageView disclosure = (ImageView) convertView.findViewById(R.id.disclosureImageView);
        RelativeLayout paymentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.paymentRelativeLayout);
        ViewTintHelper.setPrimaryColorFilter(checkmark);

        View lineDivider = convertView.findViewById(R.id.listdivider);

        // Hidden rows collapse every child and drop out of accessibility. They return before the
        // delete control and its listener are set up, and isEnabled also makes them untappable.
        if (item.isHidden) {
            title.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            checkmark.setVisibility(View.GONE);
            disclosure.setVisibility(View.GONE);
            lineDivider.setVisibility(View.GONE);
            AccessibilityHelper.hideFromAccessibility(paymentRelativeLayout);
            return convertView;
        }
        lineDivider.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);

        title.setText(item.title);
        icon.setImageResource(item.iconRes);
        // Same as showDisclosure && (isLocked || !editMode): a locked row keeps its arrow in edit
        // mode, and an unlocked one loses it. Example: showDisclosure true, editMode true and
        // isLocked false give GONE.
        if ((item.showDisclosure && item.isLocked) || (item.showDisclosure && !editMode && !item.isLocked)) {
            disclosure.setVisibility(View.VISIBLE);
        } else {
            disclosure.setVisibility(View.GONE);
        }

        final RelativeLayout deleteRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.deleteRelativeLayout);
        // Locked rows never get a delete control, whatever the mode.
        if (editMode && ! item.isLocked) {
            deleteRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            deleteRelativeLayout.setVisibility(View.GONE);
        }

        if (item.isSelected) {
            ViewTintHelper.setPrimaryColorFilter(icon);
        } else {
            icon.setColorFilter(ThemeUtils.getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
        }


        // Types 0, 1 and 2 map to the campus meal plan and to the user's first and second credit
        // card; any other type, or a locked item, does nothing.
        deleteRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = AppSession.getInstance().getUser();
                Campus campus = AppSession.getInstance().getCampus();
                if (item.type == 0 && !item.isLocked) {
                    String cardName = "" + campus.mealplan_name;
                    openUnlinkDialog(0, cardName);
                } else if (item.type == 1 && !item.isLocked) {
                    // The name is the card type, a space, four asterisks and the last four digits,
                    // so last4 "1234" gives "<type> ****1234"; string concatenation renders a null
                    // field as "null".
                    String cardName =  "" + Utilities.getCardType(user.creditcard_1_type) + " ****"+user.creditcard_1_last4;
                    openUnlinkDialog(1,cardName);
                } else if (item.type == 2 && !item.isLocked) {
                    String cardName =  "" + Utilities.getCardType(user.creditcard_2_type) + " ****"+user.creditcard_2_last4;
                    openUnlinkDialog(2, cardName);
                }
            }
        });
        int textColor;
        if (item.isSelected && !editMode) {
            checkmark.setVisibility(View.VISIBLE);
            textColor = ThemeUtils.getAccentColor();
        } else {
            // INVISIBLE, unlike GONE, keeps the checkmark's space in the layout.
            checkmark.setVisibility(View.INVISIBLE);
            textColor = ThemeUtils.getDefaultColor();
        }

        title.setTextColor(textColor);

        // Reads the title back from the TextView, so it has to come after the setText above.
        AccessibilityHelper.setContentDescriptionText(deleteRelativeLayout,"Remove payment method: " + Utilities.getTextString(title));

        AccessibilityHelper.hideFromAccessibility(lineDivider);
        return convertView;
    }

    public final void openUnlinkDialog(final int cardId, final String cardName) {
        // Slot 0 cannot be removed when the registration type is "S", compared ignoring case.
        // Instead of the dialog, edit mode is switched off, the list is refreshed and an error
        // toast is shown.
        if (cardId == 0 && AppSession.getInstance().getUser().registration_type.equalsIgnoreCase("S")) {
            editMode = false;
            notifyDataSetChanged();
            Utilities.showErrorToast("Sorry, you cannot unlink your campus card since you signed up with your campus network ID.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("REMOVE CARD").setMessage("Are you sure you want to unlink your\n" + cardName + " from the App?")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only issues the removal request; neither items nor editMode change here.
                        unlinkCard(cardId);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        // The button colours are applied in onShow, once the dialog's buttons are shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getAccentColor());
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.getSecondaryColor());
            }
        });

        // show it
        alertDialog.show();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled in three cases: unlocked rows in edit mode, headers and hidden rows.
        // Example: a locked, visible item stays enabled in edit mode.
        PaymentMethodItem item = items.get(position);
        if (editMode && !item.isLocked)
            return false;
        if (item.isHeader)
            return false;
        return !item.isHidden;
    }
}
