/*
 * Lists program names with a check mark next to the program chosen in AppSession. The check is
 * worked out by position. Row n is compared with AppSession's program n, so items must be in the
 * same order as getProgramsOfStudy.
 */
package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.touchnet.orderahead.R;

import java.util.List;

/**
 * Rows of the program-of-study list. Row n is AppSession's program n; the row of the program
 * chosen in AppSession shows the check mark.
 */
public class ProgramListAdapter extends BaseAdapter {

    public final FragmentActivity activity;
    public List<ItemName> items;

    public ProgramListAdapter(FragmentActivity activity, List<ItemName> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<ItemName> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null; setItems replaces the list without notifying the view.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_register_details_program_item, parent, false);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView checkmarkImageView = (ImageView) view.findViewById(R.id.checkmarkImageView);
        titleTextView.setText(items.get(position).getName());

        StudyProgram chosen = AppSession.getInstance().getCurrentStudyProgram();
        List<StudyProgram> programs = AppSession.getInstance().getProgramsOfStudy();
        // Compares program_study_id, not the row's name. A position beyond the session's program
        // list never gets the check, which keeps programs.get in range.
        boolean selected = chosen != null && position < programs.size()
                && programs.get(position).program_study_id == chosen.program_study_id;
        checkmarkImageView.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Color and check mark are set in both cases, so a recycled view never keeps the previous
        // row's selected look.
        titleTextView.setTextColor(selected ? ViewUtils.getPrimaryColor() : ViewUtils.getDefaultTextColor());
        return view;
    }
}
