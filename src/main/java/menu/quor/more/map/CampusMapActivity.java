/*
 * Shows cafeterias as map markers, tracks the device's position, and takes the user from a tapped
 * cafeteria either to external directions or into the order menu. When the map is ready,
 * onMapReady places one marker per cafeteria and records each marker's cafeteria id. Tapping a
 * marker opens a dialog listing that cafeteria's locations. Location permission gates
 * connectGoogleApi, whose onConnected starts fused updates that feed onLocationChanged. Choosing a
 * location stores it in AppMediator and calls checkCafeteriaOrderable, which sets orderPending and
 * starts a menu download; the menu-updated broadcast, received between onResume and onPause, then
 * opens the menu only while orderPending is set.
 */
package menu.quor.more.map;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.touchnet.orderahead.R;

import java.util.HashMap;

import menu.quor.order.menu.OrderMenuActivity;

import garteto.AccessibilityHelper;
import garteto.AlertDialog;
import garteto.ApiClient;
import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.BitmapDescriptorFactory;
import garteto.Cafeteria;
import garteto.CameraUpdateFactory;
import garteto.ConnectionResult;
import garteto.CropTransformation;
import garteto.GoogleApiClient;
import garteto.GoogleMap;
import garteto.ImageLoader;
import garteto.LocalBroadcast;
import garteto.Location2;
import garteto.LocationListener2;
import garteto.LocationServices;
import garteto.Marker;
import garteto.MarkerOptions;
import garteto.OnMapReadyCallback;
import garteto.ThemeUtils;
import garteto.Utilities;

public class CampusMapActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerInfoAdapter,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener2
{
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    /**
     * Maps each cafeteria marker to its cafeteria id as a decimal string, which the marker click
     * listener parses back. The position marker is never added here, so tapping it does nothing.
     */
    public HashMap<Marker, String> markerCafeteriaIds;
    /**
     * Set on the first onMapReady so a repeated callback does not add a second set of markers or
     * listeners.
     */
    public boolean markersAdded;

    public GoogleApiClient googleApiClient = null;
    public LocationRequest locationRequest;
    public Location lastLocation;
    public Marker locationMarker;
    /**
     * Lets only the first location fix move the camera, so later fixes do not pull the view away
     * from where the user has panned.
     */
    public boolean cameraCentered;
    public int zoomLevel;

