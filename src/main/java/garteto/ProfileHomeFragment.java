/*
 * Shows the signed-in user's profile screen: picture, name, email, campus and legal rows, switches
 * for email receipts, marketing and loyalty opt-ins, high contrast and longer notifications, plus
 * a typed-confirmation account delete. onCreateView binds the views, seeds the switches from the
 * user in AppMediator and wires listeners; row taps go to the host activity through
 * ProfileHomeListener, while switch changes are saved through ApiClient or local singletons. A
 * picture tap checks camera permission, launches the crop activity, and onActivityResult decodes
 * the cropped bitmap and uploads it. Two local broadcast receivers, registered in onResume and
 * removed in onPause, refetch the user after an upload and reload the picture when the user
 * changes. One shared busy flag debounces every tappable row and the picture for one second.
 */
package garteto;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import menu.quor.StartSelectCampusActivity;
import menu.quor.home.HomeActivity;
import menu.quor.profile.ProfileActivity;

import singletons.MyApplication;

import utilities.ImageCropper.CropImageActivity;
import utilities.ImageCropper.CropImageView;

/**
 * The host activity must implement ProfileHomeListener, because onAttach throws a RuntimeException
 * for any other context.
 */
public class ProfileHomeFragment extends Fragment {

    // interface
    public ProfileHomeListener listener;

    // view
    public ImageView profilePictureImageView;
    public ImageView poweredByImageView;
    public RelativeLayout phoneLayoutButton;
    public RelativeLayout nameLayoutButton;
    public RelativeLayout emailLayoutButton;
    public RelativeLayout passwordLayoutButton;
    public RelativeLayout plusButtonLayout;
    public RelativeLayout campusLayoutButton;
    public RelativeLayout legalLayoutButton;
    public RelativeLayout deleteAccountLayoutButton;
    public RelativeLayout marketingOptInLayout;
    public RelativeLayout loyaltyOptInLayout;
    public RelativeLayout highContrastLayout;
    public TextView phoneTextView;
    public TextView emailTextView;
    public TextView nameTextView;
    public TextView passwordTextView;
    public TextView campusTextView;
    public ImageView plusCircleImageView;
    public ImageView campusIconImageView;
    public TextView legalTextView;
    public Switch emailReceiptSwitch;
    public Switch loyaltyOptInSwitch;
    public Switch marketingOptInSwitch;
    public Switch highContrastSwitch;
    public Switch extendNotificationSwitch;

    /**
     * Shared click lock for all tappable rows and the profile picture: a tap sets it and a
     * runnable posted on the tapped view clears it 1000 ms later, so any second tap on any of
     * these within that second is dropped.
     */
    public boolean busy = false;

    /**
     * receiver for a successful profile image upload
     */
    public final BroadcastReceiver uploadSuccessReceiver = new BroadcastReceiver() {
        // Runs when "notification_image_upload_success" arrives; it asks the server for the user
        // again, using an ApiClient built with a null argument.
        @Override
        public void onReceive(Context context, Intent intent) {
            // sync user with server
            new ApiClient(null).getUser();
        }
    };

