/*
 * Backs a list with one row per CheckoutChoice, showing its label, an optional description and a
 * checkmark. The checkmark is read from the current location's cart on each getView call, so the
 * adapter keeps no selection state of its own. After updateChoices swaps the list, the host still
 * has to call notifyDataSetChanged before rows redraw.
 */
package garteto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.List;

/**
 * The choices of one checkout choice box (ChoiceBoxDialog). A choice shows its checkmark when it
 * is among the current location's cart selections.
 */
public class CheckoutChoiceAdapter extends BaseAdapter {
    public Activity activity;
    public List<CheckoutChoice> choices;

    public CheckoutChoiceAdapter(Activity activity, List<CheckoutChoice> choices) {
        this.activity = activity;
        this.choices = choices;
    }

    /**
     * Replaces the list without notifying observers; a null list is accepted and makes getCount
     * return 0.
     */
    public void updateChoices(List<CheckoutChoice> choices) {
        this.choices = choices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return choices == null ? 0 : choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The choice's own id serves as the row id, so ids stay tied to choices when the list
        // order changes.
        return choices.get(position).choiceid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when there is none to reuse. Every
        // field below is then reset, because a reused row still holds the previous choice's text
        // and visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.content_checkout_choice_item, parent, false);
        }
        CheckoutChoice choice = choices.get(position);
        TextView label = (TextView) convertView.findViewById(R.id.titleTextView);
        TextView description = (TextView) convertView.findViewById(R.id.descriptionTextView);
        ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmarkImageView);

        label.setText(choice.choice_label);
        label.setTextColor(ThemeUtils.getTextColor());
        // A null or empty description hides the field with GONE, so the row shrinks to the label
        // alone.
        boolean hasDescription = choice.choice_description != null && choice.choice_description.length() > 0;
        description.setText(hasDescription ? choice.choice_description : "");
        description.setVisibility(hasDescription ? View.VISIBLE : View.GONE);

        Location2 location = AppMediator.getInstance().getCurrentLocation();
        // Any null link in the location, cart or selections chain reads as not selected.
        boolean selected = location != null && location.cart != null && location.cart.checkout_select_choices != null
                && CheckoutChoice.isChoiceInArray(location.cart.checkout_select_choices, choice.choiceid);
        // INVISIBLE keeps the checkmark's space, so rows line up whether they are selected or not.
        checkmark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        ThemeUtils.tintImage(checkmark, ThemeUtils.getAccentColor());
        // Screen readers get the selected state in words, since the checkmark image carries none:
        // label "Small" becomes "Small, selected".
        AccessibilityHelper.setContentDescriptionText(label, choice.choice_label + (selected ? ", selected" : ""));
        return convertView;
    }
}
