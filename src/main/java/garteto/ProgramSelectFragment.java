/*
 * Lets the user choose a program of study from the list held in AppSession and confirm it. Tapping
 * a row stores that program as the session's current one. The next button, guarded against
 * repeated taps, sends the stored choice through ApiClient and tells the host, which must
 * implement ProgramSelectListener. On any broadcast it receives, campusReceiver rebuilds the rows
 * from the session's current list.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ProgramSelectListener listener;
    public Button nextButton;

    public ProgramListAdapter programAdapter;
    public List<ItemName> programItems;

    public interface ProgramSelectListener {
        void onProgramConfirmed();
    }

    /**
     * Reads the choice from AppSession, where onItemClick put it; with nothing chosen it shows a
     * toast and the host is not notified.
     */
    public final void submitProgram() {
        // Save Stuff.
        StudyProgram selectedProgram = AppSession.getInstance().getCurrentStudyProgram();

        if (selectedProgram == null) {

            Utilities.showErrorToast("Please select a program.");
            return;
        }

        ApiClient apiClient = new ApiClient(null);
        // The save is started before the host is told of the choice.
        apiClient.saveProgramOfStudy(selectedProgram.program_study_id);

        listener.onProgramConfirmed();
    }

    /**
     * Builds one ItemName per program in session order, so row positions match indexes into
     * getProgramsOfStudy, which onItemClick relies on.
     */
    public final void buildProgramList() {
        programItems = new ArrayList<>();

        for (int index = 0; index < AppSession.getInstance().getProgramsOfStudy().size(); index++) {
            StudyProgram sp = (StudyProgram) AppSession.getInstance().getProgramsOfStudy().get(index);

            ItemName itemName = new ItemName(sp);
            programItems.add(itemName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        buildProgramList();

        // campusReceiver and onItemClick use programAdapter, so both depend on this having run.
        programAdapter = new ProgramListAdapter(getActivity(), programItems);
        setListAdapter(programAdapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgramSelectListener) {
            // The host must implement ProgramSelectListener; otherwise attaching throws.
            listener = (ProgramSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set by a next-button tap and cleared one second later, so taps within that second are
     * dropped.
     */
    public boolean navigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_register_details_program, container, false);

		ViewUtils.applyStyle(rootView);

        nextButton = (Button)rootView.findViewById(R.id.programRegNextButton);
		ViewUtils.styleButton(nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               // ignore repeated clicks while navigating
               if(navigating) return;

               // do click handling code,
               navigating = true;

               submitProgram();

               // Posted on the tapped view, so the flag resets after 1000 ms; the button stays
               // blocked for that second even when submitProgram only showed a toast.
               v.postDelayed( new Runnable() {
                  @Override
                  public void run() {
                     navigating=false;
                  }
               }, 1000);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // submitProgram calls the listener without checking it, so it must run only while the
        // fragment is attached.
        listener = null;
    }

    public final BroadcastReceiver campusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from getcampus in progs fragment");

            buildProgramList();
            programAdapter.setItems(programItems);
            programAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into the session's program list, which is valid
        // because buildProgramList keeps the same order.
        StudyProgram selectedItem = (StudyProgram) AppSession.getInstance().getProgramsOfStudy().get(position);
        AppSession.getInstance().setCurrentStudyProgram(selectedItem);
        programAdapter.notifyDataSetChanged();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