    /**
     * when the user data is updated, we get this message so we can refresh the profile image
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // loadProfileImage checks its own views, the user and the campus for null, so a
            // broadcast that arrives before the view exists does nothing.
            loadProfileImage();

        }
    };



    public ProfileHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_home, container, false);

        // get the field of interest
        profilePictureImageView = (ImageView) view.findViewById(R.id.profilePictureImageView);
        poweredByImageView = (ImageView) view.findViewById(R.id.poweredByImageView);
        phoneLayoutButton = view.findViewById(R.id.phoneLayoutButton);
        nameLayoutButton = view.findViewById(R.id.nameLayoutButton);
        emailLayoutButton = view.findViewById(R.id.emailLayoutButton);
        passwordLayoutButton = view.findViewById(R.id.passwordLayoutButton);
        campusLayoutButton = view.findViewById(R.id.campusLayoutButton);
        legalLayoutButton = view.findViewById(R.id.legalLayoutButton);
        deleteAccountLayoutButton = view.findViewById(R.id.deleteAccountLayoutButton);
        marketingOptInLayout = view.findViewById(R.id.marketingOptInLayout);
        loyaltyOptInLayout = view.findViewById(R.id.loyaltyOptInLayout);
        highContrastLayout = view.findViewById(R.id.highContrastLayout);

        // The delete account row appears only when this feature flag is present; otherwise it is
        // removed from the layout.
        if (FeatureFlags.hasFeatureWithKey("FEA_REGISTER_ALLOW_DELETE_ACCOUNT")) {
            deleteAccountLayoutButton.setVisibility(View.VISIBLE);
        } else {
            deleteAccountLayoutButton.setVisibility(View.GONE);
        }

        Campus campus = AppMediator.getInstance().getCampus();

        // The loyalty row is only made visible when a campus is set, its loyalty_enabled is above
        // zero and the flag is present; otherwise it keeps the visibility given in the layout.
        if (campus != null && campus.loyalty_enabled > 0 && FeatureFlags.hasFeatureWithKey("FEA_PROFILE_OPTIN_SHOW_LOYALTY_TOGGLE")) {
            loyaltyOptInLayout.setVisibility(View.VISIBLE);
        }

        // The marketing row depends on the feature flag alone, with no campus check.
        if (FeatureFlags.hasFeatureWithKey("FEA_PROFILE_OPTIN_SHOW_MARKETING_TOGGLE")) {
            marketingOptInLayout.setVisibility(View.VISIBLE);
        }

        ImageView nameIcon = (ImageView) view.findViewById(R.id.nameIconImageView);
        ImageView emailIcon = (ImageView) view.findViewById(R.id.emailIconImageView);
        ImageView legalIcon = (ImageView) view.findViewById(R.id.legalIconImageView);
        ImageView passwordIcon = (ImageView) view.findViewById(R.id.passwordIconImageView);
        ImageView emailReceiptIcon = (ImageView) view.findViewById(R.id.emailReceiptIconImageView);
        ImageView marketingOptInIcon = (ImageView) view.findViewById(R.id.marketingOptInIconImageView);
        ImageView loyaltyOptInIcon = (ImageView) view.findViewById(R.id.loyaltyOptInIconImageView);
        ImageView highContrastIcon = (ImageView) view.findViewById(R.id.highContrastIconImageView);
        ImageView extendNotificationIcon = (ImageView) view.findViewById(R.id.extendNotificationIconImageView);
        ImageView deleteAccountIcon = (ImageView) view.findViewById(R.id.deleteAccountIconImageView);

        campusIconImageView = (ImageView) view.findViewById(R.id.campusIconImageView);
        // Each row icon gets the same tint so the list follows the brand colour.
        ColorUtils.tintIcon(nameIcon);
        ColorUtils.tintIcon(emailIcon);
        ColorUtils.tintIcon(legalIcon);
        ColorUtils.tintIcon(passwordIcon);
        ColorUtils.tintIcon(emailReceiptIcon);
        ColorUtils.tintIcon(marketingOptInIcon);
        ColorUtils.tintIcon(loyaltyOptInIcon);
        ColorUtils.tintIcon(campusIconImageView);
        ColorUtils.tintIcon(highContrastIcon);
        ColorUtils.tintIcon(extendNotificationIcon);
        ColorUtils.tintIcon(deleteAccountIcon);

        plusButtonLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutPlusButton);
        plusCircleImageView = view.findViewById(R.id.profilePictureImageViewPlusCircle);
        // The plus badge on the picture uses the primary colour; refreshAfterUpdate tints it again
        // after a theme change.
        ThemeUtils.tintImageView(plusCircleImageView, ThemeUtils.getPrimaryColor());

        // The phone row is always hidden here, even though refreshProfileDetails still fills its
        // text.
        phoneLayoutButton.setVisibility(View.GONE);

        // listen for actions
        nameLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap is ignored while busy, and the flag is reset by the delayed
                // runnable below rather than by the listener finishing.
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                listener.onNameClicked();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        emailLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                listener.onEmailClicked();


                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        passwordLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                listener.onPasswordClicked();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        campusLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                listener.onCampusClicked();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        legalLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                listener.onLegalClicked();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        deleteAccountLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;
                // Unlike the other rows, delete account is handled inside this fragment with a
                // dialog instead of going through the listener.
                showDeleteAccountDialog();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);
            }
        });

        phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
        emailTextView = (TextView) view.findViewById(R.id.emailTextView);
        passwordTextView = (TextView) view.findViewById(R.id.passwordTextView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        campusTextView = (TextView) view.findViewById(R.id.campusTextView);
        legalTextView = (TextView) view.findViewById(R.id.legalTextView);
        emailReceiptSwitch = (Switch) view.findViewById(R.id.emailReceiptSwitch);
        loyaltyOptInSwitch = view.findViewById(R.id.loyaltyOptInSwitch);
        marketingOptInSwitch = view.findViewById(R.id.marketingOptInSwitch);
        highContrastSwitch = view.findViewById(R.id.highContrastSwitch);
        extendNotificationSwitch = view.findViewById(R.id.extendNotificationSwitch);

        // These fixed labels replace whatever text the layout gives these rows.
        legalTextView.setText("Legal");
        passwordTextView.setText("Change Password");
        poweredByImageView.setVisibility(View.GONE);

        // set the switch values from the user
        User user = AppMediator.getInstance().getUser();
        // The switches are seeded before their change listeners are attached below, so these
        // setChecked calls don't trigger any save. With no user, every switch keeps its layout
        // default, including high contrast and extended notification, which don't come from the
        // user.
        if (user != null) {
            // The user stores these flags as ints; only exactly 1 counts as on, so 0 or any other
            // value shows the switch off.
            emailReceiptSwitch.setChecked(user.email_receipts == 1);
            marketingOptInSwitch.setChecked(user.opt_in_marketing == 1);
            loyaltyOptInSwitch.setChecked(user.opt_in_loyalty == 1);
            highContrastSwitch.setChecked(AccessibilityHelper.getInstance().isHighContrastEnabled());
            extendNotificationSwitch.setChecked(AppMediator.getInstance().isExtendedNotificationDuration());
        }

        // Each listener ignores isChecked, and its save method reads the switch state again.
        emailReceiptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveEmailReceipt();
            }
        });

        marketingOptInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveMarketingOptIn();
            }
        });

        loyaltyOptInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveLoyaltyOptIn();
            }
        });

        highContrastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveHighContrast();
            }
        });

        extendNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveExtendNotification();
            }
        });

        // Applied after all five switches are bound, because applyToggleTints uses every one of
        // them.
        applyToggleTints();

        //
        // profile image
        //
        profilePictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                ProfileHomeFragment.this.busy = true;

                // make sure we have permission
                if (hasCameraPermission()) {
                    // action the crop
                    startImageCrop();
                } else ProfileHomeFragment.this.requestPermissions(
                        new String[] { Manifest.permission.CAMERA }, 1);

                // release the click lock after a second
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileHomeFragment.this.busy = false;
                    }
                }, 1000);


                // Only taps that pass the busy check are tracked, including those that only lead
                // to a permission prompt.
                AnalyticsTracker.add(TrackingConstants.PROFILE_IMAGE_CLICKED);

            }
        });

        // Run after every labelled view is bound; it does nothing when accessibility is off.
        applyAccessibilityLabels();

        // Applied last so the theme reaches the fully built and configured view tree.
        ThemeUtils.applyTheme(view);

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileHomeListener) {
            listener = (ProfileHomeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceivers();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first keeps the receivers from being registered twice when
        // setUserVisibleHint calls onResume again on an already resumed fragment.
        unregisterReceivers();
        registerReceivers();

        // set the title
        listener.setTitle2("PROFILE");

        // Refilled on every resume so edits made on other screens show when the user returns.
        refreshProfileDetails();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A fragment that becomes visible while already resumed gets no new onResume from the
        // framework, so it is called here to refresh the title and details.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {

        // The arrays can be empty when the permission request is interrupted, and indexing them
        // would then throw.
        if (permissions.length == 0 || grantResults.length == 0) return;

        // Only the first entry is checked, since only the camera permission is requested.
        if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startImageCrop();
        }

    }

    /**
     * when the cropped image is returned to the profile, upload it
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop that returns no intent ends here and uploads nothing.
        if (data == null)
            return;

        if (requestCode == ImageCropHelper.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read from the returned intent; upload only happens when the
            // result is RESULT_OK and a result was parsed.
            CropImageView.CropResult result = ImageCropHelper.getCropResult(data);
            if (resultCode == Activity.RESULT_OK && result != null) {

                Uri resultUri = result.getUri();
                try {
                    // The cropped file is decoded from its URI through the content resolver; any
                    // decoding failure is swallowed, so nothing is uploaded and the user is not
                    // told.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
                    if (bitmap != null)
                        uploadProfileImage(bitmap);
                } catch (Exception e) {

                }

            } else if (resultCode == CropImageActivity.RESULT_ERROR) {
                 result.getError();
            }
        }

    }

    // upload the cropped image as the user's profile image
    public void uploadProfileImage(Bitmap croppedImage) {
        if (croppedImage != null) {
            // The upload is sent with the fragment's current context; success is reported back
            // through the "notification_image_upload_success" broadcast that uploadSuccessReceiver
            // listens for.
            new ApiClient(null).changePhoto(croppedImage, getContext());
        }
    }

    /**
     * method to handle the switch and save the api
     */
    public final void saveEmailReceipt() {

        // The saved value is sent as 1 or 0, matching the == 1 check used when the switch is
        // seeded.
        boolean isEnabled = emailReceiptSwitch.isChecked();

        new ApiClient(getActivity()).changeEmailReceipts(isEnabled ? 1 : 0);

    }