    /**
     * Set by checkCafeteriaOrderable and cleared by openOrderMenu; menuUpdatedReceiver ignores
     * broadcasts unless it is true.
     */
    public boolean orderPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_map);

        Utilities.configureActivity(this);
        ThemeUtils.applyTheme((ViewGroup)findViewById(android.R.id.content));

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, which fills markerCafeteriaIds and reads
        // markersAdded and cameraCentered, so those fields must hold their start values by then.
        mapFragment.getMapAsync(this);

        markerCafeteriaIds = new HashMap<Marker, String>();
        markersAdded = false;
        // Zoom used for the single camera move on the first location fix.
        zoomLevel = 15;
        cameraCentered = false;

        initServices();
    }

    @Override
    public void onResume()
    {
        // Any exception from registration or the location request is swallowed, so a failure
        // leaves the screen without updates instead of closing it.
        try
        {
            super.onResume();

            // Paired with the unregister in onPause; the receiver listens only while the screen is
            // in the foreground, so menu broadcasts sent while paused are not seen.
            LocalBroadcast.getInstance(this).registerReceiver(
                    menuUpdatedReceiver,
                    new IntentFilter("notification_mediator_menu_updated"));

            // Location updates removed in onPause are requested again when the screen returns.
            if(googleApiClient != null && googleApiClient.isConnected() && locationRequest != null
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
        catch(Exception excp)
        {
            // Ignore
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            // Updates are removed only from a connected client; onResume requests them again under
            // the same check plus a saved locationRequest.
            if(googleApiClient != null && googleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        catch(Exception excp)
        {
            // Ignore
        }

        LocalBroadcast.getInstance(this)
                .unregisterReceiver(menuUpdatedReceiver);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Reverse of the slide used when openOrderMenu opens the menu screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void initServices()
    {
        AccessibilityHelper.initialize(getApplicationContext());
    }

    /**
     * Each call builds and connects a new client and replaces the field. The result arrives in
     * onConnected or onConnectionFailed. onRequestPermissionsResult calls this only when no client
     * exists yet.
     */
    public synchronized void connectGoogleApi()
    {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap)
    {
        this.googleMap = googleMap;

        if(markersAdded == false)
        {
            markersAdded = true;

            // Cafeterias come from the shared AppMediator list; one whose marker cannot be built
            // is skipped, and the rest still appear.
            for (int i = 0; i < AppMediator.getInstance().getCafeterias().size(); i++) {
                Cafeteria cafeteria = AppMediator.getInstance().getCafeterias().get(i);

                try {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(cafeteria.latitude, cafeteria.longitude))
                            .title(cafeteria.getName())
                            .snippet("Subtitle here");

                    final Marker marker = this.googleMap.addMarker(markerOptions);
                    // Concatenation with an empty string turns the numeric id into the string the
                    // click listener later parses.
                    markerCafeteriaIds.put(marker, cafeteria.cafeteriaid + "");
                } catch (Exception ex) {
                    // Ignore
                }
            }

            this.googleMap.setInfoWindowAdapter(this);

            this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public void onMarkerClick(Marker marker) {

                    // No cafeteria markers were placed, so there is nothing to look up.
                    if(markerCafeteriaIds == null || markerCafeteriaIds.size() == 0)
                        return;

                    String cafeteriaIdStr = markerCafeteriaIds.get(marker);
                    if(cafeteriaIdStr != null)
                    {
                        try
                        {
                            int cafeteriaId = Integer.parseInt(cafeteriaIdStr);
                            showCafeteriaDialogFromMarker(CampusMapActivity.this, cafeteriaId);
                        }
                        catch (Exception ex)
                        {
                            Utilities.logDebug("Could not parse cafeteria id from marker " + ex.getMessage());
                        }
                    }
                }
            });
        }

        // Below Android M the location permission is granted at install, so no runtime request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        }
        else {
            // Permission already granted or not required
            connectGoogleApi();
            // Turns on the map's own location layer in addition to the custom position marker
            // drawn in onLocationChanged.
            this.googleMap.setMyLocationEnabled(true);
        }
    }

    public final void requestLocationPermission()
    {
        // The check is repeated here because this method decides on its own whether a request is
        // needed.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(CampusMapActivity.this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Request code 99 must match the case handled in
                                // onRequestPermissionsResult, or the grant would never start
                                // location services.
                                ActivityCompat.requestPermissions(CampusMapActivity.this,
                                        new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                                        99);
                            }
                        })
                        .create()
                        .show();
            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                        99);
            }
        }
    }

    /**
     * Only request code 99 is handled; results for any other code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 99:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                    {
                        // A client may already exist from an earlier grant; building another would
                        // replace it and connect twice.
                        if(googleApiClient == null)
                            connectGoogleApi();

                        googleMap.setMyLocationEnabled(true);
                    }
                }
                else
                {
                    Toast.makeText(CampusMapActivity.this,
                            "permission denied",
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    /**
     * The request is kept in a field so onResume can re-request updates after onPause removed
     * them.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Starts listening to location changes every 1 second.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Permission can be withdrawn between connecting and this callback, so updates start only
        // if it is still granted.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored position; the marker below is rebuilt on every fix.
        lastLocation = location;

        // Removing the previous marker first keeps exactly one position marker on the map.
        if(locationMarker != null)
            locationMarker.remove();

        try
        {
            // User's current lat long is the origin
            LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());

            // Show the current location of the user in Google Maps
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLong);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(300.0F));

            locationMarker = googleMap.addMarker(markerOptions);

            // Only the first fix recenters, at zoomLevel; for example, a fix at 40.1, -88.2 moves
            // the camera there at zoom 15, and later fixes only move the marker.
            if(!cameraCentered) {
                cameraCentered = true;

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, zoomLevel));
            }
        }
        catch(Exception exp)
        {
            // Ignore
        }
    }

    /**
     * Computes the straight-line distance from the position marker to the given marker and writes
     * it as the snippet. Under 1000 m it is whole metres, so 850 m gives "850m Away"; otherwise
     * kilometres with no decimals, so 2400 m gives "2km Away". A zero distance leaves the snippet
     * null. It returns false in every case, including the early exits when either marker or
     * position is missing.
     */
    @Override
    public boolean updateMarkerDistance(Marker marker)
    {
        if(locationMarker == null || marker == null)
            return false;

        if(locationMarker.getPosition() == null || marker.getPosition() == null)
            return false;

        String distanceStr = null;
        Location loc1 = new Location("One");
        loc1.setLatitude(locationMarker.getPosition().latitude);
        loc1.setLongitude(locationMarker.getPosition().longitude);

        Location loc2 = new Location("Two");
        loc2.setLatitude(marker.getPosition().latitude);
        loc2.setLongitude(marker.getPosition().longitude);

        float distanceFloat = loc1.distanceTo(loc2);
        if(distanceFloat > 0)
        {
            if(distanceFloat < 1000)
                distanceStr = String.format("%.0fm Away", distanceFloat);
            else
                distanceStr = String.format("%.0fkm Away", (distanceFloat / 1000.0));
        }

        marker.setSnippet(distanceStr);
        return false;
    }

    /**
     * Static forwarder used from the marker click listener, passing the activity explicitly.
     */
    public static void showCafeteriaDialogFromMarker(CampusMapActivity campusMapActivity, int cafeteriaId)
    {
        campusMapActivity.showCafeteriaDialog(cafeteriaId);
    }

    /**
     * Builds a dialog titled with the cafeteria name and one clickable row per location; an
     * unknown id returns without showing anything.
     */
    public final void showCafeteriaDialog(final int cafeteriaId)
    {
        final Cafeteria cafeteria = AppDataHelper.getCafeteria(cafeteriaId);
        if(cafeteria == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.map_location_layout, null);
        alertDialogBuilder.setView(dialogView);

        // Set title
        TextView titleTextView = (TextView)dialogView.findViewById(R.id.titleTextView);
        titleTextView.setText(cafeteria.getName());
        titleTextView.setBackgroundColor(ThemeUtils.getTitleBackgroundColor());
        titleTextView.setTextColor(ThemeUtils.getTitleTextColor());

        TableLayout tableLayout = (TableLayout)dialogView.findViewById(R.id.tableLayout);
        // A cafeteria with no locations still gets a dialog with its title and buttons but no
        // rows.
        for(int i = 0; i < cafeteria.locations.size(); i ++) {
            final Location2 location = cafeteria.locations.get(i);

            TableRow tableRow = (TableRow)getLayoutInflater().inflate(R.layout.map_tablerow_layout, null);
            // The location is carried in the row's tag so rowClick can recover it from the clicked
            // view alone.
            tableRow.setTag(location);
            tableRow.setClickable(true);
            tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.button_backgroundcolor_transparentclicked));
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    rowClick(view);
                }
            });

            TextView titleTextView2 = (TextView)tableRow.findViewById(R.id.titleTextView);
            titleTextView2.setText(location.name);
            titleTextView2.setTextColor(ThemeUtils.getTextColor());
            titleTextView2.setTypeface(ThemeUtils.getTypeface());

            ImageView iconImageView = (ImageView)tableRow.findViewById(R.id.iconImageView);
            String url = location.getIconImageUrl();
            // The icon is loaded asynchronously, fitted to the view and cropped, so rows appear
            // before their images.
            ImageLoader.get()
                    .load(url)
                    .fit()
                    .transform(new CropTransformation(1, false))
                    .into(iconImageView);

            tableLayout.addView(tableRow);
        }

        alertDialogBuilder.setPositiveButton("DIRECTIONS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Directions are launched first, then the dialog closes.
                launchDirectionsFromDialog(CampusMapActivity.this, cafeteriaId);
                dialog.dismiss();
            }
        })
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = alertDialogBuilder.create();
        // Button colors are applied from the show listener rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ThemeUtils.getPositiveButtonColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ThemeUtils.getNegativeButtonColor());
            }
        });

        dialog.show();
    }

    public static void launchDirectionsFromDialog(CampusMapActivity campusMapActivity, int cafeteriaId)
    {
        campusMapActivity.openDirections(cafeteriaId);
    }

    /**
     * Sets the clicked location and its cafeteria as the shared current selection, then runs the
     * order check; any exception stops the flow silently.
     */
    public void rowClick(View v)
    {
        // The tag was set in showCafeteriaDialog; a view without one is ignored.
        final Location2 location = (Location2) v.getTag();
        if(location == null)
            return;

        try
        {
            AppMediator.getInstance().setCurrentLocation(location);
            // The cafeteria is looked up by the location's own cafeteriaid, not by the dialog's
            // id, and may be null if the lookup fails.
            AppMediator.getInstance().setCurrentCafeteria(AppDataHelper.getCafeteria(location.cafeteriaid));
            checkCafeteriaOrderable();
        }
        catch(Exception exp)
        {
            // Ignore
        }
    }

    /**
     * Opens Google Maps with the cafeteria as destination, for example "daddr=40.1,-88.2 (Main
     * Hall)" for a cafeteria at those coordinates named Main Hall.
     */
    public final void openDirections(int cafeteriaId) {
        Cafeteria cafeteria = AppDataHelper.getCafeteria(cafeteriaId);

        try {
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + cafeteria.latitude + "," + cafeteria.longitude + " (" + cafeteria.name + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to the Maps app means no chooser is shown; if it cannot
            // start, or the cafeteria is null, the catch leaves the tap without effect.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Shows status messages for the current location, then always sets orderPending and starts a
     * menu download whenever a current location and its cafeteria are found.
     */
    public void checkCafeteriaOrderable()
    {
        // With no current location there is nothing to check or order from.
        if(AppMediator.getInstance().getCurrentLocation() == null)
            return;

        Location2 location = AppMediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = null;

        if(location != null)
            cafeteria = AppDataHelper.getCafeteria(location.cafeteriaid);
        else if (location == null) {
            new ApiClient(null).refresh();
            return;
        }

        // A location whose cafeteria cannot be found stops here without setting orderPending.
        if (cafeteria == null)
            return;

        // Availability messages are shown, but the order flow continues afterwards
        if ((!location.isTestingWithFreeOrders() || !AppMediator.getInstance().getUser().isUserAdmin())
                && location.is_ordering_disabled != 1 && cafeteria.is_ordering_disabled != 1) {
            // Test mode blocks non-admin users with a training message; admins fall through to the
            // menu step.
            if (location.test_mode == 1 && AppMediator.getInstance().getUser().isUserAdmin() == false) {
                Utilities.showMessage(location.name + " is closed for training.");
            } else if (location.allow_scheduling_orders != 1 || location.scheduling_orders_days_ahead <= 0) {
                // Open and close times both "00:00:00" mean closed all day; for example,
                // allow_scheduling_orders 0 with those times gives "closed today".
                if (location.takeout_open_time.equalsIgnoreCase("00:00:00") && location.takeout_close_time.equalsIgnoreCase("00:00:00")) {
                    Utilities.showMessage(location.name + " is closed today.");
                } else if (location.takeout_status_hours != -1) {
                    if ((location.takeout_status_checkin != 1 || location.allow_scheduling_orders != 1 || (location.takeout_status_hours != 0 && location.takeout_status_hours != 1)) && (location.is_currently_takeout_open == 0)) {
                        new ApiClient(null).refresh();
                    }
                } else {
                    Utilities.showMessage(location.name + " is now closed.");
                }
            }
        }

        // Set before downloading so the menu-updated broadcast that follows the download can open
        // the menu through menuUpdatedReceiver.
        orderPending = true;
        if (AppMediator.getInstance().getCurrentLocation().menu == null) {
            // With no menu held, the download runs with this activity, and the screen opens only
            // when the broadcast arrives while orderPending is still set.
            new ApiClient(this).downloadMenu(AppMediator.getInstance().getCurrentLocation());
        } else {
            // When a menu is already held, it is downloaded again in the background and the menu
            // screen opens immediately with the existing one.
            Utilities.logDebug("No Menu for " + AppMediator.getInstance().getCurrentLocation().name + " - downloading");
            ApiClient c = new ApiClient(null);
            c.downloadMenu(AppMediator.getInstance().getCurrentLocation());
            openOrderMenu();
        }
    }

    public final void openOrderMenu()
    {
        // Cleared first so a later broadcast cannot open a second menu screen, even when this call
        // returns early below.
        orderPending = false;

        // Without a current location or a loaded menu nothing opens; a later broadcast will not
        // retry since orderPending is now false.
        if(AppMediator.getInstance().getCurrentLocation() == null)
            return;
        else if(AppMediator.getInstance().getCurrentLocation().menu == null)
            return;

        AppMediator.getInstance().getCurrentLocation();

        Intent orderMenu = new Intent(this, OrderMenuActivity.class);
        this.startActivity(orderMenu);

        // Slide used when opening the menu; onBackPressed plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Registered in onResume and unregistered in onPause, so it fires only while the map is in the
     * foreground.
     */
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mMenuUpdatedReceiver home activity");

            if(orderPending)
                handleMenuUpdate(CampusMapActivity.this);
        }
    };

    /**
     * Static forwarder the receiver uses to reach openOrderMenu on the activity.
     */
    public static void handleMenuUpdate(CampusMapActivity campusMapActivity)
    {
        campusMapActivity.openOrderMenu();
    }
}
