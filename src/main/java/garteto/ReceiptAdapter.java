/*
 * Draws a list of ReceiptRow values as a receipt, inflating one row layout per entry or reusing a
 * recycled one. Every row is disabled, so none of them reacts to taps. Each bind sets every styled
 * property from the row's fields: gravity, typeface, size, colours, value visibility and both
 * dividers. A recycled view therefore never keeps the previous line's look.
 */
package garteto;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * The lines of one receipt (ReceiptsIndividualActivity), label left and amount right.
 */
public class ReceiptAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<ReceiptRow> rows;

    public ReceiptAdapter(Activity activity, ArrayList<ReceiptRow> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // rows must not be null; unlike the other list adapters, there is no null check here.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for each position makes every receipt line non-clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.content_receipt_row, parent, false);
        }
        ReceiptRow row = rows.get(position);
        TextView label = (TextView) convertView.findViewById(R.id.labelTextView);
        TextView value = (TextView) convertView.findViewById(R.id.valueTextView);
        View topLine = convertView.findViewById(R.id.topDivider);
        View bottomLine = convertView.findViewById(R.id.bottomDivider);

        label.setText(row.label);
        label.setGravity(row.centered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        label.setTypeface(null, row.bold ? Typeface.BOLD : Typeface.NORMAL);
        // Emphasized title rows use 20sp and all others 14sp, in scale-independent pixels so the
        // user's font size setting applies.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, row.emphasized ? 20 : 14);
        label.setTextColor(ThemeUtils.getTextColor());
        // A centered row clears the value text as well as hiding the view, so a recycled row
        // cannot show an old amount.
        value.setText(row.centered ? "" : row.valueText);
        value.setVisibility(row.centered ? View.GONE : View.VISIBLE);
        value.setTypeface(null, row.bold ? Typeface.BOLD : Typeface.NORMAL);
        value.setTextColor(ThemeUtils.getTextColor());
        // Separator codes: 2 shows only the top divider, 1 only the bottom one, and any other
        // value (such as 0) neither.
        topLine.setVisibility(row.separator == 2 ? View.VISIBLE : View.GONE);
        bottomLine.setVisibility(row.separator == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
