/*
 * Shows one checkout choice box as a modal list and writes each tap straight into the cart of the
 * current location, which it fetches from AppMediator on every tap and on Done. onCreate builds
 * the views from the box given to the constructor, and onItemClick toggles the tapped choice in
 * the cart's checkout_select_choices and refreshes the adapter. The Done button goes through
 * onDoneTapped to validateAndDismiss, which closes the dialog only when the box rules report no
 * error. clickLocked ignores further Done taps for one second after each accepted tap.
 */
package garteto;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

// Dialog that lets the user pick the choices of a checkout choice box.
public class ChoiceBoxDialog extends Dialog implements AdapterView.OnItemClickListener {
    
	// Main UI
	public RelativeLayout choiceBoxLayout;
	public RelativeLayout headerLayout;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public Button doneButton;
    
    public ListView listView;
    public CheckoutChoiceAdapter adapter;
    
    public Activity activity;
    
    /**
     * When this is null, onCreate returns right after setting the content view, so listView,
     * adapter and the other view fields stay null.
     */
    public CheckoutBox choiceBox = null;
    
    /**
     * Set on an accepted Done tap and cleared by a callback posted 1000 ms later; taps in between
     * are ignored.
     */
    public boolean clickLocked = false;
	
	public ChoiceBoxDialog(CheckoutBox box, Activity aActivity) {
        
        super(aActivity);
		
		this.activity = aActivity;
        choiceBox = box;
        
        // With outside touches and the back key both disabled, the dialog closes only through
        // validateAndDismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

	public static void onDoneTapped(ChoiceBoxDialog aDialog) {
        aDialog.validateAndDismiss();
	}
	
    /* In this method the visual components of the dialog are initialized */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // The platform requires window features to be requested before setContentView, so these
        // two lines cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_checkout_choicebox_dialog);
        
        if (choiceBox == null) {
            return;
        }
        
        // Set up the list view.
        this.adapter = new CheckoutChoiceAdapter(this.activity, choiceBox.checkout_select_choices);
        listView = (ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        
        // Make the listview scroll less quickly
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);
        
        choiceBoxLayout = (RelativeLayout)findViewById(R.id.choiceBoxLayout);

		headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);
		headerLayout.setBackgroundColor(ThemeUtils.getHeaderColor());
        
        titleTextView = (TextView)findViewById(R.id.popupTitleTextView);
        titleTextView.setText(choiceBox.popup_title);
        
        descriptionTextView = (TextView)findViewById(R.id.popupDescriptionTextView);
        // A null or empty description hides the view with GONE, so the layout leaves no blank gap
        // for it.
        if ((choiceBox.popup_description != null) && (choiceBox.popup_description.length() > 0)) {
            descriptionTextView.setText(choiceBox.popup_description);
        }
        else {
            descriptionTextView.setVisibility(View.GONE);
        }
        
        doneButton = (Button)findViewById(R.id.doneButton);
        ThemeUtils.styleButton(doneButton);
        doneButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: the first tap locks and runs validation, and the posted runnable
                // unlocks after a second, so a double tap cannot validate twice.
                if (!ChoiceBoxDialog.this.clickLocked) {
                    ChoiceBoxDialog.this.clickLocked = true;
                    ChoiceBoxDialog.onDoneTapped(ChoiceBoxDialog.this);
                    
                    // Re-enable the button after a second
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChoiceBoxDialog.this.clickLocked = false;
                        }
                    }, 1000);
                }
            }
        });
    }
    
    // Validate the selections and dismiss the dialog
    public final void validateAndDismiss() {
        
        // Nothing happens when the location, its cart, the cart's choice list or the box is
        // missing, so the dialog then stays open. validateBoxRules must return a non-null string,
        // and an empty one means the selections pass.
        Location2 currentLocation = AppMediator.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            if ((currentLocation.cart != null) && (currentLocation.cart.checkout_select_choices != null) && (choiceBox != null)) {
                String errorString = choiceBox.validateBoxRules(currentLocation.cart.checkout_select_choices, false);
                if (errorString.length() == 0) {
                    // There is no error, so dismiss the dialog
                    dismiss();
                }
                else {
                    Utilities.showErrorToast(errorString);
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        
        // The position is bounds-checked against the box's own list, and selections are stored by
        // choiceid in the shared cart list, not in the adapter.
        Location2 currentLocation = AppMediator.getInstance().getCurrentLocation();
        
        if (currentLocation != null) {
            if ((currentLocation.cart != null) && (currentLocation.cart.checkout_select_choices != null) && (choiceBox != null) && (choiceBox.checkout_select_choices != null)) {
                
                if (position < choiceBox.checkout_select_choices.size()) {
                    
                    CheckoutChoice choiceSelectedFromlist = choiceBox.checkout_select_choices.get(position);
                    CheckoutChoice.getNumberOfSelectedChoicesFromBox(currentLocation.cart.checkout_select_choices, choiceBox.boxid);
                    boolean choiceAlreadySelected = CheckoutChoice.isChoiceInArray(currentLocation.cart.checkout_select_choices, choiceSelectedFromlist.choiceid);
                    
                    // Multiselect is a plain toggle. Single select swaps the choice: with choices
                    // A and B and A in the cart, tapping B first removes A and B, then adds B.
                    // Tapping the selected choice again removes it only when is_required is 0, so
                    // a required box always keeps one choice.
                    if (choiceBox.is_multiselect == 1) {
                        // Multiselect
                        if (!choiceAlreadySelected){
                            CheckoutChoice.addChoiceToArray(currentLocation.cart.checkout_select_choices, choiceSelectedFromlist);
                        }
                        else {
                            CheckoutChoice.removeChoiceFromArray(currentLocation.cart.checkout_select_choices, choiceSelectedFromlist.choiceid);
                        }
                    }
                    else {
                        // Single select
                        if (!choiceAlreadySelected) {
                            
                            // Remove other selections from this box from the cart
                            for (CheckoutChoice iterateChoice : choiceBox.checkout_select_choices) {
                                // Removes every choice of this box rather than only the old
                                // selection, so the cart can never hold two choices from a
                                // single-select box.
                                CheckoutChoice.removeChoiceFromArray(currentLocation.cart.checkout_select_choices, iterateChoice.choiceid);
                            }
                            
                            // Add this choice
                            CheckoutChoice.addChoiceToArray(currentLocation.cart.checkout_select_choices, choiceSelectedFromlist);
                        }
                        else if (choiceBox.is_required == 0) {
                            CheckoutChoice.removeChoiceFromArray(currentLocation.cart.checkout_select_choices, choiceSelectedFromlist.choiceid);
                        }
                    }
			
					// Update the adapter and redraw
                    adapter.updateChoices(choiceBox.checkout_select_choices);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        
    }
}