    public final void saveMarketingOptIn() {

        boolean isEnabled = marketingOptInSwitch.isChecked();

        new ApiClient(getActivity()).changeMarketingOptIn(isEnabled ? 1 : 0);

    }

    public final void saveLoyaltyOptIn() {

        boolean isEnabled = loyaltyOptInSwitch.isChecked();

        new ApiClient(getActivity()).changeLoyaltyOptIn(isEnabled ? 1 : 0);

    }

    public final void saveExtendNotification() {
        // Stored only locally through AppMediator; no server call is made.
        Boolean isEnabled = extendNotificationSwitch.isChecked();
        AppMediator.getInstance().setExtendedNotificationDuration(isEnabled);
    }

    public final void saveHighContrast() {
        Boolean enabled = highContrastSwitch.isChecked();
        // The setting is stored in AccessibilityHelper first, so the colour lookups in
        // refreshAfterUpdate see the new mode.
        AccessibilityHelper.getInstance().setHighContrastEnabled(enabled);
        refreshAfterUpdate();
    }

    public void loadProfileImage() {

        // get the user info
        User user = AppMediator.getInstance().getUser();
        Campus campus = AppMediator.getInstance().getCampus();

        // Nothing loads unless a campus is set as well as the user and both views, although the
        // campus is not otherwise read here.
        if (profilePictureImageView != null && user != null && campus != null && plusButtonLayout != null) {

            // check for a user image
            if (!user.getProfileImageUrl().equalsIgnoreCase("")) {

                // The placeholder drawable is used both while loading and on failure, so a bad URL
                // looks the same as no picture, except that the badge stays hidden.
                ImageLoader.getInstance().loadUrl(user.getProfileImageUrl())
                        .transform(new CropTransformation(7, true))
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .into(profilePictureImageView);

                plusButtonLayout.setVisibility(View.GONE);

            } else {

                plusButtonLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().loadResource(R.drawable.profile_placeholder)
                        .transform(new CropTransformation(7, true))
                        .into(profilePictureImageView);

            }
        }

    }

