/*
 * Drives the order tab: a ListView whose single header is either a campus header (cover, greeting,
 * announcement, invite, rating, map and queue tiles, custom links) or a status header for the
 * user's current order (stage row, countdown, receipt, rating, queue and check-in tiles), above
 * rows of cafeterias each followed by their locations. onCreateView inflates both headers,
 * attaches the one that matches AppMediator's user state and builds the list. onResume and
 * swapHeaderIfNeeded keep showingCampusHeader in step with whether the user has a current order.
 * Local broadcasts registered in onResume and removed in onPause bring in location, clock, user
 * and GPS updates, which rebuild the list or refresh header text, photos and the countdown. Every
 * tap is debounced through the shared clickLocked flag and forwarded to the hosting activity's
 * OrderActionListener.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garteto.OrderStates.DeliveryOrderStatus;
import garteto.OrderStates.OrderFormMode;
import garteto.OrderStates.PickupOrderStatus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

/**************************************************************
 * HomeOrderFragment
 * - Order tab: shows either the campus header or the status header of the
 *   current order above the list of cafeterias and locations
 * - The hosting activity must implement OrderActionListener
 */
public class HomeOrderFragment extends Fragment
{


    /***************************************************************
     * RECEIVERS
     */
    // Registered in onResume and unregistered in onPause; does nothing on receive
    public final BroadcastReceiver imageUploadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    };

    /**
     * Guards against double taps on UI buttons
     */
    public boolean clickLocked = false;

    /***************************************************************
     * FRAGMENT VIEW ITEMS
     */
    // Reference Width for Cover Photos

    public float referenceWidth = 1080;
    /**
     * Cover photos are sized to the ratio referenceWidth : referenceHeight (1080 : 405) of the
     * screen width. updateHeaderPhotos derives each cover's pixel height from these two fields, so
     * changing either one changes the height of both headers' covers.
     */
    public float referenceHeight = 405;

    // Header State
    public boolean showingCampusHeader;

    // Main ListView
    public ListView listView;
    /**
     * Created on the first refreshCafeteriaList run and replaced by swapHeaderIfNeeded. The item
     * click listeners read rows from it after subtracting the header count from the ListView
     * position.
     */
    public OrderListAdapter adapter;


    // *********************** Campus Header **********************
    public ImageView campusCoverImage;
    /**
     * Hidden in onCreateView, but loadProfileImage still loads into it whenever the user is
     * updated.
     */
    public ImageView profileIcon;
    public TextView greetingText;
    public TextView announcementText;
    public TextView campusRatingTitleText;
    public RelativeLayout campusRatingLayout;

    //Invite Header
    public RelativeLayout campusInviteFriendLayout;
    public TextView inviteFriendTitleText;

    //Map
    public TextView campusMapTitleText;
    public RelativeLayout campusMapLayout;

    //Order Queue
    public RelativeLayout campusOrderQueueLayout;
    public TextView campusOrderQueueTitleText;

    // *********************** Status Header **********************
    public ImageView statusCoverImage;

    // #1 - TEXT - The order status / countdown
    public TextView timeText;

    // #2 - ORDER STATUS MIDDLE -
    public ImageView receivedImage;
    public TextView receivedText;
    public ImageView preparingImage;
    public TextView preparingText;
    public ImageView readyImage;
    public TextView readyText;

    // #3 - ORDER STATUS RIGHT -
    public ImageView statusIconImage;

    /**
     * Receipt tile of the status header. Tapping it runs reorderLastOrder, and updateHeaderText
     * writes the order or reservation number into receiptTitleText.
     */
    public RelativeLayout receiptLayout;
    public TextView receiptTitleText;

    /**
     * Bound to the status header's pickup instructions view. updateHeaderText fills it with
     * check-in, pickup or delivery instructions and hides it once the order has a pickup time.
     * applyStageColors reads it for an accessibility description.
     */
    public TextView campusHeader;

    /**
     * Rating tile of the status header. updateHeaderText shows it only for an unrated, complete,
     * unrefunded, asap last order that no rating-disable flag covers.
     */
    public RelativeLayout statusRatingLayout;
    public TextView statusRatingTitleText;

    /**
     * Shown by updateOrderQueueCount while the user has pending orders; its title carries the
     * count.
     */
    public RelativeLayout statusOrderQueueLayout;
    public TextView statusOrderQueueTitleText;

    /**
     * Shown by updateCheckinButton when the current order requires check-in. Its tap goes through
     * openInviteScreen to onCheckinRequested.
     */
    public RelativeLayout statusCheckinLayout;
    public TextView statusCheckinTitleText;

    //Status Box
    public LinearLayout statusIconBox;
    /**
     * The two list headers. onCreateView and swapHeaderIfNeeded each attach one of them to
     * listView, and showingCampusHeader records which one is attached.
     */
    public LinearLayout statusHeaderView;
    public LinearLayout campusHeaderView;

    /**
     * Pull-to-refresh container. Its spinner is stopped by the locations-updated receiver, the
     * refresh-failed receiver and onResume.
     */
    public SwipeRefreshLayout swipeRefresh;

    // Fragment Interaction Listener
    public OrderActionListener actionListener;
    /**
     * Flat row list handed to the adapter. Each visible Cafeteria is followed by its visible
     * Location2 objects, in the order the sort passes of refreshCafeteriaList left them.
     */
    public ArrayList<Object> listItems;

    /**
     * Stored as the View tag of the three stage texts by setStage. applyStageColors compares these
     * tags by identity to find the highlighted stage.
     */
    public enum StageTag
    {
        not_selected, selected;
    }

    /**
     * Names the current stage column: setStage maps state1, state2 and state3 onto the received,
     * preparing and ready texts, in that order.
     */
    public enum PrepStage
    {
        state1, state2, state3;
    }

    // Required empty public constructor
    public HomeOrderFragment()
    {

    }

    /**
     * Implemented by the hosting activity and captured in onAttach. Every tile and row tap ends in
     * one of these calls. onHeaderRefresh is requested when onResume finds the wrong header
     * attached for the user's order state.
     */
    public interface OrderActionListener
    {
        void onOrderCartRequested();

        void onCheckinRequested();

        void onOrderQueueRequested();

        void onMapRequested();

        void onHeaderRefresh();

        void onReorderRequested();

        void onRatingRequested();

        void onInviteRequested();

        void onCustomLinkSelected(CustomLink link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    /**
     * Both headers are built up front, so a later swap only detaches one and attaches the other.
     * The receivers for location updates and refresh failures are registered here as well as in
     * onResume, so a broadcast that arrives before the first resume still reaches the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mLocationsUpdatedReceiver,
                new IntentFilter("notification_mediator_locationscafeteria_updated"));

        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mRefreshFailedReceiver,
                new IntentFilter("getcampuslocations_FAILED"));

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home_order, container, false);
        ThemeUtils.applyBackground(view);

        // Every ListView lookup and click handler below uses this field, so it must be bound
        // before the headers are added.
        listView = (ListView) view.findViewById(R.id.list);
        // Doubling the platform's default scroll friction makes flings slow down and stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // ****************** CAMPUS HEADER *************************************

        campusHeaderView = (LinearLayout) inflater.inflate(R.layout.fragment_home_order_campus, listView, false);

        // Views are looked up in campusHeaderView rather than in view, because the header is a
        // separate inflation that is not yet part of the fragment's view tree.
        campusCoverImage = (ImageView) campusHeaderView.findViewById(R.id.campusCoverImageView);
        profileIcon = (ImageView) campusHeaderView.findViewById(R.id.profileIconImageView);

        // The profile icon stays hidden even though loadProfileImage keeps loading images into it.
        profileIcon.setVisibility(View.GONE);

        greetingText = (TextView) campusHeaderView.findViewById(R.id.greetingTextView);
        announcementText = (TextView) campusHeaderView.findViewById(R.id.announcementTitleTextView);

        campusRatingTitleText = (TextView) campusHeaderView.findViewById(R.id.campusRatingTitleTextView);
        campusRatingLayout = (RelativeLayout) campusHeaderView.findViewById(R.id.campusRatingRelativeLayout);

        //Invite Header
        campusInviteFriendLayout = (RelativeLayout) campusHeaderView.findViewById(R.id.campusInviteFriendRelativeLayout);
        inviteFriendTitleText = (TextView) campusHeaderView.findViewById(R.id.inviteFriendTitleTextView);

        //Campus Map View
        campusMapTitleText = (TextView) campusHeaderView.findViewById(R.id.campusMapTitleTextView);
        campusMapLayout = (RelativeLayout) campusHeaderView.findViewById(R.id.campusMapRelativeLayout);

        //Campus Order Queue View
        campusOrderQueueLayout = (RelativeLayout) campusHeaderView.findViewById(R.id.campusOrderQueueRelativeLayout);
        campusOrderQueueTitleText = (TextView) campusHeaderView.findViewById(R.id.campusOrderQueueTitleTextView);

        //Click Tiles
        campusRatingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // clickLocked is one flag shared by every tile, custom link and list row. A tap
                // here blocks all other taps for 1000 ms, and a second tap within that time
                // returns at this check without acting.
                if (clickLocked)
                {
                    return;
                }

                clickLocked = true;

                promptOrderRating();

                // postDelayed runs the reset on the main thread 1000 ms later. That is the same
                // thread that reads the flag, so no synchronization is needed.
                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
        });

        // The tiles below are null-checked in case a layout lacks them. campusRatingLayout above
        // has no check, so the campus layout must contain that view.
        if (campusInviteFriendLayout != null)
        {
            campusInviteFriendLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickLocked)
                    {
                        return;
                    }

                    clickLocked = true;

                    // The invite tile forwards through openMenu, which calls onInviteRequested.
                    openMenu();

                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            clickLocked = false;
                        }

                        ;
                    }, 1000);
                }
            });
        }

        if (campusMapLayout != null)
        {
            campusMapLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickLocked)
                    {
                        return;
                    }

                    clickLocked = true;

                    // The map tile forwards to onMapRequested via openFindRestaurants.
                    openFindRestaurants();

                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            clickLocked = false;
                        }

                        ;
                    }, 1000);
                }
            });
        }

        if (campusOrderQueueLayout != null)
        {
            campusOrderQueueLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickLocked)
                    {
                        return;
                    }

                    clickLocked = true;

                    // The order queue tile shares openOrderQueue with the status header's queue
                    // tile.
                    openOrderQueue();

                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            clickLocked = false;
                        }

                        ;
                    }, 1000);
                }
            });
        }

        //Add Status Header View
        statusHeaderView = (LinearLayout) inflater.inflate(R.layout.fragment_home_order_status, listView, false);

        // The status header is inflated even when the user has no order, so all its fields are
        // bound before swapHeaderIfNeeded or updateHeaderText touch them.
        statusCoverImage = (ImageView) statusHeaderView.findViewById(R.id.statusCoverImageView);

        //Status Icon Box
        statusIconBox = (LinearLayout) statusHeaderView.findViewById(R.id.statusIconBoxLinearLayout);

        // #1 - TEXT - The order status / countdown
        timeText = (TextView) statusHeaderView.findViewById(R.id.timeTextView);

        // #2 - ORDER STATUS STAGES
        receivedImage = (ImageView) statusHeaderView.findViewById(R.id.receivedImageView);
        receivedText = (TextView) statusHeaderView.findViewById(R.id.receivedTextView);
        preparingImage = (ImageView) statusHeaderView.findViewById(R.id.preparingImageView);
        preparingText = (TextView) statusHeaderView.findViewById(R.id.preparingTextView);
        readyImage = (ImageView) statusHeaderView.findViewById(R.id.readyImageView);
        readyText = (TextView) statusHeaderView.findViewById(R.id.readyTextView);

        // #3 - ORDER STATUS RIGHT
        statusIconImage = (ImageView) statusHeaderView.findViewById(R.id.statusIconImageView);

        // #4 - RECEIPT FIELDS
        receiptLayout = (RelativeLayout) statusHeaderView.findViewById(R.id.receiptRelativeLayout);
        receiptTitleText = (TextView) statusHeaderView.findViewById(R.id.receiptTitleTextView);

        campusHeader = (TextView) statusHeaderView.findViewById(R.id.pickupInstructionsTitleTextView);

        // #5 - RATING BAR
        statusRatingLayout = (RelativeLayout) statusHeaderView.findViewById(R.id.statusRatingRelativeLayout);
        statusRatingTitleText = (TextView) statusHeaderView.findViewById(R.id.statusRatingTitleTextView);

        statusOrderQueueLayout = (RelativeLayout) statusHeaderView.findViewById(R.id.statusOrderQueueRelativeLayout);
        statusOrderQueueTitleText = (TextView) statusHeaderView.findViewById(R.id.statusOrderQueueTitleTextView);

        statusCheckinLayout = (RelativeLayout) statusHeaderView.findViewById(R.id.statusOrderCheckinRelativeLayout);
        statusCheckinTitleText = (TextView) statusHeaderView.findViewById(R.id.statusOrderCheckinTitleTextView);

        // The status icon box and the receipt tile both make the last order current and ask the
        // activity to reorder.
        statusIconBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickLocked)
                {
                    return;
                }

                clickLocked = true;

                reorderLastOrder();

                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
        });

        receiptLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickLocked)
                {
                    return;
                }

                clickLocked = true;

                reorderLastOrder();

                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
        });

        // Uses the same promptOrderRating path as the campus rating tile, so the already-rated
        // check applies to both.
        statusRatingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickLocked)
                {
                    return;
                }

                clickLocked = true;

                promptOrderRating();

                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
        });

        if (statusOrderQueueLayout != null)
        {
            statusOrderQueueLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickLocked)
                    {
                        return;
                    }

                    clickLocked = true;

                    openOrderQueue();

                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            clickLocked = false;
                        }

                        ;
                    }, 1000);
                }
            });
        }

        if (statusCheckinLayout != null)
        {
            statusCheckinLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickLocked)
                    {
                        return;
                    }

                    clickLocked = true;

                    // The check-in tile calls openInviteScreen, which sends onCheckinRequested to
                    // the activity.
                    openInviteScreen();

                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            clickLocked = false;
                        }

                        ;
                    }, 1000);
                }
            });
        }

        // Initial header choice: a user with a current order gets the status header; anyone else,
        // including when no user is loaded yet, gets the campus header. isSelectable false keeps
        // header taps from reaching the item click listener. showingCampusHeader must be updated
        // with every add so onResume and swapHeaderIfNeeded can detect a mismatch.
        if (AppMediator.getInstance().getUser() != null && AppMediator.getInstance().getUser().hasCurrentOrder())
        {
            listView.addHeaderView(statusHeaderView, null, false);
            showingCampusHeader = false;
        }
        else
        {
            listView.addHeaderView(campusHeaderView, null, false);
            showingCampusHeader = true;
        }

        // Photos and text are filled after the header is attached. Both methods branch on the same
        // hasCurrentOrder test, so they fill the header that was just attached.
        updateHeaderPhotos();

        updateHeaderText();

        // Without grouped cafeterias no adapter is created here. The list stays empty until the
        // locations-updated broadcast runs refreshCafeteriaList.
        if (AppMediator.getInstance().getGroupedCafeterias() != null)
        {
            // re-sort and rebuild the list
            refreshCafeteriaList();
        }

        // lookup the pull to refresh
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // set the color of the pull to refresh
        swipeRefresh.setColorSchemeColors(ThemeUtils.activeColor(),
                ThemeUtils.activeColor(),
                ThemeUtils.activeColor());

        // reload the campus locations when pulled
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh starts a campus locations request. The spinner is stopped by
                // mLocationsUpdatedReceiver when the update broadcast arrives, or by
                // mRefreshFailedReceiver on the failure broadcast.
                new ApiClient(null).getCampusLocations();
            }
        });

        // Item ListView Touch Event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id)
            {
                if (clickLocked)
                {
                    return;
                }

                // ListView positions count the header row, so the adapter index on the next line
                // is pos minus getHeaderViewsCount(). With one header, the first cafeteria row at
                // pos 1 maps to item 0.
                clickLocked = true;

                //  Get the object at the clicked Position
                Object item = adapter.getItem(pos - listView.getHeaderViewsCount());
                // Only Location2 rows open anything; a Cafeteria row passes through
                // reorderFromItem without effect, though it still locks taps for a second.
                reorderFromItem(item);

                view.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
            ;
        });

        // Style the Status Image Labels
        styleStatusIcons();

        // Hide Map button if map is not enabled.

        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SHOWMAPS"))
            campusMapLayout.setVisibility(View.VISIBLE);
        else
            campusMapLayout.setVisibility(View.GONE);

        //Invite Layout Visibility
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_HIDEINVITEFRIEND"))
            campusInviteFriendLayout.setVisibility(View.GONE);
        else
            campusInviteFriendLayout.setVisibility(View.VISIBLE);

        // Both headers and their tiles are themed here, whichever header is attached, so a later
        // swap shows a header that is already styled.
        ThemeUtils.applyBackground(receiptLayout);
        ThemeUtils.applyBackground(campusHeaderView);
        ThemeUtils.applyBackground(campusInviteFriendLayout);
        ThemeUtils.applyBackground(campusRatingLayout);
        ThemeUtils.applyBackground(campusMapLayout);
        ThemeUtils.applyBackground(campusOrderQueueLayout);

        ThemeUtils.applyBackground(statusHeaderView);
        ThemeUtils.applyBackground(statusRatingLayout);
        ThemeUtils.applyBackground(statusIconBox);
        ThemeUtils.applyBackground(statusOrderQueueLayout);
        ThemeUtils.applyBackground(statusCheckinLayout);

        // The accent color matches the tint styleStatusIcons puts on the check-in icon and its
        // disclosure arrow.
        if (statusCheckinTitleText != null)
            statusCheckinTitleText.setTextColor(ThemeUtils.accentColor());

        // Bind Custom Link Items
        List<CustomLink> custom_links = AppMediator.getInstance().getCampus().getHomeCustomLinks();

        // Up to four custom links fill fixed cell slots 1 to 4 in each header: link i goes to slot
        // i + 1, and links past the fourth are not shown. Each link is bound twice, once into the
        // campus header and once into the status header with status_only true. Cells for missing
        // links keep the visibility their layout gives them, since only bindCustomLink makes a
        // cell visible.
        if (custom_links != null && custom_links.size() > 0)
        {
            CustomLink rowData = custom_links.get(0);
            RelativeLayout rowView = (RelativeLayout) campusHeaderView.findViewById(R.id.campusCustomCellRelativeLayout1);
            TextView rowTitle = (TextView) campusHeaderView.findViewById(R.id.campusCustomCellTitleTextView1);
            ImageView rowImage = (ImageView) campusHeaderView.findViewById(R.id.campusCustomCellIconImageView1);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, false);

            //Status/Receipt Tab
            rowView = (RelativeLayout) statusHeaderView.findViewById(R.id.statusCustomCellRelativeLayout1);
            rowTitle = (TextView) statusHeaderView.findViewById(R.id.statusCustomCellTitleTextView1);
            rowImage = (ImageView) statusHeaderView.findViewById(R.id.statusCustomCellIconImageView1);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, true);
        }

        if (custom_links != null && custom_links.size() > 1)
        {
            CustomLink rowData = custom_links.get(1);
            RelativeLayout rowView = (RelativeLayout) campusHeaderView.findViewById(R.id.campusCustomCellRelativeLayout2);
            TextView rowTitle = (TextView) campusHeaderView.findViewById(R.id.campusCustomCellTitleTextView2);
            ImageView rowImage = (ImageView) campusHeaderView.findViewById(R.id.campusCustomCellIconImageView2);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, false);

            //Status/Receipt Tab
            rowView = (RelativeLayout) statusHeaderView.findViewById(R.id.statusCustomCellRelativeLayout2);
            rowTitle = (TextView) statusHeaderView.findViewById(R.id.statusCustomCellTitleTextView2);
            rowImage = (ImageView) statusHeaderView.findViewById(R.id.statusCustomCellIconImageView2);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, true);
        }

        if (custom_links != null && custom_links.size() > 2)
        {
            CustomLink rowData = custom_links.get(2);
            RelativeLayout rowView = (RelativeLayout) campusHeaderView.findViewById(R.id.campusCustomCellRelativeLayout3);
            TextView rowTitle = (TextView) campusHeaderView.findViewById(R.id.campusCustomCellTitleTextView3);
            ImageView rowImage = (ImageView) campusHeaderView.findViewById(R.id.campusCustomCellIconImageView3);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, false);

            //Status/Receipt Tab
            rowView = (RelativeLayout) statusHeaderView.findViewById(R.id.statusCustomCellRelativeLayout3);
            rowTitle = (TextView) statusHeaderView.findViewById(R.id.statusCustomCellTitleTextView3);
            rowImage = (ImageView) statusHeaderView.findViewById(R.id.statusCustomCellIconImageView3);
            bindCustomLink(rowData, rowView, rowTitle, rowImage, true);
        }

        if (custom_links != null && custom_links.size() > 3)
        {
            CustomLink rowData = custom_links.get(3);
            RelativeLayout rowView = (RelativeLayout) campusHeaderView.findViewById(R.id.campusCustomCellRelativeLayout4);
            TextView rowTitle = (TextView) campusHeaderView.findViewById(R.id.campusCustomCellTitleTextView4);
            ImageView rowImage = (ImageView) campusHeaderView.findViewById(R.id.campusCustomCellIconImageView4);

            bindCustomLink(rowData, rowView, rowTitle, rowImage, false);

            //Status/Receipt Tab
            rowView = (RelativeLayout) statusHeaderView.findViewById(R.id.statusCustomCellRelativeLayout4);
            rowTitle = (TextView) statusHeaderView.findViewById(R.id.statusCustomCellTitleTextView4);
            rowImage = (ImageView) statusHeaderView.findViewById(R.id.statusCustomCellIconImageView4);

            bindCustomLink(rowData, rowView, rowTitle, rowImage, true);
        }

        // The headers have already been handed to listView, so the returned root carries the whole
        // tab.
        return view;
    }

    /**
     * Fills one custom-link cell and makes it visible. It returns early, leaving the cell
     * untouched, when the link or any view is null, or when a status-header cell is bound for a
     * link whose home_show_on_status is 0. The link is captured by the click listener, so each
     * cell opens the link it was bound with.
     */
    public void bindCustomLink(final CustomLink link, RelativeLayout cellLayout, TextView cellText, ImageView cellImage, boolean status_only)
    {
        if (link == null || cellLayout == null || cellText == null || cellImage == null)
            return;


        if (status_only && link.home_show_on_status == 0)
            return;

        cellText.setText(link.label);

        ImageRequest imageRequest;

        // An empty icon URL loads the default link icon resource; otherwise the URL loads with
        // that icon as a placeholder until the image arrives. In both cases the icon is tinted
        // with linkColor afterwards.
        if (!link.getIconUrl().equalsIgnoreCase(""))
        {

            imageRequest = ImageLoader.get()
                    .loadUrl(link.getIconUrl())
                    .placeholder(R.drawable.icon_default_link);
        }
        else
        {
            imageRequest = ImageLoader.get()
                    .loadResource(R.drawable.icon_default_link);
        }

        imageRequest.into(cellImage);

        // Set Style Colors
        ThemeUtils.tintImage(cellImage, ThemeUtils.linkColor());

        // Text gets the theme's base style first and the link color second, so the link tint is
        // the one that stays.
        ThemeUtils.styleText(cellText);
        ThemeUtils.tintText(cellText, ThemeUtils.linkColor());

        // Uses the same shared one-second debounce as the header tiles.
        cellLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickLocked)
                {
                    return;
                }
                clickLocked = true;
                openCustomUrl(link);
                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
        });

        // Style the cell background
        ThemeUtils.applyBackground(cellLayout);

        // The cell is made visible only after its text, icon, style and listener are set.
        cellLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws at attach time if the host does not implement OrderActionListener, so code that
        // runs while the fragment is attached can call actionListener without a type check.
        if (context instanceof OrderActionListener)
        {
            actionListener = (OrderActionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onDetach()
    {
        // release the listener
        super.onDetach();
        // Cleared on detach. Every path that calls actionListener (tile taps, custom links,
        // onResume's header check) relies on the fragment being attached.
        actionListener = null;
    }


    @Override
    public void onPause()
    {
        Utilities.logDebug("OrderFrag - onPause ");
        // Every receiver registered in onResume is removed here, including the two that
        // onCreateView also registers. The local order data monitor is stopped; onResume restarts
        // it only when there is a current order.
        super.onPause();

        // unregister the cafeteria list updates
        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mLocationsUpdatedReceiver);

        // unregister the update failures
        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mRefreshFailedReceiver);

        // unregister the system time updates
        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mSystemTimeReceiver);

        //unregister the image receiver
        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(imageUploadReceiver);

        //Unregister the user updated receiver
        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mUserUpdatedReceiver);

        LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mGPSUpdatedReceiver);

        AppDataHelper.stop();
    }

    @Override
    public void onResume()
    {
        // onResume can run more than once while the tab stays resumed, because setUserVisibleHint
        // calls it directly.
        super.onResume();
        Utilities.logDebug("OrderFrag - onResume ");

        // Unregistering first, with any failure ignored, drops receivers that onCreateView or an
        // earlier direct call already added, before they are added again below.
        try
        {
            // in case they are already registered, unregister first
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mLocationsUpdatedReceiver);
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mRefreshFailedReceiver);
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mSystemTimeReceiver);
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(imageUploadReceiver);
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mUserUpdatedReceiver);
            LocalBroadcast.getInstance(this.getContext()).unregisterReceiver(mGPSUpdatedReceiver);
        }
        catch (Exception ex)
        {
        }

        // register for updates to the cafeteria list
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mLocationsUpdatedReceiver,
                new IntentFilter("notification_mediator_locationscafeteria_updated"));

        // register for refresh failures
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mRefreshFailedReceiver,
                new IntentFilter("getcampuslocations_FAILED"));

        // register for system time updates
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mSystemTimeReceiver,
                new IntentFilter("notification_mediator_system_time_updated"));

        //register the image receiver
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(imageUploadReceiver,
                new IntentFilter("notification_image_upload_success"));

        //Register the user receiver
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mUserUpdatedReceiver,
                new IntentFilter("notification_mediator_user_updated"));

        //Register GPS Receiver
        LocalBroadcast.getInstance(this.getContext()).registerReceiver(mGPSUpdatedReceiver,
                new IntentFilter("notification_gps_updated"));

        // stop the refresher
        if (swipeRefresh != null && swipeRefresh.isRefreshing())
        {
            // A refresh started before the pause may have reported back while the receivers were
            // unregistered, so any indicator still spinning is stopped.
            swipeRefresh.setRefreshing(false);
        }

        // The rest uses the listener and the activity-backed views, so it is skipped while there
        // is no activity.
        if (getActivity() == null)
        {
            Utilities.logError("home order frag resume - getactivity = null");
            return;
        }

        // Start or stop the local order data monitor; ask for a header refresh if the wrong header is showing
        if (AppMediator.getInstance().getUser() == null || !AppMediator.getInstance().getUser().hasCurrentOrder())
        {
            // With no current order, order monitoring stops. If the status header is still
            // attached, the activity is asked to refresh the header instead of the swap happening
            // here; otherwise the campus header's photos, text, check-in and queue tiles are
            // refreshed in place.
            AppDataHelper.stop();

            if(!showingCampusHeader)
                actionListener.onHeaderRefresh();
            else
            {
                updateHeaderPhotos();
                updateHeaderText();
                updateCheckinButton();
                updateOrderQueueCount();
            }
        }
        else
        {
            // With a current order, monitoring starts. A campus header still attached triggers
            // onHeaderRefresh; otherwise the status header is refreshed in place.
            AppDataHelper.start();

            if(showingCampusHeader)
                actionListener.onHeaderRefresh();
            else
            {
                updateHeaderPhotos();
                updateHeaderText();
                updateCheckinButton();
                updateOrderQueueCount();
            }
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Launch Rating Form
     */
    public void promptOrderRating()
    {
        // Acts only when the user, the last order and its rating_datetime all exist; with any of
        // them null the tap does nothing. An empty rating_datetime means the order is not yet
        // rated and opens the rating form; a non-empty one shows the already-rated toast.
        if (AppMediator.getInstance().getUser() != null &&
                AppMediator.getInstance().getUser().last_order != null &&
                AppMediator.getInstance().getUser().last_order.rating_datetime != null)
        {
            if (AppMediator.getInstance().getUser().last_order.rating_datetime.equalsIgnoreCase(""))
            {
                actionListener.onRatingRequested();
            }
            else
            {
                Utilities.showErrorToast("already rated order");
            }
        }
    }

    /**
     * Makes the last order the current order and notifies the listener
     */
    public void reorderLastOrder()
    {
        // Requires a loaded user. The last order becomes AppMediator's current order before the
        // activity is told, so the reorder screen can read it from there.
        AppMediator.getInstance().setCurrentOrder(AppMediator.getInstance().getUser().last_order);

        actionListener.onReorderRequested();
    }

    // Opens the menu of the tapped location
    public void reorderFromItem(Object item)
    {
        Cafeteria cafeteria = null;
        Location2 location = null;

        // A null row, such as an index the adapter has no item for, leaves everything unchanged.
        if (item == null)
        {
            return;
        }

        try
        {
            // ****** only locations can be opened ************
            if (item instanceof Location2)
            {
                // Rows hold Location2 objects. The row's locationid is used on the next line to
                // fetch the matching entry from AppDataHelper's list, and that entry, or null if
                // none matches, becomes the current location.
                location = (Location2) item;

                // find the match in the master location list
                location = AppDataHelper.findLocationById(location.locationid);

                AppMediator.getInstance().setCurrentLocation(location);

                // No match leaves the current location null and opens nothing.
                if (AppMediator.getInstance().getCurrentLocation() == null)
                    return;


                // set the cafeteria of the location
                cafeteria = AppDataHelper.findCafeteriaById(AppMediator.getInstance().getCurrentLocation().cafeteriaid);
                // The cafeteria is resolved from the location's cafeteriaid, so the current
                // cafeteria and location belong together. On the next lines, a reorder id left on
                // the location's cart is reset to 0 so no earlier reorder carries into the menu
                // that opens.
                AppMediator.getInstance().setCurrentCafeteria(cafeteria);

                // clear any previous reorder id set
                if (AppMediator.getInstance().getCurrentLocation().cart != null)
                    AppMediator.getInstance().getCurrentLocation().cart.reorderid = 0;

                // Now load the menu
                actionListener.onOrderCartRequested();
            }

        }
        catch (Exception ex)
        {
            // Any failure during the lookups is logged under the Crash tag, and the tap does
            // nothing further.
            Log.d("Crash", ex.getMessage());
        }
    }

    /**
     * Refresh Cafeteria List
     * - Re-Sorts location list by GPS
     * - Applies Sort by open status if enabled
     */
    public void refreshCafeteriaList()
    {
        // Rebuilds listItems after up to three sort passes, each of which writes its result back
        // to AppMediator's grouped cafeterias: distance from the last GPS position, then open
        // status when FEA_HOME_SORTBYOPENTYPE is on, then display priority when
        // FEA_HOME_SORTBYPRIORITY is on. Each later pass reorders what the earlier one produced.
        // The result is flattened into cafeterias and their visible locations and handed to the
        // adapter, which is reused if it exists.
        Utilities.logDebug("OrderFrag - setupListView ");

        // ******************* sort the cafeterias by distance if a position is known ************
        try
        {
            // Any exception in this GPS block is swallowed, and the open-status and priority
            // passes still run on the unsorted list.
            double latitude = EventBus2.getInstance().getLatitude();
            double longitude = EventBus2.getInstance().getLongitude();

            // The casts truncate toward zero, so the distance sort runs only when both coordinates
            // have a magnitude of at least 1. A position of 0.5, 10.0 truncates latitude to 0 and
            // skips sorting, as does 0, 0.
            if ((int) latitude != 0 && (int) longitude != 0)
            {
                List<Cafeteria> cafeterias = AppMediator.getInstance().getGroupedCafeterias();
                // This return, and the one below, leave refreshCafeteriaList entirely, not just
                // the GPS pass, so neither the later sorts nor the list rebuild run.
                if (cafeterias == null)
                    return;

                // A null or empty sort result returns before anything is stored, leaving the
                // grouped list and listItems as they were.
                cafeterias = Cafeteria.sortCafeteriasByGPS(cafeterias, latitude, longitude);
                if (cafeterias == null || cafeterias.size() == 0)
                    return;

                AppMediator.getInstance().setGroupedCafeterias(cafeterias);
            }
        }
        catch (Exception ex)
        {
        }

        // ******************* SORT THE CAFETERIAS BASED ON THEIR OPEN STATUS IF ENABLED *****************
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SORTBYOPENTYPE"))
        {
            // Without a user or a grouped list the method returns here, before the list is
            // rebuilt.
            User user = AppMediator.getInstance().getUser();
            if (user == null)
                return;

            // Get The Latest Cafeteria List
            List<Cafeteria> groupedCafeterias = AppMediator.getInstance().getGroupedCafeterias();
            if (groupedCafeterias == null)
                return;

            // ******************  CYCLE THROUGH CALCULATING THEIR OPEN STATUS *****************
            for (int d = 0; d < groupedCafeterias.size(); d++)
            {
                // Get the Cafeteria at the Current Index
                Cafeteria cafeteria = groupedCafeterias.get(d);

                // Each location gets its own open priority and also passes it to its cafeteria
                // through setOpenPriority; how the cafeteria combines several calls is decided in
                // Cafeteria.
                for (int i = 0; i < cafeteria.grouped_locations.size(); i++)
                {
                    // Get the Location in the Cafeteria at the Current Index
                    Location2 location = cafeteria.grouped_locations.get(i);

                    // For admins a test-mode location counts as ofp_test_mode, and for everyone
                    // else as ofp_closed_for_training. Otherwise is_currently_takeout_open values
                    // 1 and 0 map to open and closed. Any other value skips the location, leaving
                    // its earlier priority and its cafeteria untouched.
                    OrderFormMode ofp;

                    // Admins see test mode locations; everyone else sees them as closed for training
                    if (location.test_mode == 1 && user.isUserAdmin())
                    {
                        ofp = OrderFormMode.ofp_test_mode;
                    }
                    else
                    {
                        if (location.test_mode == 1 && !user.isUserAdmin())
                        {
                            ofp = OrderFormMode.ofp_closed_for_training;
                        }
                        else
                        {
                            if (location.is_currently_takeout_open == 1)
                                ofp = OrderFormMode.ofp_open;
                            else if (location.is_currently_takeout_open == 0)
                                ofp = OrderFormMode.ofp_closed;
                            else
                                continue;
                        }
                    }

                    // Set the Open Status on Both Cafeteria & Location
                    cafeteria.setOpenPriority(ofp);
                    // Location and cafeteria receive the same mode, so both sorts below compare
                    // values from one pass.
                    location.setOpenPriority(ofp);

                }
            }

            // Sort the cafeterias and their locations by open status priority
            List<Cafeteria> resortedCafeterias = new ArrayList<Cafeteria>();

            // Cycle through cafeterias
            for (int i = 0; i < groupedCafeterias.size(); i++)
            {
                //Retrieve the Current Cafeteria
                Cafeteria cafeteria = groupedCafeterias.get(i);

                //Add the cafeteria to the list
                resortedCafeterias.add(cafeteria);

                //Create New List To Hold Locations
                List<Location2> resortedLocations = new ArrayList<Location2>();

                //Now cycle through all the current cafeteria locations
                for (int d = 0; d < cafeteria.grouped_locations.size(); d++)
                {
                    // Locations are copied into a new list, so sorting does not reorder
                    // grouped_locations in place. The copy replaces the original below only when
                    // it is non-empty.
                    Location2 location = cafeteria.grouped_locations.get(d);

                    resortedLocations.add(location);
                }

                //RE-SORT THE LOCATIONS BASED ON THEIR OPEN PRIORITY
                Collections.sort(resortedLocations, new Comparator<Location2>()
                {
                    @Override
                    public int compare(Location2 lhs, Location2 rhs)
                    {

                        // The arguments are swapped, so locations sort in the reverse of
                        // compareToOpenPriority's order. Collections.sort is stable, so locations
                        // with equal priority keep the order the distance pass gave them.
                        int sortNumRight = rhs.compareToOpenPriority(lhs);
                        return sortNumRight;
                    }
                });

                for (int d = 0; d < resortedLocations.size(); d++)
                {
                    Location2 location = resortedLocations.get(d);
                }


                //STORE THE SORTED LOCATIONS BACK TO THE CAFETERIA
                if (resortedLocations.size() > 0)
                {
                    // An empty copy means the cafeteria had no locations, so its empty list is
                    // left as is.
                    cafeteria.grouped_locations = resortedLocations;
                }
            }

            // RE-SORT THE CAFETERIAS BASED ON THE CAFETERIA OPEN STATUS
            Collections.sort(resortedCafeterias, new Comparator<Cafeteria>()
            {
                @Override
                public int compare(Cafeteria lhs, Cafeteria rhs)
                {

                    // Same reversed comparison for cafeterias, again stable, so equal open
                    // priorities keep their distance order.
                    int sortNumRight = rhs.compareToOpenPriority(lhs);
                    return sortNumRight;
                }
            });

            // Stored back so the priority pass and the list build below read the open-status
            // order.
            AppMediator.getInstance().setGroupedCafeterias(resortedCafeterias);
        }

        // ******************* SORT THE CAFETERIAS BASED ON THEIR PRIORITY IF ENABLED *****************
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SORTBYPRIORITY"))
        {
            // Copies the current grouped list, sorts it by display priority with reversed
            // arguments, and stores it back. The stable sort keeps open-status and distance order
            // among cafeterias with equal display priority.
            List<Cafeteria> resortedCafeterias = new ArrayList<Cafeteria>();

            for (int i = 0; i < AppMediator.getInstance().getGroupedCafeterias().size(); i++)
            {
                Cafeteria cafeteria = AppMediator.getInstance().getGroupedCafeterias().get(i);
                resortedCafeterias.add(cafeteria);
            }

            // RE-SORT THE CAFETERIAS BASED ON THE CAFETERIA DISPLAY PRIORITY
            Collections.sort(resortedCafeterias, new Comparator<Cafeteria>()
            {
                @Override
                public int compare(Cafeteria lhs, Cafeteria rhs)
                {

                    // Reversed like the other comparators: the result is the opposite of
                    // compareToDisplayPriority's order.
                    int sortNumRight = rhs.compareToDisplayPriority(lhs);
                    return sortNumRight;
                }
            });

            AppMediator.getInstance().setGroupedCafeterias(resortedCafeterias);
        }

        // ************************** BUILD THE LIST ***********************************
        // Create a list containing the visible cafeterias and locations,
        // flagging the last location of each cafeteria for styling
        listItems = new ArrayList<Object>();

        // Cycle through cafeterias
        for (int i = 0; i < AppMediator.getInstance().getGroupedCafeterias().size(); i++)
        {
            //Get the current cafeteria
            Cafeteria cafeteria = AppMediator.getInstance().getGroupedCafeterias().get(i);

            //  skip hidden cafeterias
            if (cafeteria.is_hidden != 0)
                continue;

            // The cafeteria row goes in first and is removed again below if none of its locations
            // qualify.
            listItems.add(cafeteria);

            // *************** ADD THE VISIBLE LOCATIONS TO THE LIST *****************
            List<Location2> locations = Location2.getVisibleLocationsFromList(cafeteria.grouped_locations);

            // obj1 holds the location of the latest iteration and obj2 the cafeteria looked up for
            // it; both outlive the loop. After the loop, obj1 is the last location visited,
            // whether it was added or skipped, and that one gets isLastInArrayList true while
            // every added location before it was reset to false.
            Location2 obj1 = null;
            Cafeteria obj2 = null;

            // whether a single location was added to the list
            boolean add_cafeteria = false;

            for (int l = 0; l < locations.size(); l++)
            {
                obj1 = locations.get(l);

                // A location is skipped when it or its looked-up cafeteria is missing or hidden.
                // When obj1 is null, obj2 keeps the previous iteration's value, but the skip test
                // still triggers on obj1 being null.
                if (obj1 != null)
                    obj2 = AppDataHelper.findCafeteriaById(obj1.cafeteriaid);

                // ************** SKIP HIDDEN LOCATIONS ****************
                if (obj1 == null || obj1.is_hidden == 1 || obj2 == null || obj2.is_hidden == 1)
                    continue;

                // not last in list
                obj1.isLastInArrayList = false;

                // Add the valid location to the list
                listItems.add(obj1);
                // One added location is enough to keep the cafeteria header row.
                add_cafeteria = true;
            }

            //   Drop the cafeteria if none of its locations were added
            if (add_cafeteria == false)
            {
                // ArrayList.remove(Object) takes out the first element equal to this cafeteria,
                // which is the row just added, because each cafeteria is added once per pass.
                listItems.remove(cafeteria);
            }

            //   Flag the last visited location as last in the list
            if (obj1 != null)
                obj1.isLastInArrayList = true;
        }

        // If the adapter is already created, just swap the list
        if (adapter != null)
        {
            // An existing adapter gets the new list and a change notification instead of being
            // rebuilt.
            adapter.setItems(listItems);
            adapter.notifyDataSetChanged();
        }
        else
        {
            //  Populate the list with our list of cafeteria/location objects
            adapter = new OrderListAdapter(getActivity(), listItems);
            // On the first build the adapter is created from the current activity and attached
            // only if listView is already bound.
            if (listView != null)
                listView.setAdapter(adapter);
        }
    }

    /**
     * Open a Custom URL
     */
    public void openCustomUrl(CustomLink link)
    {
        // Logs the label and forwards the link to the activity; this needs the listener set in
        // onAttach.
        Utilities.logDebug("showCustomURL: " + link.label);
        actionListener.onCustomLinkSelected(link);
    }

    public void openMenu()
    {
        // Called by the invite tile and forwards onInviteRequested.
        actionListener.onInviteRequested();
    }

    /**
     * Opens 'Find a Restaurant' on the map
     */
    public void openFindRestaurants()
    {
        // Called by the campus map tile.
        actionListener.onMapRequested();
    }

    /**
     * Opens the Order Queue
     */
    public void openOrderQueue()
    {
        // Shared by the campus and status order queue tiles.
        actionListener.onOrderQueueRequested();
    }

    public void openInviteScreen()
    {
        // Called by the check-in tile and forwards onCheckinRequested.
        actionListener.onCheckinRequested();
    }

    /**
     * Update the Countdown Status Text
     */
    public void updateStatusCountdown()
    {
        // Writes the countdown or stage message into timeText for the last order. It returns
        // without a user, timeText or last order, for orderid 0, for an empty preferred_datetime,
        // or once the status ordinal is past the last stage that branch counts down to. The target
        // time is preferred_datetime shifted by kitchen_adjustment_minutes, and the sign of the
        // minutes from that target to now selects a remaining-minutes text or an almost-ready
        // message.
        if (AppMediator.getInstance().getUser() == null || timeText == null || AppMediator.getInstance().getUser().last_order == null)
            return;

        if (AppMediator.getInstance().getUser().last_order.orderid == 0)
            return;

        // Use the cached location for the latest location settings


        OrderInfo lastOrder = AppMediator.getInstance().getUser().last_order;
        // The cached location supplies per-location texts and the countdown feature flag. It can
        // be null when the location is not in AppDataHelper's list.
        Location2 cachedLocation = AppDataHelper.findLocationById(lastOrder.locationid);


        if (lastOrder.isTakeout())
        {
            int status = AppMediator.getInstance().getUser().getCurrentTakeoutOrderStatus();

            // Takeout statuses with an ordinal above os_1_printed get no countdown;
            // updateTakeoutStatus writes timeText for those stages.
            if (status > PickupOrderStatus.os_1_printed.ordinal())
                return;

            // The countdown is shown unless the location has FEA_LOC_STATUS_DISABLE_COUNTDOWN;
            // with no cached location it is shown. So show_time_remaining false implies
            // cachedLocation is non-null, which the stage-text branch below relies on when it
            // reads the location's fields.
            boolean show_time_remaining = (cachedLocation == null || !cachedLocation.hasFeatureWithKey("FEA_LOC_STATUS_DISABLE_COUNTDOWN"));

            if (lastOrder.preferred_datetime.equalsIgnoreCase(""))
                return;


            // Takeout countdown
            DateTime orderDate = Utilities.parseDateTime(lastOrder.preferred_datetime);

            // Example: preferred time 12:30 with kitchen_adjustment_minutes 5 targets 12:35; -5
            // targets 12:25; 0 leaves 12:30.
            if (lastOrder.kitchen_adjustment_minutes > 0)
            {
                orderDate = orderDate.plusMinutes(lastOrder.kitchen_adjustment_minutes);
            }
            else if (lastOrder.kitchen_adjustment_minutes < 0)
            {
                orderDate = orderDate.minusMinutes(Math.abs(lastOrder.kitchen_adjustment_minutes));
            }

            // Sets Joda's process-wide default zone to UTC before reading now. Every later Joda
            // call in the app that uses the default zone sees UTC once this has run.
            DateTimeZone.setDefault(DateTimeZone.UTC);
            DateTime now = DateTime.now();
            // minutesBetween counts whole minutes from the target to now. Target 12:35 and now
            // 12:22:30 gives -12, shown as 12 mins; from 12:35 on the value is 0 or more and the
            // almost-ready text applies.
            Minutes minutes_difference = Minutes.minutesBetween(orderDate, now);
            // Negative while the order time is still ahead
            int minutes = minutes_difference.getMinutes();

            // A check-in requirement overrides the countdown and any almost-ready text.
            if (lastOrder.requires_checkin == 1)
            {
                timeText.setText("CHECK IN REQUIRED");
            }
            else if (minutes >= 0 && show_time_remaining)
            {
                // Virtual-queue orders fall back to TIME IS UP and others to ALMOST READY when the
                // location's almost-ready text is missing or empty. A location text is
                // upper-cased.
                if (lastOrder.isVirtualQueue())
                {
                    if (cachedLocation != null && cachedLocation.status_takeout_almostready_text != null && cachedLocation.status_takeout_almostready_text.length() != 0)
                        timeText.setText(cachedLocation.status_takeout_almostready_text.toUpperCase());
                    else
                        timeText.setText("TIME IS UP");
                }
                else
                {
                    String message = "ALMOST READY";
                    if (cachedLocation != null && cachedLocation.status_takeout_almostready_text != null && cachedLocation.status_takeout_almostready_text.length() != 0)
                        message = cachedLocation.status_takeout_almostready_text.toUpperCase();

                    timeText.setText(message);
                }
            }
            else
            {
                if (show_time_remaining)
                {
                    // show the remaining minutes as a positive number
                    minutes *= -1;
                    // Sign flip for display: -12 becomes 12 mins.
                    timeText.setText(minutes + " mins");
                }
                else
                {

                    // With the countdown disabled, the received status shows the location's stage
                    // text 1 and any other status up to printed shows stage text 2, both
                    // upper-cased.
                    if (status == PickupOrderStatus.os_0_received.ordinal())
                        timeText.setText(cachedLocation.status_takeout_text_1.toUpperCase());
                    else
                        timeText.setText(cachedLocation.status_takeout_text_2.toUpperCase());
                }
            }
        }

        // DELIVERY
        else if (lastOrder.isDelivery())
        {
            int status = AppMediator.getInstance().getUser().getCurrentDeliveryOrderStatus();

            // Delivery counts down only through os_2c_complete_delivery_in_progress, compared by
            // ordinal.
            if (status > DeliveryOrderStatus.os_2c_complete_delivery_in_progress.ordinal())
                return;

            // Same rule as takeout: false is possible only with a cached location present.
            boolean show_time_remaining = (cachedLocation == null || !cachedLocation.hasFeatureWithKey("FEA_LOC_STATUS_DISABLE_COUNTDOWN"));

            if (lastOrder.preferred_datetime.equalsIgnoreCase(""))
                return;


            // Delivery countdown
            DateTime orderDate = Utilities.parseDateTime(lastOrder.preferred_datetime);

            // The kitchen shift works as in the takeout branch: positive moves the target later,
            // negative earlier.
            if (lastOrder.kitchen_adjustment_minutes > 0)
            {
                orderDate = orderDate.plusMinutes(lastOrder.kitchen_adjustment_minutes);
            }
            else if (lastOrder.kitchen_adjustment_minutes < 0)
            {
                orderDate = orderDate.minusMinutes(Math.abs(lastOrder.kitchen_adjustment_minutes));
            }

            DateTimeZone.setDefault(DateTimeZone.UTC);
            DateTime now = DateTime.now();
            Minutes minutes_difference = Minutes.minutesBetween(orderDate, now);
            // Negative while the order time is still ahead
            int minutes = minutes_difference.getMinutes();

            //Update The Status Message
            String time_message = "ALMOST READY";
            // The almost-ready message comes from the location when it is non-empty, otherwise
            // ALMOST READY.
            if (cachedLocation != null && cachedLocation.status_delivery_almostready_text != null && cachedLocation.status_delivery_almostready_text.length() != 0)
                time_message = cachedLocation.status_delivery_almostready_text.toUpperCase();

            // Unlike takeout, delivery has no check-in or virtual-queue special case.
            if (minutes >= 0 && show_time_remaining)
            {
                timeText.setText(time_message);
            }
            else
            {
                if (show_time_remaining)
                {
                    // show the remaining minutes as a positive number
                    minutes *= -1;
                    // Same sign flip as takeout: -20 shows 20 mins.
                    timeText.setText(minutes + " mins");
                }
                else
                {

                    // With the countdown disabled, each delivery status shows its matching
                    // location text, upper-cased; a status outside these five clears timeText.
                    if (status == DeliveryOrderStatus.os_1_received.ordinal())
                        timeText.setText(cachedLocation.status_delivery_text_1.toUpperCase());
                    else if (status == DeliveryOrderStatus.os_2a_printed.ordinal())
                        timeText.setText(cachedLocation.status_delivery_text_2a.toUpperCase());
                    else if (status == DeliveryOrderStatus.os_2b_complete_not_started_delivery.ordinal())
                        timeText.setText(cachedLocation.status_delivery_text_2b.toUpperCase());
                    else if (status == DeliveryOrderStatus.os_2c_complete_delivery_in_progress.ordinal())
                        timeText.setText(cachedLocation.status_delivery_text_2c.toUpperCase());
                    else if (status == DeliveryOrderStatus.os_3_delivered.ordinal())
                        timeText.setText(cachedLocation.status_delivery_text_3.toUpperCase());
                    else
                        timeText.setText("");
                }
            }
        }

        // Re-runs highlighting and accessibility descriptions because timeText may have changed.
        applyStageColors();
    }

    public void updateHeaderPhotos()
    {
        // Loads the images of whichever header matches the current order state. Any exception is
        // swallowed, leaving the images as they were.
        try
        {
            Utilities.logDebug("OrderFrag - setHeaderPhotos");
            if (AppMediator.getInstance().getUser() != null && AppMediator.getInstance().getUser().hasCurrentOrder())
            {
                Utilities.logDebug("OrderFrag - setHeaderPhotos - hascurrentorder");
                // A current order without last_order loads nothing.
                if (AppMediator.getInstance().getUser().last_order == null)
                    return;

                // The order's location and cafeteria must both be found by AppDataHelper,
                // otherwise no image is loaded.
                Location2 location = AppDataHelper.findLocationById(AppMediator.getInstance().getUser().last_order.locationid);
                Cafeteria cafeteria = AppDataHelper.findCafeteriaById(AppMediator.getInstance().getUser().last_order.cafeteriaid);

                if (location == null || cafeteria == null)
                    return;

                int screenWidth = Utilities.getScreenWidth(getActivity());

                // The height keeps the 1080:405 cover ratio: a 1440 px wide screen gives 1440 /
                // 1080 * 405 = 540 px. referenceWidth is a float, so the division is not integer
                // division.
                int screenHeight = (int) (screenWidth / referenceWidth * referenceHeight);

                // Cover and icon load only for non-empty URLs; an empty URL leaves the previous
                // image in the view.
                if (!cafeteria.getCoverImageUrl().equalsIgnoreCase(""))
                {
                    ImageLoader.get()
                            .loadUrl(cafeteria.getCoverImageUrl())
                            .centerCrop()
                            .resize(screenWidth, screenHeight)
                            .into(statusCoverImage);
                }

                // The location icon is scaled to its view with fit() before the crop
                // transformation.
                if (!location.getIconImageUrl().equalsIgnoreCase(""))
                {
                    ImageLoader.get()
                            .loadUrl(location.getIconImageUrl())
                            .fit()
                            .transform(new CropTransformation(1, false))
                            .into(statusIconImage);
                }
            }
            else
            {
                Utilities.logDebug("OrderFrag - setHeaderPhotos - no currentorder");
                // Campus header: nothing loads without a user.
                User user = AppMediator.getInstance().getUser();
                if (user == null)
                    return;

                // ******** LOAD COVER PHOTOS **********
                Campus campus = AppMediator.getInstance().getCampus();

                // Same ratio as the status cover, so both headers' covers are equally tall on one
                // device.
                int screenWidth = Utilities.getScreenWidth(getActivity());
                int screenHeight = (int) (screenWidth / referenceWidth * referenceHeight);

                // The emptiness check reads cover_picture_url while the request loads
                // getCoverImageUrl(); both come from the same Campus object.
                if (!campus.cover_picture_url.equalsIgnoreCase(""))
                {
                    ImageLoader.get().loadUrl(campus.getCoverImageUrl())
                            .resize(screenWidth, screenHeight)
                            .centerCrop()
                            .into(campusCoverImage);
                }

                // The profile image reloads on every campus-header photo refresh as well as on
                // user updates.
                loadProfileImage();

                //Greet the user by first name
                if (greetingText == null)
                {
                    // Rebinds greetingText from the campus header if the field is null.
                    greetingText = (TextView) campusHeaderView.findViewById(R.id.greetingTextView);
                }

                // The greeting is Utilities.getGreeting(), a comma, the user's first name and an
                // exclamation mark.
                greetingText.setText(Utilities.getGreeting() + ", " + user.first_name + "!");

                // Names of up to 16 characters use 22 sp text; longer ones use 19 sp.
                if (user.first_name.length() <= 16)
                    greetingText.setTextSize(22);
                else
                    greetingText.setTextSize(19);

                // Accessibility Descriptions
                AccessibilityHelper.setDescription(greetingText,
                        "The current greeting:" + Utilities.getTextString(greetingText) + "; header");
                // The descriptions are built from the text the views hold at this moment.
                // onCreateView runs this method before updateHeaderText, so at first the
                // announcement description can reflect the layout's text rather than the user's
                // message.
                AccessibilityHelper.setDescription(announcementText, "The current announcement: " + Utilities.getTextString(announcementText));
                AccessibilityHelper.setDescription(campusCoverImage, "The cover image for this campus");
                // Regroups the campus header for accessibility after its descriptions change.
                AccessibilityHelper.updateGroup(campusHeaderView);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Loads the profile picture into profileIcon, or the placeholder drawable when the URL is null
     * or empty. Both paths apply the same crop transformation, so the icon looks the same whether
     * or not a picture exists.
     */
    public void loadProfileImage()
    {
        User user = AppMediator.getInstance().getUser();
        if (user == null)
            return;

        // campus is fetched but not read in the code below.
        Campus campus = AppMediator.getInstance().getCampus();

        ImageRequest imageRequest;
        CropTransformation transformation;

        if (user.getProfileImageUrl() != null && user.getProfileImageUrl().length() > 0 && !user.getProfileImageUrl().equalsIgnoreCase(""))
        {
            imageRequest = ImageLoader.get().loadUrl(user.getProfileImageUrl())
                    .placeholder(R.drawable.profile_placeholder)
                    .fit();
            transformation = new CropTransformation(4, true);
        }
        else
        {
            imageRequest = ImageLoader.get().loadResource(R.drawable.profile_placeholder)
                    .fit()
                    .placeholder(R.drawable.empty_square_placeholder);
            transformation = new CropTransformation(4, true);
        }

        // The request is started only here, after the transformation is chosen for either path.
        imageRequest.transform(transformation)
                .into(profileIcon);
    }


    /**
     * Switch Between Campus && Status View
     * - Observes the status of the current order to determine the current state.
     * - Does nothing if the matching header is already showing
     */
    public void swapHeaderIfNeeded()
    {

        // Reattaches the header that matches whether the user has a current order. It does nothing
        // when the right header is already attached, when there is no user, or when listView is
        // not bound. After a swap it refills the header, rebuilds the list, and installs a fresh
        // adapter and item click listener.
        Utilities.logDebug("checkIfHeaderViewShouldBeChangedcalled");

        // No user means no way to decide which header applies.
        if (AppMediator.getInstance().getUser() == null) return;

        // The status header is already showing for the current order
        if (AppMediator.getInstance().getUser().hasCurrentOrder() && !showingCampusHeader)
            return;

        // The campus header is already showing without an order
        if (!AppMediator.getInstance().getUser().hasCurrentOrder() && showingCampusHeader)
            return;

        // Checked after the state tests, so a call before onCreateView returns here without
        // touching showingCampusHeader.
        if (listView == null)
        {
            return;
        }

        // if there's a currently active order
        if (AppMediator.getInstance().getUser().hasCurrentOrder())
        {
            try
            {
                // A failure to remove the header is ignored, and the swap goes on.
                listView.removeHeaderView(campusHeaderView);
                Utilities.logDebug("removed campusLinearLayout view");
            }
            catch (Exception ex)
            {
            }

            // The adapter is cleared before addHeaderView and a new one is set afterwards, because
            // older ListView versions accept header views only while no adapter is set.
            listView.setAdapter(null);
        }
        // else if they DON'T have a currently active order
        else
        {
            try
            {
                listView.removeHeaderView(statusHeaderView);
                Utilities.logDebug("removed statusLinearLayout view");
            }
            catch (Exception ex)
            {
            }

            // Same adapter clearing before the campus header goes back in.
            listView.setAdapter(null);
        }

        if (!AppMediator.getInstance().getUser().hasCurrentOrder())
        {
            // add the campus header
            listView.addHeaderView(campusHeaderView, null, false);
            // showingCampusHeader changes together with each add, so the early-return checks above
            // hold on the next call.
            showingCampusHeader = true;
            Utilities.logDebug("added campusLinearLayout view");

            // Photos are reloaded for the header just attached; the status path below does the
            // same.
            updateHeaderPhotos();
        }
        else
        {
            // add status view
            listView.addHeaderView(statusHeaderView, null, false);

            showingCampusHeader = false;
            Utilities.logDebug("added statusLinearLayout view");

            updateHeaderPhotos();
        }

        // Text follows the photos, as in onCreateView.
        updateHeaderText();

        // With an existing adapter, refreshCafeteriaList updates that old adapter; it is then
        // replaced below with a new one built from the listItems it produced.
        if (AppMediator.getInstance().getGroupedCafeterias() != null)
        {
            // re-sort and rebuild the list
            refreshCafeteriaList();
        }

        // Without an activity the list keeps its new header and no adapter.
        if (getActivity() == null) return;

        //  Populate the list with our list of cafeteria/location objects
        adapter = new OrderListAdapter(getActivity(), listItems);
        // The new adapter takes listItems as the last refreshCafeteriaList run left them.
        listView.setAdapter(adapter);

        // Item ListView Touch Event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id)
            {
                // Same item handling as in onCreateView: shared lock, header offset, then
                // reorderFromItem.
                if (clickLocked)
                {
                    return;
                }

                clickLocked = true;

                //  Get the object at the clicked Position
                Object item = adapter.getItem(pos - listView.getHeaderViewsCount());
                reorderFromItem(item);

                view.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        clickLocked = false;
                    }

                    ;
                }, 1000);
            }
            ;
        });
    }

    /**
     * Updates the Header Titles
     * - If there is a current order the Status View is filled in
     * - Otherwise the Campus Info is set
     */
    public void updateHeaderText()
    {
        // Fills the attached header's texts from the user state: order status, receipt title,
        // instructions and rating tile for a current order; announcement, invite, rating and map
        // texts otherwise. Any exception is logged, and the stage colors are still applied
        // afterwards.
        Utilities.logDebug("OrderFrag - setheadertext");

        try
        {

            User user = AppMediator.getInstance().getUser();
            if (user != null && AppMediator.getInstance().getUser().hasCurrentOrder())
            {

                user = AppMediator.getInstance().getUser();

                // The status header always describes user.last_order; the cached location supplies
                // its per-location texts.
                OrderInfo order = user.last_order;

                // Use the cached location for the latest location settings
                Location2 cachedLocation = AppDataHelper.findLocationById(order.locationid);

                // TAKE OUT CASES
                if (order.isTakeout())
                    updateTakeoutStatus(cachedLocation, user);

                    // DELIVERY CASES
                else if (order.isDelivery())
                    updateDeliveryStatus(cachedLocation, user);

                // UPDATE THE ORDER HEADER
                if (receiptTitleText != null)
                {
                    // A virtual-queue order reads Reservation # followed by
                    // getOrderNumberString(); any other order reads Order #, the number and
                    // Receipt.
                    if (order.isVirtualQueue())
                        receiptTitleText.setText("Reservation #" + AppMediator.getInstance().getUser().last_order.getOrderNumberString());
                    else
                        receiptTitleText.setText("Order #" + AppMediator.getInstance().getUser().last_order.getOrderNumberString() + " Receipt");
                }

                // UPDATE PICKUP INSTRUCTIONS FIELD
                String pickupText = "Scan your receipt at the designated pick up area.";

                // A missing order.location is filled from the cache when found, because the
                // instruction branches below read its fields.
                if (order.location == null)
                {
                    Location2 tempLocation = AppDataHelper.findLocationById(order.locationid);
                    if (tempLocation != null)
                        order.location = tempLocation;
                }

                // check in requirement comes from the last order
                if (order.requires_checkin == 1 && order.isTakeout())
                {
                    // Instruction priority: the check-in warning for takeout orders that require
                    // check-in, then non-empty takeout pickup_instructions, then non-empty
                    // delivery_instructions for delivery orders, else the default scan message.
                    pickupText = "\"Check In\" soon or your order will be cancelled.";
                }
                // otherwise use the pickup or delivery instructions
                else if (order.isTakeout() && order.location.pickup_instructions != null && order.location.pickup_instructions.length() > 0)
                {
                    pickupText = order.location.pickup_instructions;
                }
                else
                {
                    boolean delivery = order.isDelivery();
                    String deliveryInstructions = order.location.delivery_instructions;
                    if (delivery && deliveryInstructions != null && deliveryInstructions.length() > 0)
                    {
                        pickupText = order.location.delivery_instructions;
                    }
                }

                if (campusHeader != null)
                {
                    campusHeader.setText(pickupText);
                }

                // UPDATE RATING
                String points_text = "Point";

                // Plural suffix: a bonus of exactly 1 reads Point, any other value Points, so a
                // bonus of 10 gives Rate Order & Earn 10 Points.
                if (user.points_rateorder_bonus != 1)
                    points_text += "s";

                // The rating tile shows only when the last order is unrated (empty
                // rating_datetime), complete, not refunded and asap, and the title view exists;
                // otherwise it is hidden.
                if (user.last_order != null && user.last_order.rating_datetime != null && user.last_order.rating_datetime.length() == 0 && user.last_order.iscomplete == 1 && user.last_order.isrefunded == 0 && user.last_order.asap == 1 && statusRatingTitleText != null)
                {
                    if (!order.isVirtualQueue())
                    {
                        // Points are left out of the title when points are disabled for the campus
                        // or the bonus is 0.
                        if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0)
                            statusRatingTitleText.setText("Rate Order");
                        else
                            statusRatingTitleText.setText("Rate Order & Earn " + user.points_rateorder_bonus + " " + points_text);
                    }
                    else
                    {
                        if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0)
                            statusRatingTitleText.setText("Rate Reservation");
                        else
                            statusRatingTitleText.setText("Rate Reservation & Earn " + user.points_rateorder_bonus + " " + points_text);
                    }

                    // Shown first and hidden again on the next check when a disable flag applies.
                    statusRatingLayout.setVisibility(View.VISIBLE);

                    // Precedence is (location present && location flag) || global flag:
                    // FEA_DISABLE_RATE_ORDER hides the tile even without a cached location, while
                    // the location flag needs the location.
                    if (cachedLocation != null && cachedLocation.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER") || FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER"))
                        statusRatingLayout.setVisibility(View.GONE);
                }
                else if (statusRatingTitleText != null)
                {
                    statusRatingLayout.setVisibility(View.GONE);
                }

                // Hide the instructions once the order has a pickup time
                if (!user.last_order.pickup_datetime.equalsIgnoreCase("") && campusHeader != null)
                {
                    // Instructions hide once pickup_datetime is non-empty and show again while it
                    // is empty.
                    campusHeader.setVisibility(View.GONE);
                }
                else if (campusHeader != null)
                {
                    campusHeader.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Campus header path; without a user nothing is written.
                user = AppMediator.getInstance().getUser();
                if (user == null)
                    return;

                // ANNOUNCEMENT MESSAGES
                if (announcementText != null && user.announcement_message != null && user.announcement_message.length() > 0)
                {
                    // The announcement is shown only with a non-empty message; otherwise it is
                    // cleared and hidden.
                    announcementText.setVisibility(View.VISIBLE);
                    announcementText.setText(user.announcement_message);
                }
                else
                {
                    announcementText.setText("");
                    announcementText.setVisibility(View.GONE);
                }

                // INVITE FRIENDS
                if (inviteFriendTitleText != null)
                {
                    // Invite title priority: a non-empty referral announcement, then a credit
                    // reward, then a points reward, else the plain Invite a Friend.
                    String invite_message = "Invite a Friend";

                    //Use the referral announcement if there is one
                    if (user.announcement_message_referral != null && !user.announcement_message_referral.isEmpty())
                    {
                        invite_message = user.announcement_message_referral;
                    }
                    else
                    {
                        //Otherwise build the message from the campus referral settings
                        Campus campus = AppMediator.getInstance().getCampus();
                        if (campus != null)
                        {
                            Campus camp = AppMediator.getInstance().getCampus();
                            // The points reward adds the invite challenge points and the campus
                            // referrer_points: 50 and 100 give Invite a Friend & Earn 150 Points.
                            long invite_points = Challenge.getInviteFriendChallengePoints();

                            invite_points += camp.referrer_points;

                            // Both reward texts require referrer_number_of_orders of at most 1;
                            // when both apply, the credit text wins.
                            if (camp.referrer_credit > 0 && camp.referrer_number_of_orders <= 1)
                            {
                                // Credit is divided by 100 and shown without decimals:
                                // referrer_credit 500 gives Invite a Friend & Earn $5.
                                double reward = camp.referrer_credit / 100.0;
                                invite_message = "Invite a Friend & Earn $" + String.format("%.0f", reward);
                            }
                            else if (invite_points > 0 && camp.referrer_number_of_orders <= 1 && Campus.isPointsEnabled())
                            {
                                // The points text also requires points to be enabled for the
                                // campus.
                                invite_message = "Invite a Friend & Earn " + invite_points + " Points";
                            }
                        }
                    }

                    inviteFriendTitleText.setText(invite_message);
                }

                // RATING HEADER
                String points_text = "Point";

                if (user.points_rateorder_bonus != 1)
                    points_text += "s";

                // Same rating conditions as the status header, and both campus rating views must
                // exist.
                if (user.last_order != null && user.last_order.rating_datetime != null && user.last_order.rating_datetime.length() == 0 && user.last_order.iscomplete == 1 && user.last_order.isrefunded == 0 && user.last_order.asap == 1 && campusRatingLayout != null && campusRatingTitleText != null)
                {
                    if (!user.last_order.isVirtualQueue())
                    {
                        if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0)
                            campusRatingTitleText.setText("Rate Order");
                        else
                            campusRatingTitleText.setText("Rate Order & Earn " + user.points_rateorder_bonus + " " + points_text);
                    }
                    else
                    {
                        if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0)
                            campusRatingTitleText.setText("Rate Reservation");
                        else
                            campusRatingTitleText.setText("Rate Reservation & Earn " + user.points_rateorder_bonus + " " + points_text);
                    }

                    this.campusRatingLayout.setVisibility(View.VISIBLE);

                    // The location is looked up only here, for its rating-disable flag.
                    Location2 cachedLocation = AppDataHelper.findLocationById(user.last_order.locationid);

                    // Same precedence as the status tile: the global flag hides the tile even when
                    // the location is not cached.
                    if (cachedLocation != null && cachedLocation.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER") || FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER"))
                        this.campusRatingLayout.setVisibility(View.GONE);
                }
                else if (this.campusRatingLayout != null)
                {
                    campusRatingLayout.setVisibility(View.GONE);
                }

                if (campusMapTitleText != null)
                {
                    // The map title is fixed text, written on every refresh.
                    campusMapTitleText.setText("Find Restaurants on the Map");
                }
            }
        }
        catch (Exception ex)
        {
            // Logged under the Crash tag; stage colors below still run.
            Log.d("Crash ", "set header text crash - " + ex.getMessage());
        }

        // Refresh the Color for the Status
        applyStageColors();
    }

    /**
     * Updates the status header for a takeout order
     */
    public void updateTakeoutStatus(Location2 f_cachedLocation, User f_user)
    {

        // Applies the location's takeout stage texts and icons, then tints and tags the stages
        // according to the user's takeout status. Each known status makes exactly one stage
        // active; an unknown status leaves tints, tags and timeText as they were.
        Location2 cachedLocation = f_cachedLocation;
        User user = f_user;

        // s3 is read again by the complete branch when it shows the ready stage text.
        String s3 = "Ready";

        if (cachedLocation != null)
        {
            String s1 = cachedLocation.status_takeout_text_1;
            String s2 = cachedLocation.status_takeout_text_2;
            s3 = cachedLocation.status_takeout_text_3;
            String receivedIcon = cachedLocation.status_takeout_icon_1;
            String preparingIcon = cachedLocation.status_takeout_icon_2;
            String readyIcon = cachedLocation.status_takeout_icon_3;
            Utilities.logDebug("status_takeout_text_1 " + s1);

            // Load Dynamic Icons onto Receipt Status Types
            receivedImage.setImageResource(ThemeUtils.iconResourceId(receivedIcon, R.drawable.status_received));
            preparingImage.setImageResource(ThemeUtils.iconResourceId(preparingIcon, R.drawable.status_preparing));
            readyImage.setImageResource(ThemeUtils.iconResourceId(readyIcon, R.drawable.status_ready));

            if (cachedLocation.status_takeout_icon_1 != null)
                receivedImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_takeout_icon_1, R.drawable.status_received));

            if (cachedLocation.status_takeout_icon_2 != null)
                preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_takeout_icon_2, R.drawable.status_preparing));

            if (cachedLocation.status_takeout_icon_3 != null)
                readyImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_takeout_icon_3, R.drawable.status_ready));

            //Status Titles
            if (cachedLocation.status_takeout_text_1 != null)
                s1 = cachedLocation.status_takeout_text_1;

            if (cachedLocation.status_takeout_text_2 != null)
                s2 = cachedLocation.status_takeout_text_2;

            if (cachedLocation.status_takeout_text_3 != null)
                s3 = cachedLocation.status_takeout_text_3;

            // The three stage labels come from the location; without a cached location the labels
            // keep their earlier text.
            receivedText.setText(s1);
            preparingText.setText(s2);
            readyText.setText(s3);
        }


        // Status ordinals are compared against PickupOrderStatus constants below.
        int stageCode = user.getCurrentTakeoutOrderStatus();

        // Takeout mapping: picked up and complete highlight ready (stage 3), check-in and received
        // highlight received (stage 1), and printed highlights preparing (stage 2).
        if (stageCode == PickupOrderStatus.os_3_pickedup.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.activeColor());

            timeText.setText(R.string.picked_up);
            // Picked up stops the grow animation that the complete stage starts.
            readyImage.clearAnimation();

            setStage(PrepStage.state3);
        }
        else if (stageCode == PickupOrderStatus.os_2_complete.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.activeColor());

            // Virtual queue or stage text feature: show the ready stage text
            if (cachedLocation != null &&
                    (cachedLocation.isVirtualQueue() || cachedLocation.hasFeatureWithKey("FEA_LOC_STATUS_COMPLETE_USE_STAGETEXT")))
            {
                // Virtual-queue locations and those with FEA_LOC_STATUS_COMPLETE_USE_STAGETEXT
                // show the ready stage text upper-cased; others show the pick_up string resource.
                timeText.setText(s3.toUpperCase());
            }
            else
            {
                timeText.setText(R.string.pick_up);
            }

            // The grow animation restarts on every call while the order stays complete.
            Animation scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.orderreadygrow);
            readyImage.startAnimation(scaleAnim);

            setStage(PrepStage.state3);
        }
        else if (stageCode == PickupOrderStatus.os_4_checkin.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            // Check-in uses the received column as the active stage and overrides timeText.
            String message = "CHECK IN REQUIRED";

            timeText.setText(message);

            setStage(PrepStage.state1);
        }
        else if (stageCode == PickupOrderStatus.os_1_printed.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            // Printed is the only takeout status that highlights the middle column.
            setStage(PrepStage.state2);
        }
        else if (stageCode == PickupOrderStatus.os_0_received.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            setStage(PrepStage.state1);
        }

        // Highlight and accessibility text follow the tag setStage just set.
        applyStageColors();
    }

    /**
     * Marks the stage text of the given stage as selected and the others as not selected
     */
    public void setStage(PrepStage stage)
    {
        // All three tags are cleared first, so at most one stage is selected; a null stage leaves
        // all three not_selected.
        receivedText.setTag(StageTag.not_selected);
        preparingText.setTag(StageTag.not_selected);
        readyText.setTag(StageTag.not_selected);

        if (stage == PrepStage.state1)
        {
            receivedText.setTag(StageTag.selected);
        }
        else if (stage == PrepStage.state2)
        {
            preparingText.setTag(StageTag.selected);
        }
        else if (stage == PrepStage.state3)
        {
            readyText.setTag(StageTag.selected);
        }
    }

    /**
     * Updates the status header for a delivery order
     */
    public void updateDeliveryStatus(Location2 f_cachedLocation, User f_user)
    {
        // Delivery uses the same three-column row: received, a middle stage whose icon and label
        // switch among preparing, packaging and delivering, and delivered.
        Location2 cachedLocation = f_cachedLocation;
        User user = f_user;

        //Set the status texts and icons from the location
        if (cachedLocation != null)
        {
            // The middle label starts from text 2a; the branches below replace it for packaging
            // and delivering.
            String s1 = cachedLocation.status_delivery_text_1;
            String s2 = cachedLocation.status_delivery_text_2a;
            String s3 = cachedLocation.status_delivery_text_3;

            String receivedIcon = cachedLocation.status_delivery_icon_1;
            String preparingIcon = cachedLocation.status_delivery_icon_2a;
            String arrivingIcon = cachedLocation.status_delivery_icon_3;

            Utilities.logDebug("status_takeout_text_1 " + s1);

            // Icon names resolve through ThemeUtils.iconResourceId with the bundled drawables as
            // fallbacks, as in takeout.
            receivedImage.setImageResource(ThemeUtils.iconResourceId(receivedIcon, R.drawable.status_received));
            preparingImage.setImageResource(ThemeUtils.iconResourceId(preparingIcon, R.drawable.status_preparing));
            readyImage.setImageResource(ThemeUtils.iconResourceId(arrivingIcon, R.drawable.status_ready));

            if (cachedLocation.status_delivery_icon_1 != null)
                receivedImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_1, R.drawable.status_received));

            if (cachedLocation.status_delivery_icon_2a != null)
                preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_2a, R.drawable.status_preparing));

            if (cachedLocation.status_delivery_icon_3 != null)
                readyImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_3, R.drawable.status_ready));


            //Status Messages
            if (cachedLocation.status_delivery_text_1 != null)
                s1 = cachedLocation.status_delivery_text_1;

            if (cachedLocation.status_delivery_text_2a != null)
                s2 = cachedLocation.status_delivery_text_2a;

            if (cachedLocation.status_delivery_text_3 != null)
                s3 = cachedLocation.status_delivery_text_3;

            // Without a cached location the labels keep their earlier text.
            receivedText.setText(s1);
            preparingText.setText(s2);
            readyText.setText(s3);
        }

        OrderInfo order = user.last_order;

        // Status ordinals are compared against DeliveryOrderStatus constants below.
        int stageCode = user.getCurrentDeliveryOrderStatus();

        // Status 3 DELIVERED
        if (stageCode == DeliveryOrderStatus.os_3_delivered.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.activeColor());

            // DELIVERED is replaced by the location's stage-3 text when that text is non-empty.
            timeText.setText("DELIVERED");
            readyImage.clearAnimation();

            // Use the location's delivered text if there is one
            if (cachedLocation.status_delivery_text_3 != null &&
                    cachedLocation.status_delivery_text_3.length() > 0)
            {
                timeText.setText(cachedLocation.status_delivery_text_3);
            }

            // With the order delivered, the middle label shows the delivering text, or Delivering
            // when the location has none.
            if (cachedLocation.status_delivery_text_2c != null &&
                    cachedLocation.status_delivery_text_2c.length() > 0)
            {
                preparingText.setText(cachedLocation.status_delivery_text_2c);
            }
            else
            {
                preparingText.setText("Delivering");
            }

            // The middle icon changes to the in-progress icon only when the location names one.
            if (cachedLocation.status_delivery_icon_2c != null)
                preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_2c, R.drawable.status_delivering));

            // As with takeout completion, the ready icon grows on each call while delivered.
            Animation scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.orderreadygrow);
            readyImage.startAnimation(scaleAnim);

            setStage(PrepStage.state3);
        }
        // Status 2C DELIVERY IN PROGRESS
        else if (stageCode == DeliveryOrderStatus.os_2c_complete_delivery_in_progress.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            // The middle icon switches to the in-progress icon, with the delivering drawable as
            // the fallback; the label defaults to Delivering.
            preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_2c, R.drawable.status_delivering));

            String newText = "Delivering";

            if (cachedLocation.status_delivery_text_2c != null &&
                    cachedLocation.status_delivery_text_2c.length() > 0)
            {
                newText = cachedLocation.status_delivery_text_2c;
            }

            preparingText.setText(newText);

            setStage(PrepStage.state2);
        }
        // Status 2B COMPLETE, DELIVERY NOT STARTED
        else if (stageCode == DeliveryOrderStatus.os_2b_complete_not_started_delivery.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            // The packaging sub-stage uses icon 2b with the packaging drawable as the fallback;
            // the label defaults to Packaging.
            preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_2b, R.drawable.status_packaging));

            String newText = "Packaging";

            if (cachedLocation.status_delivery_text_2b != null &&
                    cachedLocation.status_delivery_text_2b.length() > 0)
            {
                newText = cachedLocation.status_delivery_text_2b;
            }

            preparingText.setText(newText);

            setStage(PrepStage.state2);
        }
        // Status 2A PRINTED
        else if (stageCode == DeliveryOrderStatus.os_2a_printed.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());

            // Printed resets the middle icon and label to the preparing pair, undoing any
            // later-stage icon from an earlier call.
            preparingImage.setImageResource(ThemeUtils.iconResourceId(cachedLocation.status_delivery_icon_2a, R.drawable.status_preparing));

            String newText = "Preparing";

            if (cachedLocation.status_delivery_text_2a != null &&
                    cachedLocation.status_delivery_text_2a.length() > 0)
            {
                newText = cachedLocation.status_delivery_text_2a;
            }

            preparingText.setText(newText);

            setStage(PrepStage.state2);
        }
        // Status 1 RECEIVED
        else if (stageCode == DeliveryOrderStatus.os_1_received.ordinal())
        {
            //Preparing & Ready Colors
            ThemeUtils.tintText(receivedText, ThemeUtils.activeColor());
            ThemeUtils.tintImage(receivedImage, ThemeUtils.activeColor());
            ThemeUtils.tintText(preparingText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(preparingImage, ThemeUtils.inactiveColor());
            ThemeUtils.tintText(readyText, ThemeUtils.inactiveColor());
            ThemeUtils.tintImage(readyImage, ThemeUtils.inactiveColor());


            // Received highlights the first column; any other status leaves the tags unchanged.
            setStage(PrepStage.state1);
        }

        // Update the Colors for the Status Stages
        applyStageColors();
    }

    /**
     * Applies color style and accessibility descriptions to the order stages
     */
    public void applyStageColors()
    {
        // Resets the three stage backgrounds, then, only with accessibility enabled, makes the
        // stages focusable, writes stage descriptions and highlights the text tagged selected with
        // a rounded background. Exceptions go to Utilities.reportException.
        try
        {
            //Check For Existence of Stage Fields Before Setting Colors
            if (receivedText == null || preparingText == null || readyText == null)
                return;

            //Re-Apply Base Background Colors
            receivedText.setBackgroundColor(ThemeUtils.stageBackgroundColor());
            // The plain background is reapplied on every call, which clears the rounded highlight
            // from a stage that is no longer selected.
            preparingText.setBackgroundColor(ThemeUtils.stageBackgroundColor());
            readyText.setBackgroundColor(ThemeUtils.stageBackgroundColor());

            //If Accessibility Not On Then End
            if (!AccessibilityHelper.isEnabled()) return;

            // Focusable stage texts let accessibility services move through them one by one.
            AccessibilityHelper.makeFocusable(receivedText);
            AccessibilityHelper.makeFocusable(preparingText);
            AccessibilityHelper.makeFocusable(readyText);

            AccessibilityHelper.updateGroup(statusIconBox);

            //Now Apply Highlight Based on the Selected Stage
            if (receivedText.getTag() == StageTag.selected)
            {
                // Descriptions: stages before the selected one read as complete, the selected one
                // as current, and later ones as not yet reached.
                AccessibilityHelper.setDescription(receivedText,
                        "You are currently on preparation stage 1. The status is " + Utilities.getTextString(receivedText));
                AccessibilityHelper.setDescription(preparingText,
                        "You have not yet reached preparation stage 2 with status: " + Utilities.getTextString(preparingText));
                AccessibilityHelper.setDescription(readyText,
                        "You have not yet reached preparation stage 3 with status: " + Utilities.getTextString(readyText));

                receivedText.setTextColor(AccessibilityHelper.getInstance().highlightTextColor());
                // bg_rounded must inflate to a GradientDrawable for the cast on the next line that
                // recolors it; otherwise the cast throws into the catch below.
                receivedText.setBackgroundResource(R.drawable.bg_rounded);
                ((GradientDrawable) receivedText.getBackground()).setColor(AccessibilityHelper.getInstance().highlightBackgroundColor());
            }
            else if (preparingText.getTag() == StageTag.selected)
            {
                AccessibilityHelper.setDescription(receivedText,
                        "Preparation stage 1 with status " + Utilities.getTextString(receivedText) + " is complete");
                AccessibilityHelper.setDescription(preparingText,
                        "You are currently on preparation stage 2. The status is " + Utilities.getTextString(preparingText));
                AccessibilityHelper.setDescription(readyText,
                        "You have not yet reached preparation stage 3 with status: " + Utilities.getTextString(readyText));

                preparingText.setTextColor(AccessibilityHelper.getInstance().highlightTextColor());
                preparingText.setBackgroundResource(R.drawable.bg_rounded);
                ((GradientDrawable) preparingText.getBackground()).setColor(AccessibilityHelper.getInstance().highlightBackgroundColor());
            }
            // State 3
            else if (readyText.getTag() == StageTag.selected)
            {
                AccessibilityHelper.setDescription(receivedText,
                        "Preparation stage 1 with status " + Utilities.getTextString(receivedText) + " is complete");
                AccessibilityHelper.setDescription(preparingText,
                        "Preparation stage 2 with status " + Utilities.getTextString(preparingText) + " is complete");
                AccessibilityHelper.setDescription(readyText,
                        "You are currently on preparation stage 3. The status is " + Utilities.getTextString(readyText));

                // The highlight color is set twice here: first as a flat color, then on the
                // rounded drawable that replaces it.
                readyText.setBackgroundColor(AccessibilityHelper.getInstance().highlightBackgroundColor());
                readyText.setTextColor(AccessibilityHelper.getInstance().highlightTextColor());
                readyText.setBackgroundResource(R.drawable.bg_rounded);
                ((GradientDrawable) readyText.getBackground()).setColor(AccessibilityHelper.getInstance().highlightBackgroundColor());
            }

            //Status Header Layout
            AccessibilityHelper.updateGroup(statusHeaderView);

            //Order Status Field
            if (Utilities.hasVisibleText(timeText))
                AccessibilityHelper.setDescription(timeText, "The current order status is: " + Utilities.getTextString(timeText));

            //Check If Pickup Instructions Have Text To Report
            if (Utilities.hasVisibleText(campusHeader))
                AccessibilityHelper.setDescription(campusHeader, "Additional information: " + Utilities.getTextString(campusHeader));
        }
        catch (Exception ex)
        {
            // Reports the failure instead of rethrowing, so callers carry on.
            Utilities.reportException(ex);
        }
    }

    /**
     * Tints the header cell icons
     */
    public void styleStatusIcons()
    {
        // Tints the icons of both headers. The check-in icon and disclosure get the accent color,
        // and the disclosure is dimmed to 30% opacity.
        ImageView receiptIcon = (ImageView) statusHeaderView.findViewById(R.id.receiptIconImageView);
        ImageView statusRatingIcon = (ImageView) statusHeaderView.findViewById(R.id.statusRatingIconImageView);

        // Receipt and rating icons in the status header use ViewTintHelper's default tint.
        ViewTintHelper.tint(receiptIcon);
        ViewTintHelper.tint(statusRatingIcon);

        ImageView campusInviteFriendIcon = (ImageView) campusHeaderView.findViewById(R.id.inviteFriendIconImageView);
        ImageView campusRatingIcon = (ImageView) campusHeaderView.findViewById(R.id.campusRatingIconImageView);
        ImageView campusMapIcon = (ImageView) campusHeaderView.findViewById(R.id.campusMapIconImageView);

        ImageView checkinIcon = (ImageView) statusHeaderView.findViewById(R.id.statusOrderCheckinIconImageView);
        ImageView checkinDisclosure = (ImageView) statusHeaderView.findViewById(R.id.statusOrderCheckinCellDisclosure);

        ImageView statusOrderQueueIcon = (ImageView) statusHeaderView.findViewById(R.id.statusOrderQueueIconImageView);
        ImageView campusOrderQueueIcon = (ImageView) campusHeaderView.findViewById(R.id.campusOrderQueueIconImageView);

        // Invite/ Rating / Maps
        ViewTintHelper.tint(campusInviteFriendIcon);
        ViewTintHelper.tint(campusRatingIcon);
        ViewTintHelper.tint(campusMapIcon);
        ViewTintHelper.tint(statusOrderQueueIcon);
        ViewTintHelper.tint(campusOrderQueueIcon);

        //Check for Null Values
        if (checkinIcon == null || checkinDisclosure == null) return;

        // SRC_ATOP paints the color only over the image's opaque pixels, keeping the icon's shape.
        checkinIcon.setColorFilter(ThemeUtils.accentColor(), PorterDuff.Mode.SRC_ATOP);
        checkinDisclosure.setColorFilter(ThemeUtils.accentColor(), PorterDuff.Mode.SRC_ATOP);

        checkinDisclosure.setAlpha(0.3f);
    }

    // User Updated
    public final BroadcastReceiver mUserUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A user update can change the profile picture, the check-in requirement and the
            // pending order count, so all three are refreshed.
            loadProfileImage();

            updateCheckinButton();
            updateOrderQueueCount();

        }
    };

    // GPS position updated
    public final BroadcastReceiver mGPSUpdatedReceiver = new BroadcastReceiver()
    {

        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mGPSUpdatedReceiver home frag");
            // Each GPS update reruns every sort pass and the list rebuild.
            refreshCafeteriaList();
        }
    };

    // System time updated: refresh the countdown
    public final BroadcastReceiver mSystemTimeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Serves as the countdown's tick: the minutes shown change only when this broadcast
            // arrives or the header text is rebuilt.
            updateStatusCountdown();
        }
    };
    // Refresh Cafeteria List Callback
    public final BroadcastReceiver mLocationsUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A locations update rebuilds the list first, then the header, which may need the
            // newly cached locations and cafeterias.
            Utilities.logDebug("received callback from mLocationsUpdatedReceiver home frag");

            // rebuild the list
            refreshCafeteriaList();

            // Update the Header if Anything Has Changed
            updateHeaderPhotos();

            // Text and stage colors follow the photos, as in the other refresh paths.
            updateHeaderText();

            // The spinner is stopped here on success; mRefreshFailedReceiver stops it on failure.
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);

            // After a successful locations refresh, closed-location alerts are turned on.
            AppMediator.getInstance().setClosedLocationAlertsShown(true);
        }
    };

    // Callback on Campus Refresh Failure
    public final BroadcastReceiver mRefreshFailedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the spinner changes; the list keeps its last contents.
            Utilities.logDebug("received callback from failed pull refresh home frag");

            // stop the refresher
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    /**
     * Shows the check-in tile only for a current order whose last_order requires check-in at a
     * cached location without FEA_LOC_USER_CHECKIN_REQUIRED_HIDE_BUTTON. Other cases clear and
     * hide it, except an uncached location, which returns and leaves the tile as it was.
     */
    public void updateCheckinButton()
    {
        User user = AppMediator.getInstance().getUser();
        if (user == null || statusCheckinLayout == null || statusCheckinTitleText == null)
            return;

        //no order
        if (!user.hasCurrentOrder())
        {
            statusCheckinTitleText.setText("");
            statusCheckinLayout.setVisibility(View.GONE);
            return;
        }

        // If the last order requires checkin then the button should appear
        if (user.last_order.requires_checkin == 1)
        {
            Location2 location = AppDataHelper.findLocationById(user.last_order.locationid);
            if (location == null)
                return;

            // The location may hide the check in button
            boolean hideByFlag = location.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED_HIDE_BUTTON");
            if (!hideByFlag)
            {
                statusCheckinTitleText.setText("Check In To Start Order");
                statusCheckinLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                statusCheckinTitleText.setText("");
                statusCheckinLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            statusCheckinTitleText.setText("");
            statusCheckinLayout.setVisibility(View.GONE);
        }
    }

    public void updateOrderQueueCount()
    {
        User user = AppMediator.getInstance().getUser();
        if (user == null)
            return;

        // Both queue tiles show for any positive pending_orders_count and hide at 0. Each title
        // shows the count regardless, so 3 gives Order Queue (3).
        boolean reset = user.pending_orders_count > 0;

        if (statusOrderQueueLayout != null && statusOrderQueueTitleText != null)
        {
            if (reset && user.pending_orders_count >= 1)
            {
                statusOrderQueueLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                statusOrderQueueLayout.setVisibility(View.GONE);
            }

            statusOrderQueueTitleText.setText("Order Queue (" + user.pending_orders_count + ")");
        }

        if (campusOrderQueueLayout != null && campusOrderQueueTitleText != null)
        {
            if (reset)
            {
                campusOrderQueueLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                campusOrderQueueLayout.setVisibility(View.GONE);
            }
            campusOrderQueueTitleText.setText("Order Queue (" + user.pending_orders_count + ")");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        Utilities.logDebug("OrderFrag - setUserVisibleHint ");
        super.setUserVisibleHint(isVisibleToUser);

        // Called when the tab's visibility changes. Running onResume again only while the fragment
        // is already resumed repeats its receiver registration and header checks as the tab
        // becomes visible.
        if (isVisibleToUser && this.isResumed())
        {
            onResume();
        }
    }
}