    public final void refreshProfileDetails() {

        // get the user info
        User user = AppMediator.getInstance().getUser();
        Campus campus = AppMediator.getInstance().getCampus();

        if (user != null) {

            loadProfileImage();

            // make sure this is formatted correctly
            String phoneNumber = Utilities.formatPhone(user.phone_number);
            if (phoneNumber.equalsIgnoreCase(""))
                phoneNumber = "Phone Number";

            // set the details based on the user
            phoneTextView.setText(phoneNumber);
            emailTextView.setText(user.email);
            // First and last name are joined with a single space.
            nameTextView.setText(user.first_name + " " + user.last_name);

            if (campus != null) {
                campusTextView.setText(campus.name);
            }

            // The password row is hidden unless registration_type is "E" in any case; nothing here
            // shows it again once hidden.
            if (!user.registration_type.equalsIgnoreCase("E")) {
                passwordLayoutButton.setVisibility(View.GONE);
            }

        }


    }

    public void registerReceivers() {

        // Two local broadcast actions are handled: one after an image upload and one after
        // AppMediator updates the user.
        LocalBroadcast.getInstance(getContext())
                .registerReceiver(uploadSuccessReceiver, new IntentFilter("notification_image_upload_success"));

        LocalBroadcast.getInstance(getContext())
                .registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));

    }

    public void unregisterReceivers() {
        // onResume calls this before anything is registered, so failures during unregistering are
        // caught and ignored.
        try {
            LocalBroadcast.getInstance(getContext())
                    .unregisterReceiver(uploadSuccessReceiver);
            LocalBroadcast.getInstance(getContext())
                    .unregisterReceiver(userUpdatedReceiver);
        } catch (Exception e) {
        }
    }

    public void applyAccessibilityLabels() {

        // The labels are only set when accessibility is enabled, so views keep their defaults
        // otherwise.
        if (!AccessibilityHelper.isAccessibilityEnabled(getContext())){
            return;
        }

        // profile image clicked
        AccessibilityHelper.setAccessibilityLabel(profilePictureImageView, "Set profile image");
        AccessibilityHelper.setAccessibilityLabel(emailReceiptSwitch, "Toggle to get an email receipt after placing an order");
        AccessibilityHelper.setAccessibilityLabel(loyaltyOptInSwitch, "Toggle to opt in or our of the loyalty program");
        AccessibilityHelper.setAccessibilityLabel(marketingOptInSwitch, "Toggle to opt in or out of the promos and new offers");

    }

    /**
     * Reapplies colours across the app after the high contrast change: it re-tints this fragment,
     * broadcasts a rewards refresh, updates the inbox indicator, moves the accessibility helper to
     * the next tab, reapplies brand colours for each tracked fragment and resets this activity's
     * toolbar.
     */
    public final void refreshAfterUpdate() {
        try {
            // Returns early if the view isn't built yet or there is no HomeActivity instance,
            // since most of the steps below need both.
            if (plusCircleImageView == null || HomeActivity.getInstance() == null) {
                return;
            }
            ThemeUtils.tintImageView(plusCircleImageView, ThemeUtils.getPrimaryColor());
            applyToggleTints();
            Intent refreshRewards = new Intent("notification_refresh_rewards_table");
            LocalBroadcast.getInstance(MyApplication.getAppContext()).sendBroadcast(refreshRewards);

            if (HomeActivity.getInstance() != null) {

                HomeActivity.getInstance().updateInboxIndicator();
                AccessibilityHelper.getInstance().selectNextTab();

                if (AccessibilityHelper.getInstance().getFragments() != null) {
                    for (int i = 0; i < AccessibilityHelper.getInstance().getFragments().size(); i++) {
                        // Null entries in the helper's fragment list are skipped; each other entry
                        // has brand colours applied to its activity.
                        Fragment current = (Fragment) AccessibilityHelper.getInstance().getFragments().get(i);
                        if (current == null) {
                            continue;
                        }
                        Utilities.applyBrandColors(current.getActivity());
                        // For the order fragment its activity is cast to HomeActivity so that the
                        // toolbar colours are reapplied as well.
                        if (current instanceof HomeOrderFragment) {
                            HomeActivity home = (HomeActivity) current.getActivity();
                            home.applyToolbarColors();
                        }
                    }
                }

                // The host is cast to ProfileActivity; any exception in this chain, including a
                // failed cast, goes to Utilities.reportException and is not thrown.
                ProfileActivity profile = (ProfileActivity) getActivity();
                if (profile != null) {
                    profile.setupToolbar();
                }

            }
        } catch (Exception e) {
            Utilities.reportException(e);
        }
    }

    public final void applyToggleTints() {
        // A state list matches the first entry that fits: an unchecked switch matches the negated
        // state_checked entry and takes the off colour, while a checked one takes the primary
        // colour.
        ColorStateList thumbColorList = new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_checked },
                        new int[] { android.R.attr.state_checked }
                },
                new int[] {
                        ThemeUtils.getSwitchThumbOffColor(),
                        ThemeUtils.getPrimaryColor()
                }
        );
        emailReceiptSwitch.setThumbTintList(thumbColorList);
        marketingOptInSwitch.setThumbTintList(thumbColorList);
        loyaltyOptInSwitch.setThumbTintList(thumbColorList);
        highContrastSwitch.setThumbTintList(thumbColorList);
        extendNotificationSwitch.setThumbTintList(thumbColorList);
        // The track uses separate off and on colours, built the same way as the thumb colours.
        ColorStateList trackColorList = new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_checked },
                        new int[] { android.R.attr.state_checked }
                },
                new int[] {
                        ThemeUtils.getSwitchTrackOffColor(),
                        ThemeUtils.getSwitchTrackOnColor()
                }
        );
        emailReceiptSwitch.setTrackTintList(trackColorList);
        // OVERLAY blends the tint with the track drawable rather than replacing its colour
        // outright.
        emailReceiptSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        marketingOptInSwitch.setTrackTintList(trackColorList);
        marketingOptInSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        loyaltyOptInSwitch.setTrackTintList(trackColorList);
        loyaltyOptInSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        highContrastSwitch.setTrackTintList(trackColorList);
        highContrastSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        extendNotificationSwitch.setTrackTintList(trackColorList);
        extendNotificationSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
    }

    /**
     * Builds a confirm dialog with a text field; the account is only deleted when the typed text,
     * lowercased, equals "delete".
     */
    public final void showDeleteAccountDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle("Delete Account");
        builder.setMessage("This action cannot be undone.");
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Type delete here to confirm");
        input.setTextSize(20);
        input.setGravity(Gravity.CENTER);
        builder.setView(input);
        builder.setPositiveButton("Delete Account", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Case is ignored but spaces are not, so "DELETE" passes while " delete" goes to
                // the cancel branch.
                if (input.getText().toString().toLowerCase().equals("delete")) {
                    // The success toast, the logout-and-delete call, clearing local data and the
                    // jump to campus selection all run right away, without waiting for the server
                    // reply; the current activity is then finished.
                    Utilities.showShortSuccessToast("Your account has been deleted");
                    new ApiClient(getActivity()).logoutAndDelete();
                    AppMediator.getInstance().clearAllData();
                    Intent intent = new Intent(getActivity(), StartSelectCampusActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else {
                    Utilities.showErrorToast("Delete Account action was cancelled");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.AlertDialog deleteAccountDialog = builder.show();
        // The positive button only exists after show(), so its colour is set here rather than on
        // the builder.
        deleteAccountDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getDialogButtonColor());
    }

    public final void startImageCrop() {
        // start the crop activity with a fixed output size, quality and format
        try {

            Context context = getContext();

            if (context == null) {
                return;
            }

            // The fragment itself is passed so the result comes back to this onActivityResult; the
            // output is a 400 by 400 JPEG at quality 100, and any launch failure is swallowed.
            ImageCropHelper.builder()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputSize(400, 400)
                    .setOutputQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .start(context, this);

        } catch (Exception e) {
        }
    }

    /**
     * The host activity implements this; setTitle2 is called on every resume and the other methods
     * on row taps.
     */
    public interface ProfileHomeListener {
        void setTitle2(String title2);
        void onNameClicked();
        void onEmailClicked();
        void onPasswordClicked();
        void onCampusClicked();
        void onLegalClicked();
    }

    /**
     * seeing if the user has permission to take a photo
     * for the account
     * @return true when the camera permission is granted
     */
    public boolean hasCameraPermission() {

        Context context = getContext();
        if (context == null) return false;

        // Below API 23 permissions are granted at install time, so the camera counts as allowed
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= 23) {

            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }

    }

}
