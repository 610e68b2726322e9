/*
 * Drives the blackjack lobby screen. It builds a ViewLobby, finds its widgets by numeric id, and
 * keeps three areas in step with server data held on GamePlayActivity. A JazzyViewPager of table
 * types picks a type. Changing the page asks the activity for a table preview and freezes the
 * preview area; updateTablePreviewData later fills a three-item Carousel, where swipes and step
 * buttons move roomPosition through the table list with wrap-around. A bonus block counts down to
 * an end time stored in shared preferences, then offers a bonus, a mini game or an ad. Setup runs
 * once, on the first global layout, in a fixed order: views, image loader, carousel, type data,
 * pager, then default type.
 */
package com.tormemex.blackjack.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.GetChipsActivity;
import com.tormemex.blackjack.activities.MachineSevenBonusActivity;
import com.tormemex.blackjack.carouselcontrols.Carousel;
import com.tormemex.blackjack.carouselcontrols.CarouselAdapter;
import com.tormemex.blackjack.carouselcontrols.CarouselItem;
import com.tormemex.blackjack.carouselcontrols.SwipeDetector;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.models.Config;
import com.tormemex.blackjack.popups.AppRaterPopup;
import com.tormemex.blackjack.popups.DefaultPopup;
import com.tormemex.blackjack.popups.GameStatisticPopup;
import com.tormemex.blackjack.popups.LowChipsBalancePopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.DataStore;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.ViewLobby;
import com.tormemex.blackjack.widgets.GameAnimation;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for lobby views and dispatches in onClick on the numeric ids declared
 * below; ViewLobby receives this fragment when it is constructed.
 */
public class LobbyFragment extends Fragment implements View.OnClickListener{

    /**
     * View ids that initAllView looks ViewLobby's views up by and that onClick matches against;
     * they must stay distinct from each other and from 4096, the id the pager is fetched with.
     */
    public static final int ID_RL_MAIN_THEME 		= 2;
    public static final int ID_RL_PROFILE 			= 3;
    public static final int ID_IV_PROFILE_ICON 		= 4;
    public static final int ID_TV_PROFILE_NAME 		= 5;

    public static final int ID_IV_SETTINGS 			= 6;
    public static final int ID_IV_GET_CHIPS 		= 7;
    public static final int ID_IV_STATUS 			= 8;

    public static final int ID_RL_BONUS 			= 9;
    public static final int ID_RL_TABLE_VIEW 		= 10;
    public static final int ID_IV_PLAY 				= 11;
    public static final int ID_TV_MIN_BET 			= 12;
    public static final int ID_TV_MAX_BET 			= 13;
    public static final int ID_IV_LEFT_STEP 		= 14;
    public static final int ID_IV_RIGHT_STEP 		= 15;

    public static final int ID_RL_GAME_MODE 		= 16;
    public static final int ID_IV_GAME_MODE 		= 17;
    public static final int ID_IV_MODE_LEFT_STEP	= 18;
    public static final int ID_IV_MODE_RIGHT_STEP	= 19;
    public static final int ID_FC_MODE_OPTION	    = 20;
    public static final int ID_IV_SELECT_TABLE      = 21;
    public static final int ID_TV_CREDIT       		= 22;
    public static final int ID_TV_LEVEL       		= 23;
    public static final int ID_PB_LEVEL       		= 24;
    public static final int ID_IV_BONUS_BTN       	= 25;
    public static final int ID_RL_BONUS_TEXT      	= 26;
    public static final int ID_TV_BONUS_HOUR_TEXT   = 27;
    public static final int ID_TV_BONUS_MINUTE_TEXT = 28;
    public static final int ID_TV_BONUS_SECOND_TEXT = 29;
    public static final int ID_IV_BONUS_BG       	= 30;
    public static final int ID_RL_TABLE_WAITING_VIEW= 31;
    public static final int ID_IV_WAITING_BOX       = 32;
    public static final int ID_IV_WAITING_CIRCLE    = 33;
    public static final int ID_IV_AD_BG      		= 34;
    /**
     * Fixed page count of the table type pager. MainAdapter reports it as its count and the right
     * mode step stops at its last index, so tableTypeValue must hold at least this many entries.
     */
    private static final int THEMES_COUNT            = 4;

    /**
     * Process-wide flags shared with other screens. popUpAppeared is raised before settings or the
     * store open; getChipsAppeared is read and cleared in onStart.
     */
    public static boolean popUpAppeared 			 = false;
    public static boolean getChipsAppeared 			 = false;
    /**
     * While true, onClick ignores every tap apart from the connection check. It is set after a
     * bonus is collected and cleared on each first layout.
     */
    public static boolean isBonusButtonTapped		 = false;

    // Main View Layout
    ViewLobby rootView;

    /**
     * Table type pager, fetched by id 4096 in initializeLobbyData; it stays null until the first
     * layout.
     */
    private JazzyViewPager tableTypeScrollView      = null;
    private Carousel mCarouselView                  = null;
    /**
     * Touch listener on the carousel; onItemSelected asks it whether the selection came from a
     * swipe and in which direction.
     */
    private SwipeDetector swipeDetector             = new SwipeDetector();
    private RelativeLayout rlBonusText, rlTableWaiting;
    private TextView tvCredit,tvProfileName,tvMinTableLimitLbl,tvMaxTableLimitLbl, tvLevel,tvBonusHour,tvBonusMinutes,tvBonusSeconds;
    private ImageView ivProfilePic, ivStatus, ivPlayeNow, ivBonusBtn,ivAdBg;
    private ProgressBar pbLevel;
    /**
     * Tables of the selected type from the last preview response; roomPosition indexes into it.
     */
    private ISFSArray tablePreviewList;

    private DecimalFormat myFormatter;
    /**
     * roomPosition is the index in tablePreviewList of the table on show, wrapped at both ends.
     * count is the number of one-second ticks of the running bonus countdown.
     */
    private int roomPosition                              = 0, count = 0;

    /**
     * Parallel lists filled in populateLobbyData, one entry per table type, all indexed by pager
     * page. tableName instead collects room names as tables are drawn and is emptied on a type
     * change.
     */
    private ArrayList<String> tableName, tableTypeKey, tableTypeValue;
    private ArrayList<Integer> tableMinLimit,tableMaxLimit;

    /**
     * Key of the table type whose preview was last requested; a page change compares against it to
     * decide whether a new request is needed.
     */
    private String selectedTableType;

    /**
     * Created with the fragment, so countdown ticks posted from the Timer thread run on the looper
     * of the thread that constructed the fragment.
     */
    private Handler handlerBonus                      = new Handler();
    private ImageView ivBonusBg;
    private TimerTask mTimerTaskBonus;
    /**
     * One Timer per fragment; each countdown schedules a new task on it, and the Timer itself is
     * only cancelled in onDestroy.
     */
    private Timer bonusTimer	                  = new Timer();

    /**
     * Index into Constants.AdOptions, drawn at random when no countdown is pending; adButtonTapped
     * reads it to decide what the bonus button does.
     */
    private int randomAdOption                        = -1;
    /**
     * Index of the carousel child the step buttons scroll to, kept in 0 to 2 by the wrapping in
     * onClick.
     */
    private int carouselPosition                      = 0;

    /**
     * Reset to false on each onCreateView; while it is true, onStart skips closing the activity's
     * dialogs.
     */
    public boolean IS_PLAYER_CHANGING_IMAGE           = false;
    /**
     * isOnClicked marks that a step button started a carousel scroll after a swipe had already
     * been seen, so the next swipe-flagged selection is not taken as a new swipe.
     */
    public boolean isOnClicked                        = false;
    public boolean isLeftOnClicked                    = false;
    public boolean isRightOnClicked                   = false;

    /**
     * Pending auto-unfreeze of the preview area and the handler it was posted on; each freeze
     * replaces both, and unFreezeTablePreviewUI removes only the latest.
     */
    private Runnable tableFreezingTimerRunnable;
    private Handler tableFreezingTimerHandler;

    private SharedPreferences pref;
    private SharedPreferences.Editor prefEditor;
    /**
     * Minimum bet of the table type on screen; selectTableTapped compares the player's chips
     * against it.
     */
    private int visibleTableMinLimit;

    /**
     * The three comma-separated parts of the last ad string passed to showAd; they keep their
     * previous values if a new string does not split into exactly three parts.
     */
    private String adTargetUrl, adToShowUrl, adId;

    /**
     * Set once any swipe has changed the table; from then on the step buttons raise isOnClicked.
     */
    private boolean isSwipeDetect = false;
    /**
     * Last instance made by newInstance.
     */
    private static LobbyFragment frag;

    public LobbyFragment() {
        super();
    }

    /**
     * Stores the screen size in the arguments, so onCreateView can size ViewLobby again after
     * recreation; each call also replaces the static frag reference.
     */
    public static LobbyFragment newInstance(int screenSizeX, int screenSizeY){
        frag  = new LobbyFragment();
        Bundle args = new Bundle();
        args.putInt("width", screenSizeX);
        args.putInt("height", screenSizeY);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole layout in code from the stored screen size rather than inflating a
        // resource.
        rootView   = new ViewLobby(this,getArguments().getInt("width"),getArguments().getInt("height"));

        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        myFormatter                = new DecimalFormat("#,###,###");
        pref 	                   = getActivity().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

        IS_PLAYER_CHANGING_IMAGE   = false;
        prefEditor 		           = pref.edit();

        // The listener removes itself first, so the setup below runs only once, at the first
        // layout pass, when ViewLobby's children exist and can be found by id.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Utilities.removeOnGlobalLayoutListener(rootView,this);

                /* initialize all data member requirements */
                initializeLobbyData();
                // Shows the bet limits of whichever page the pager is on after setup.
                displayTableMinMaxLimitOfIndex(tableTypeScrollView.getCurrentItem());

                // Cleared here so that taps work again on a fresh lobby.
                isBonusButtonTapped = false;
                // After 1.5 s the bribe popup is tried only while the activity's static flag is
                // false, and the flag is then set whether or not a popup appeared; the app rater
                // is tried on every lobby build.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!GamePlayActivity.isBribePopupShown){
                            showBribePopup();
                            GamePlayActivity.isBribePopupShown	= true;
                        }
                        showAppRater();

                    }
                }, 1500);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // On return from a game board, any dialog left open on the activity is closed and the flag
        // is cleared, so this happens once per return. It is skipped while the player is picking a
        // new image.
        if(getActivity() != null && !IS_PLAYER_CHANGING_IMAGE){
            if(GamePlayActivity.IS_MOVING_FROM_GAMEBOARD){
                ((GamePlayActivity)getActivity()).closeAllDialogIfOpen();
                GamePlayActivity.IS_MOVING_FROM_GAMEBOARD = false;
            }
        }

        if(ivBonusBtn != null){
            ivBonusBtn.setClickable(true);
            // The bonus button stays clickable when returning from the store, which sets
            // getChipsAppeared (consumed just below), or while the bonus shows.
            if(!getChipsAppeared && ivBonusBtn.getVisibility() != View.VISIBLE)
                ivBonusBtn.setClickable(false);
        }

        getChipsAppeared = false;
        // Background music starts on every onStart and stops in onStop.
        AudioHelper.getInstance().playBgMusic(true, 1.0f);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     *  (OnCreate) Initializer for all lobby required data initialization!
     */
    private void initializeLobbyData(){
        // Order matters here. Views must be found before the carousel and labels are used,
        // populateLobbyData must fill the type lists before the pager adapter reads them, and
        // updateUserProfilePannel needs GamePlayActivity.imageLoader, which initImageLoader sets.
        System.out.println("LobbyViewController.initializeLobbyData# ...");
        // The pager is looked up with the literal id 4096 rather than one of the constants above.
        tableTypeScrollView         = (JazzyViewPager) rootView.findViewById(4096);

        /* initialize all initial required views */
        initAllView();

        /* initialize our image loader */
        initImageLoader();

        /* build our carousel view */
        initCarouselView();

        /* setup our data */
        populateLobbyData();

        /* setup other and insert defined view */
        setupJazziness(JazzyViewPager.TransitionEffect.Standard);
        // After the pager has its pages, so that it can move to the default type.
        setDefaultTableTypeFromTypes(GamePlayActivity.tableTypes.getSFSArray("ext.tableTypeList"));
        updateUserProfilePannel();
        // Resumes a pending countdown from preferences, or shows a bonus offer at once if none is
        // pending.
        startBonusCounter();

        // The Play Now button pulses for players with five or fewer hands played.
        if(GamePlayActivity.sfsUserData != null){
            if(GamePlayActivity.sfsUserData.getHandsPlayed() <= 5)
                GameAnimation.zoomInOutAnimationFiveGame(ivPlayeNow);
        }

        // The game statistic popup waits 700 ms, so it comes before the 1.5 s bribe and rater
        // checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGameStatisticPopup();
            }
        }, 700);
    }

    /**
     *  (OnCreate) Initialize all our image loader..
     */
    private void initImageLoader()
    {
        // One loader configuration: three threads at top priority, a 4 MB LRU memory cache and
        // first-in first-out loading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(3)
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .memoryCacheSizePercentage(25)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();

        GamePlayActivity.imageLoader = ImageLoader.getInstance();
        GamePlayActivity.imageLoader.init(config);

        // The library's init leaves an already initialized loader with its old configuration.
        // Destroying the singleton and initializing it again makes this configuration take effect
        // even if the loader was set up before.
        if(GamePlayActivity.imageLoader != null)
            GamePlayActivity.imageLoader.destroy();

        GamePlayActivity.imageLoader = ImageLoader.getInstance();
        GamePlayActivity.imageLoader.init(config);

        // Options for player avatars: the default player picture while loading, for an empty URI
        // and on failure; no memory or disk caching; power-of-two downsampling; and RGB_565, which
        // halves bitmap memory compared with ARGB_8888.
        GamePlayActivity.playerImageOption    = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gameboard_default_player)
                .displayer(new RoundedBitmapDisplayer(0))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageForEmptyUri(R.drawable.gameboard_default_player)
                .showImageOnFail(R.drawable.gameboard_default_player)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Gift images use their own placeholder and, unlike avatars, are cached in memory and on
        // disk.
        GamePlayActivity.playerGiftOption    = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gameboard_default_gift)
                .displayer(new RoundedBitmapDisplayer(0))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageForEmptyUri(R.drawable.gameboard_default_gift)
                .showImageOnFail(R.drawable.gameboard_default_gift)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as the gift options, but with the settings screen's gift placeholder.
        GamePlayActivity.playerSettingGiftOption    = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.setting_default_gift)
                .displayer(new RoundedBitmapDisplayer(0))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageForEmptyUri(R.drawable.setting_default_gift)
                .showImageOnFail(R.drawable.setting_default_gift)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Ad images show the ad loading picture until they load and are not cached.
        GamePlayActivity.adOption    = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lobby_ad_loading)
                .displayer(new RoundedBitmapDisplayer(0))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageForEmptyUri(R.drawable.lobby_ad_loading)
                .showImageOnFail(R.drawable.lobby_ad_loading)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     *  (OnCreate) Initialize the rest of the view here..
     */
    private void initAllView(){
        // Each lookup relies on ViewLobby having given the view the matching constant id; a
        // missing id leaves the field null.
        rlBonusText				= (RelativeLayout) rootView.findViewById(ID_RL_BONUS_TEXT);
        tvProfileName			= (TextView) rootView.findViewById(ID_TV_PROFILE_NAME);
        tvCredit				= (TextView) rootView.findViewById(ID_TV_CREDIT);
        tvLevel					= (TextView) rootView.findViewById(ID_TV_LEVEL);
        tvMinTableLimitLbl		= (TextView) rootView.findViewById(ID_TV_MIN_BET);
        tvMaxTableLimitLbl		= (TextView) rootView.findViewById(ID_TV_MAX_BET);
        tvBonusHour				= (TextView) rootView.findViewById(ID_TV_BONUS_HOUR_TEXT);
        tvBonusMinutes			= (TextView) rootView.findViewById(ID_TV_BONUS_MINUTE_TEXT);
        tvBonusSeconds			= (TextView) rootView.findViewById(ID_TV_BONUS_SECOND_TEXT);
        ivProfilePic			= (ImageView) rootView.findViewById(ID_IV_PROFILE_ICON);
        ivStatus				= (ImageView)rootView.findViewById(ID_IV_STATUS);
        ivBonusBg		     	= (ImageView)rootView.findViewById(ID_IV_BONUS_BG);
        ivBonusBtn				= (ImageView)rootView.findViewById(ID_IV_BONUS_BTN);
        pbLevel		            = (ProgressBar)rootView.findViewById(ID_PB_LEVEL);
        rlTableWaiting          = (RelativeLayout)rootView.findViewById(ID_RL_TABLE_WAITING_VIEW);
        ivAdBg		     	    = (ImageView)rootView.findViewById(ID_IV_AD_BG);
        ivPlayeNow		     	= (ImageView)rootView.findViewById(ID_IV_PLAY);

    }

    /**
     *  (OnCreate) Initialize carousel view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCarouselView()
    {
        // onGlobalLayout runs on the UI thread, so runOnUiThread runs this block at once, and
        // mCarouselView is set before the listeners below are attached.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mCarouselView = (Carousel) rootView.findViewById(R.id.carousel);
                mCarouselView.setLayoutParams(rootView.paramsTable);
                // Starting point for the step buttons' wrapping.
                carouselPosition = mCarouselView.getSelectedItemPosition();
            }
        });

        // Tapping a carousel item joins that table. If the activity reports a frozen UI, the
        // connection lost dialog is shown instead, unless one is already attached under its tag.
        mCarouselView.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {

                if(((GamePlayActivity)getActivity()).isFreezeUI()){
                    Fragment connectionLostPopupView = getActivity().getSupportFragmentManager().findFragmentByTag("connection_lost");
                    if(connectionLostPopupView == null){
                        ((GamePlayActivity)getActivity()).showConnectionLostDialog();
                    }
                }else{
                    GamePlayActivity.playSound(Constants.SOUND_CLICK);
                    selectTableTapped();
                }
            }
        });

        // The touch listener receives events before the carousel handles them, so swipeDetector
        // knows whether a swipe happened, and its direction, by the time onItemSelected fires.
        mCarouselView.setOnTouchListener(swipeDetector);
        mCarouselView.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener() {
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                // Only selections made by swipes change the table. Right-to-left shows the next
                // table and left-to-right the previous one, both wrapping. For example, with five
                // tables, an RL swipe at roomPosition 4 sets it to -1 and the pre-increment draws
                // table 0; an LR swipe at 0 sets it to 5 and draws table 4.
                if(swipeDetector.swipeDetected()){
                    // A scroll started by a step button after an earlier swipe still arrives here
                    // marked as a swipe; this flag swallows that one selection.
                    if(isOnClicked){
                        isOnClicked = false;
                    }else{
                        isSwipeDetect = true;
                        if(swipeDetector.getAction() == SwipeDetector.Action.RL){
                            if(roomPosition == tablePreviewList.size() - 1){
                                roomPosition = -1;
                            }
                            constructLobbyTableView(++roomPosition, position);
                        }else if(swipeDetector.getAction() == SwipeDetector.Action.LR) {
                            if(roomPosition == 0){
                                roomPosition = tablePreviewList.size();
                            }
                            constructLobbyTableView(--roomPosition, position);
                        }
                    }
                }



            }

            public void onNothingSelected(CarouselAdapter<?> parent) {
                System.out.println("Nothing Selected");
            }
        });
    }

    /**
     *  (OnCreate)  Setup the Table Type view here
     * @param effect
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {

        tableTypeScrollView.setTransitionEffect(effect);
        tableTypeScrollView.setAdapter(new MainAdapter());
        tableTypeScrollView.setPageMargin(0);
        // Keeps one page alive on each side, so at most three of the four type pages exist at a
        // time.
        tableTypeScrollView.setOffscreenPageLimit(1);
        tableTypeScrollView.setPagingEnabled(true);
        tableTypeScrollView.setFadeEnabled(true);
        tableTypeScrollView.setClickable(false);
        tableTypeScrollView.setEnabled(false);
        // Every page selection, whether from a swipe or from setCurrentItem, goes through
        // carouselDidEndScrollingAnimation, which refreshes the limits and may request a new
        // preview.
        tableTypeScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                carouselDidEndScrollingAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     *  (OnCreate) populate  all basic table type data
     */
    private void populateLobbyData()
    {
        // The lists are rebuilt on each call; tableName starts empty and is only filled as tables
        // are drawn.
        tableName               = new ArrayList<String>();
        tableTypeKey            = new ArrayList<String>();
        tableTypeValue          = new ArrayList<String>();
        tableMinLimit           = new ArrayList<Integer>();
        tableMaxLimit           = new ArrayList<Integer>();
        SFSObject tableData;
        ISFSArray tableTypeList = GamePlayActivity.tableTypes.getSFSArray("ext.tableTypeList");
        // Each entry of ext.tableTypeList adds one item to each of the four parallel lists, in
        // server order, so a pager page index also indexes them. tp is the key sent in preview
        // requests, typeAlias is the page label, and mn and mx are the bet limits.
        for (int i = 0; i < tableTypeList.size(); i++) {
            System.out.println("Table Data : "+tableTypeList.getSFSObject(i));
            tableData = (SFSObject) tableTypeList.getSFSObject(i);
            tableTypeKey.add(tableData.getUtfString("tp"));
            tableTypeValue.add(tableData.getUtfString("typeAlias"));
            tableMinLimit.add(tableData.getInt("mn"));
            tableMaxLimit.add(tableData.getInt("mx"));
        }

    }

    /**
     * Determining which table type fits to the player's totalChips amount...
     * @param tableTypeList
     */
    private void setDefaultTableTypeFromTypes(ISFSArray tableTypeList)
    {
        SFSObject tableData;
        // Scans from the last type down and stops at the first whose minimum bet times 20 the
        // player's chips cover. For example, with minimums 10, 100, 1000 and 10000 and 2500 chips,
        // 200000 and 20000 fail and 2000 fits, so the type at index 1 is chosen. With fewer than
        // 200 chips nothing fits, "T" stays and i ends at -1.
        double totalChips = GamePlayActivity.sfsUserData.getTotalChips();
        String defaultTableType = "T";
        long canPlayIntoTable =0;
        int i;

        for (i = tableTypeList.size() - 1; i >= 0; i--) {

            tableData       = (SFSObject) tableTypeList.getSFSObject(i);
            System.out.println("@[tableData getInt:RV_BET_MIN_LIMIT]: "+tableData.getInt("mn") * 20+" [tableData getUtfString:RV_TYPE]: %@"+ tableData.getUtfString("tp"));
            canPlayIntoTable = tableData.getInt("mn") * 20;

            if ((long) totalChips >= canPlayIntoTable) {
                defaultTableType = tableData.getUtfString("tp");
                break;

            }

        }
        // When the type lists are filled, the type recorded is the pager's page before the move
        // below, not the one the scan found. The move then fires onPageSelected if the page
        // changes, and that sends a second preview request for the new page.
        selectedTableType = (tableTypeKey.size() > 0) && (tableTypeScrollView.getCurrentItem() >= 0) ? tableTypeKey.get(tableTypeScrollView.getCurrentItem()) : defaultTableType;

        System.out.println("@selectedTableType: %@"+ selectedTableType);
        tableTypeScrollView.setCurrentItem(i, true);
        ((GamePlayActivity)getActivity()).sendTablePreviewRequestOfType(selectedTableType);

    }

    /**
     *  Our main table preview manager (will take all response about available table
     * @param sfsObj
     */
    public void updateTablePreviewData(ISFSObject sfsObj){

        // Receives the server's preview response; ext.tables holds the tables of the type last
        // requested.
        tablePreviewList    = sfsObj.getSFSArray("ext.tables");
        // A new list starts at its first table.
        roomPosition        = 0;
        // Draws the first table into whichever carousel item is selected now.
        constructLobbyTableView(roomPosition, mCarouselView.getSelectedItemPosition());

        // The preview area stays frozen for another 700 ms after the data arrives, and unfreezing
        // also cancels the 10 s fallback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unFreezeTablePreviewUI();
            }
        },700);

    }

    /**
     *  Update all player's profile relative information
     */
    public void updateUserProfilePannel(){
        System.out.println("LobbyViewController.updateUserProfilePannel# ...");
        updateUserProfilePannelWithTotalChips(GamePlayActivity.sfsUserData.getTotalChips());

    }

    /**
     *  Method to modify user total chips in lobby
     * @param totalChips
     */
    public void updateUserProfilePannelWithTotalChips(double totalChips){

        System.out.println("LobbyViewController.updateUserProfilePannelWithTotalChips# ..."+myFormatter.format(totalChips));
        int increement;
        if(getActivity() != null){
            if (tvProfileName != null && tvCredit != null) {

                tvProfileName.setText(GamePlayActivity.sfsUserData.getPublicName());
                // Chips are shown with the grouping pattern "#,###,###", e.g. 1234567 as
                // 1,234,567.
                tvCredit.setText("Credits:$" + myFormatter.format(totalChips));

                // loggedAs() counts from 1, so it is shifted down by one to index the UserLoggedAs
                // constants.
                Constants.UserLoggedAs userLoggedAs = Constants.UserLoggedAs.class.getEnumConstants()[GamePlayActivity.sfsUserData.loggedAs() - 1];

                // The stored avatar is loaded when the player has an active image or is the
                // UserLoggedAsFB login; otherwise the view keeps its current picture.
                if (GamePlayActivity.sfsUserData.isImageActive() || userLoggedAs == Constants.UserLoggedAs.UserLoggedAsFB)
                    GamePlayActivity.imageLoader.displayImage(GamePlayActivity.sfsUserData.getImageName(), ivProfilePic, GamePlayActivity.playerImageOption);

                showHideLoggedAsAccountButton();

                // The level bar value is capped at 100 and animated from the current progress over
                // 800 ms; a value of 130, for example, animates to 100.
                increement = GamePlayActivity.sfsUserData.getLevelBar();
                increement = Math.min(100, increement);
                ObjectAnimator.ofInt(pbLevel, "progress", increement).setDuration(800).start();
                tvLevel.setText(GamePlayActivity.sfsUserData.getLevel()+"");

            }
        }

    }

    /**
     *  Updates the logged-as status button for the user's login type..
     */
    private void showHideLoggedAsAccountButton(){
        int userLoggedAs = GamePlayActivity.sfsUserData.loggedAs();
        System.out.println("User Logged as : "+userLoggedAs);
        // Only login type 2 changes the status button, which is disabled and shows the
        // lobby_logged_as_fb image; types 1 and 3 leave it as it was built.
        switch(userLoggedAs){
            case 1:
                break;
            case 2:
                ivStatus.setEnabled(false);
                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.lobby_logged_as_fb));
                break;
            case 3:
                break;
        }
    }


    /**
     * Shows the table at the given index in the carousel item at the given position
     * @param index
     * @param carouselItemPosition
     */
    private void constructLobbyTableView(int index, int carouselItemPosition)
    {
        System.out.println("LobbyFragment constructLobbyTableView#..");
        System.out.println("LobbyFragment constructLobbyTableView#.. : "+carouselItemPosition);
        System.out.println("LobbyFragment constructLobbyTableView#..index : "+index);

        // Player slots are addressed by these tags, and users fill them in this order, so two
        // users take tags 1 and 3 and leave 2 hidden.
        int tagId [] ={1, 3, 2};

        // Hides all three slots in each of the first three carousel children before drawing, so no
        // player from an earlier table stays in any item.
        for(int i=0; i<tagId.length; i++){
            for(int j=0; j<tagId.length; j++){
                ((CarouselItem)mCarouselView.getChildAt(i)).setPlayerVisibility(View.INVISIBLE, tagId[j], "", "0", false, "");
            }
        }

        ISFSArray userList;
        ISFSObject userObj;
        SFSObject tableObj;

        // index must lie within tablePreviewList; callers wrap roomPosition before calling.
        tableObj		= (SFSObject)tablePreviewList.getSFSObject(index);
        userList 		= tableObj.getSFSArray("userList");
        // Each draw appends the room name, so tableName grows with every table shown until a type
        // change empties it.
        tableName.add(tableObj.getUtfString("roomName"));
        String screenName;
        String totalChips;
        String userImageUrl;
        boolean isImageActive;
        ((CarouselItem)mCarouselView.getChildAt(carouselItemPosition)).setTitleOfTable(tableObj.getUtfString("roomName"));

        // At most three users are shown. Each user's chips become a short million-style string,
        // and the image flag and file name go to the slot.
        for(int j=0; j<Math.min(userList.size(),3); j++){
            userObj		   	= 	userList.getSFSObject(j);
            screenName		=	userObj.getUtfString("uv.screenName");
            userImageUrl	=	userObj.getUtfString("uv.fileName");
            System.out.println("User Image Url : "+userImageUrl);
            totalChips		=	Utilities.convertToMillionFormat(userObj.getLong("uv.totalChips"));
            isImageActive	=	userObj.getBool("uv.isImageActive");
            ((CarouselItem)mCarouselView.getChildAt(carouselItemPosition)).setPlayerVisibility(View.VISIBLE, tagId[j], screenName, totalChips, isImageActive, userImageUrl);
        }

    }

    /**
     *  Here managing our UI when we scroll our table type horizontally... (Our key point functionality!)
     */
    private void carouselDidEndScrollingAnimation()
    {

        System.out.println("GameBoardViewController.carouselDidEndScrollingAnimation# currentItemIndex: " + tableTypeScrollView.getCurrentItem() + ", selectedTableType: " + selectedTableType);

        String tableType;
        // -1 maps to the "UNK" marker, which skips all updates below.
        if(tableTypeScrollView.getCurrentItem() == -1)
            tableType = "UNK";
        else
            tableType = tableTypeKey.get(tableTypeScrollView.getCurrentItem());

        if (!tableType.equals("UNK")){
            // A new preview is requested, and the area frozen, only when the type really changed,
            // compared ignoring case; otherwise only the limit labels are refreshed.
            if(!selectedTableType.equalsIgnoreCase(tableType)){
                ((GamePlayActivity)getActivity()).sendTablePreviewRequestOfType(tableTypeKey.get(tableTypeScrollView.getCurrentItem()));
                freezeTablePreviewUI();
                // Removing the list from itself empties it, so names from the old type do not mix
                // with the new ones.
                tableName.removeAll(tableName);
                selectedTableType = tableType;
            }
            displayTableMinMaxLimitOfIndex(tableTypeScrollView.getCurrentItem());
        }

    }

    /**
     * Here is the place to manipulate our table type min and max limit
     * @param index
     */
    private void displayTableMinMaxLimitOfIndex(Integer index)
    {
        // Both labels use the million format helper; the minimum is also kept for the chips check
        // in selectTableTapped.
        tvMinTableLimitLbl.setText("MIN."+Utilities.convertToMillionFormat((int)tableMinLimit.get(index)));
        tvMaxTableLimitLbl.setText("MAX."+Utilities.convertToMillionFormat((int)tableMaxLimit.get(index)));
        visibleTableMinLimit    = tableMinLimit.get(index);

    }

    /**
     * Time to start bonus counting process from here!
     */
    private void startBonusCounter(){

        // time_till_end is an epoch time in milliseconds, and 0 when no countdown runs. A future
        // value means a countdown is still due; after a restart with 90000 ms left, for example,
        // the countdown resumes at 90 s.
        long timeToComplete         =   pref.getLong("time_till_end", 0);
        long timeNow				=	Calendar.getInstance().getTimeInMillis();
        long timeDiff				=	timeToComplete-timeNow ;

        if(timeDiff > 0){
            timertaskBonus(timeDiff);
        }else{
            // With nothing pending, a random AdOptions index decides what happens: the show-ad
            // option requests an ad at once, and any other option shows the bonus button.
            randomAdOption	 		       =  Utilities.getRandomNumber(0, 3);
            Constants.AdOptions adOption   = Constants.AdOptions.class.getEnumConstants()[randomAdOption];

            if(adOption == Constants.AdOptions.AdOptionsShowAd){
                adButtonTapped();
            }else{
                showBonusOptions();
            }
        }
    }

    /**
     * Restarts the bonus countdown once the previous one has ended.
     * @param timeElapsed
     */
    public void updateAdBlockWithTimeElapsed(final long timeElapsed)
    {
        long timeToComplete         =   pref.getLong("time_till_end", 0);
        long timeNow				=	Calendar.getInstance().getTimeInMillis();
        long timeDiff				=	timeToComplete-timeNow ;
        Config config	                = DataStore.getConfigData();

        // A new countdown starts only if the previous one is over. The end time is now plus the
        // configured snoozing hours plus 2 s; 2 hours, for example, gives now + 7200000 + 2000 ms.
        // It is saved so that a restart resumes it.
        if(timeDiff <= 0){
            final long bonusTime = Calendar.getInstance().getTimeInMillis()+((config.getSnoozingHrs()*60)*60)*1000+2000;
            prefEditor.putLong("time_till_end", bonusTime);
            prefEditor.commit();

            // The countdown starts a second later, with the time left measured at that moment.
            handlerBonus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timertaskBonus(bonusTime-Calendar.getInstance().getTimeInMillis());
                }
            }, 1000);
        }
    }

    /**
     * Counts how many second remains to show / get free coins!!
     * @param timeDiff
     */
     private void timertaskBonus(final long timeDiff){
        // count restarts for each countdown, so remaining seconds are measured from this call.
        count = 0;
        // The Timer thread only posts; all view work runs in the posted Runnable on handlerBonus's
        // thread.
        mTimerTaskBonus = new TimerTask() {
            @Override
            public void run() {
                handlerBonus.post(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        // Remaining seconds are the whole seconds of timeDiff minus the elapsed
                        // ticks. For example, timeDiff 5500 ms gives 5, and after the fifth tick
                        // the value reaches 0 and the countdown ends.
                        int remainingSeconds = (int) (timeDiff/1000) - count;
                        if(remainingSeconds > 0) {

                            // While time remains, the block shows the countdown picture and the
                            // hour, minute and second text, and hides the ad image and bonus
                            // button. The null checks let ticks pass without effect once the views
                            // or activity are gone.
                            if (ivBonusBg != null && getActivity() != null) {
                                ivAdBg.setVisibility(View.INVISIBLE);
                                ivBonusBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lobby_ad_block));
                                rlBonusText.setVisibility(View.VISIBLE);
                                ivBonusBtn.setVisibility(View.INVISIBLE);

                                tvBonusHour.setText(Utilities.getHours(remainingSeconds));
                                tvBonusMinutes.setText(Utilities.getminutes(remainingSeconds));
                                tvBonusSeconds.setText(Utilities.getSeconds(remainingSeconds));
                            }
                        }else{

                            // At the end, a new random option is drawn and acted on as in
                            // startBonusCounter. The task then cancels itself so no further ticks
                            // run, and time_till_end is reset to 0 so the next start shows an
                            // offer.
                            randomAdOption         = Utilities.getRandomNumber(0, 3);
                            Constants.AdOptions adOption = Constants.AdOptions.class.getEnumConstants()[randomAdOption];

                            if(adOption == Constants.AdOptions.AdOptionsShowAd){
                                adButtonTapped();
                            }else{
                                showBonusOptions();

                            }
                            mTimerTaskBonus.cancel();
                            prefEditor.putLong("time_till_end", 0);
                            prefEditor.commit();
                        }

                    }
                });
            }
        };
        // The first tick comes after one second, then one every second.
        bonusTimer.schedule(mTimerTaskBonus, 1000,1000);
    }

    /**
     *  Show bonus option
     */
    private void showBonusOptions(){

        // The activity and every view are checked, since this can also run from a countdown tick.
        if(getActivity() != null && ivBonusBg != null && rlBonusText != null && ivBonusBtn != null && ivAdBg != null){
            ivBonusBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lobby_ad_block_rewarded));
            rlBonusText.setVisibility(View.INVISIBLE);
            ivBonusBtn.setVisibility(View.VISIBLE);
            ivAdBg.setVisibility(View.INVISIBLE);


            // The ad image stops taking taps, so only the bonus button responds.
            ivAdBg.setClickable(false);
            ivBonusBtn.setClickable(true);
        }
    }

    /**
     * Bribe popup shows once the player has played enough hands and is low on chips!
     */
    private void showBribePopup(){

        // All conditions must hold: the app is not rated yet, the activity's current fragment is 0
        // or 2, the client is connected, the hands played reach the configured count, chips are at
        // most 100, and the config flag equals 1.
        Config configData               = DataStore.getConfigData();
        Integer showSpecialPopup        = configData.getShowSpecialPopup();
        Integer afterXGameShowSpecialPopup	= configData.getAfterxGamesShowSpecialPopup();

        if(!pref.getBoolean("is_this_app_rated", false)){
            if(getActivity() != null && (((GamePlayActivity)getActivity()).getCurrentFragment() == 0 || ((GamePlayActivity)getActivity()).getCurrentFragment() == 2)){

                if(GamePlayActivity.sfsClient.isConnected()){
                    if(GamePlayActivity.sfsUserData.getHandsPlayed() >= afterXGameShowSpecialPopup && GamePlayActivity.sfsUserData.getTotalChips() <= 100.0f){
                        if(showSpecialPopup == 1){
                            System.out.println("LobbyViewController.showBribePopup #...");
                            ((GamePlayActivity)getActivity()).showBribePopup();
                        }
                    }
                }

            }
        }
    }

    /**
     * Freeze our table preview UI for up to 10 seconds from here...
     */
    private void freezeTablePreviewUI(){

        System.out.println("LobbyViewController.freezeTablePreviewUI #..");

        // The waiting overlay covers the carousel while a preview is requested.
        if(rlTableWaiting != null)
            rlTableWaiting.setVisibility(View.VISIBLE);

        // If no response comes, the overlay is removed after 10 s.
        tableFreezingTimerRunnable      = new Runnable() {
            @Override
            public void run() {
                unFreezeTablePreviewUI();
            }
        };

        // Each freeze creates a new handler on the calling thread and replaces the stored pair.
        tableFreezingTimerHandler       = new Handler();
        tableFreezingTimerHandler.postDelayed(tableFreezingTimerRunnable, 10000);

    }

    /**
     * Time to make our table preview UI responsive!
     */
    private void unFreezeTablePreviewUI(){

        System.out.println("LobbyViewController.unFreezeTablePreviewUI #..");

        // Can be called any number of times; it hides the overlay and drops the stored fallback if
        // one exists.
        if(rlTableWaiting != null)
            rlTableWaiting.setVisibility(View.INVISIBLE);

        if(tableFreezingTimerRunnable != null && tableFreezingTimerHandler != null){
            tableFreezingTimerHandler.removeCallbacks(tableFreezingTimerRunnable);
        }

    }

    // End table preview coding //


    /**
     * All responsive click goes from here...
     */
    @Override
    public void onClick(View v) {
        // When the activity reports a frozen UI, every tap shows the connection lost dialog
        // instead, unless one is already attached under the "connection_lost" tag.
        if(((GamePlayActivity)getActivity()).isFreezeUI()){
            Fragment connectionLostPopupView = getActivity().getSupportFragmentManager().findFragmentByTag("connection_lost");
            if(connectionLostPopupView == null){
                ((GamePlayActivity)getActivity()).showConnectionLostDialog();
            }
        } else{
            if(!isBonusButtonTapped){
                // Taps on the waiting overlay make no click sound.
                if(v.getId() != ID_RL_TABLE_WAITING_VIEW)
                    GamePlayActivity.playSound(Constants.SOUND_CLICK);

                switch(v.getId()){
                    case ID_RL_PROFILE:
                        showPlayerProfilePopup();
                        break;
                    case ID_IV_SELECT_TABLE:
                        selectTableTapped();
                        break;
                    case ID_IV_PLAY:
                        playNowTapped();
                        break;
                    case ID_IV_STATUS:
                        createAccountTapped();
                        break;
                    case ID_IV_SETTINGS:
                        popUpAppeared = true;
                        ((GamePlayActivity)getActivity()).showSettingDialog();
                        break;
                    case ID_IV_GET_CHIPS:
                        popUpAppeared = true;
                        showGetChipsDialog();
                        break;
                    case ID_IV_MODE_LEFT_STEP:
                        // The mode step buttons move the type pager one page and stop at 0 and
                        // THEMES_COUNT - 1 without wrapping; the page change then runs
                        // carouselDidEndScrollingAnimation.
                        if(tableTypeScrollView.getCurrentItem() > 0){
                            tableTypeScrollView.setCurrentItem(tableTypeScrollView.getCurrentItem() - 1, true);
                        }
                        break;
                    case ID_IV_MODE_RIGHT_STEP:
                        if(tableTypeScrollView.getCurrentItem() < THEMES_COUNT - 1){
                            tableTypeScrollView.setCurrentItem(tableTypeScrollView.getCurrentItem() + 1, true);
                        }
                        break;
                    case ID_IV_LEFT_STEP:
                        if(mCarouselView != null){
                            // After any swipe, a step scroll is flagged so that onItemSelected
                            // does not treat it as a swipe too.
                            if(isSwipeDetect)
                                isOnClicked    = true;
                            isLeftOnClicked    = true;
                            // The left step wraps carouselPosition within 0 to 2: from 0 it
                            // becomes 3 and then 2. scrollToChild also receives this fragment.
                            if(carouselPosition == 0){
                                carouselPosition = 3;
                            }
                            carouselPosition--;

                            mCarouselView.scrollToChild(carouselPosition, this);
                        }
                        break;
                    case ID_IV_RIGHT_STEP:
                        if(mCarouselView != null){
                            if(isSwipeDetect)
                                isOnClicked    = true;
                            isRightOnClicked = true;
                            // The right step wraps the other way: from 2 it becomes -1 and then 0.
                            if(carouselPosition == 2){
                                carouselPosition = -1;
                            }

                            carouselPosition++;
                            mCarouselView.scrollToChild(carouselPosition, this);
                        }
                        break;

                    // The bonus button acts on the current randomAdOption; the ad image opens the
                    // ad's target.
                    case ID_IV_BONUS_BTN:
                        adButtonTapped();
                        break;
                    case ID_IV_AD_BG:
                        onAdClicked();
                        break;

                }
            }
        }


    }

    /**
     * Move table preview to left here...
     */
    public void moveTableToLeft()
    {
        // Steps to the previous table, wrapping from 0 to the last, and draws it into
        // carouselPosition's item; tablePreviewList must be set.
        if(roomPosition == 0){
            roomPosition = tablePreviewList.size();
        }

        roomPosition--;
        constructLobbyTableView(roomPosition, carouselPosition);

    }

    /**
     * Move table preview to right here..
     */
    public void moveTableToRight()
    {

        // Steps to the next table, wrapping from the last back to 0; the wrap check is skipped
        // when no preview list is set.
        if(tablePreviewList != null){
            if(roomPosition == tablePreviewList.size()-1){
                roomPosition = -1;
            }
        }

        roomPosition++;
        constructLobbyTableView(roomPosition, carouselPosition);

    }

    /**
     * Bonus button click management here
     */
    private void adButtonTapped(){

        System.out.println("LobbyViewController.adButtonTapped# ..randomAdOption: %d"+ randomAdOption);
        // The button is disabled first, so a second tap cannot repeat the action.
        ivBonusBtn.setClickable(false);
        Constants.AdOptions adOption    = Constants.AdOptions.class.getEnumConstants()[randomAdOption];
        String msg;
        Integer bonusChips = 0;

        switch(adOption){
            case AdOptionsCollectBonus:
                // The bonus is a random amount rounded down to a multiple of 10; 737, for example,
                // becomes 730. The same amount is sent in the collect request and shown in the
                // popup.
                bonusChips			    	= Utilities.getRandomNumber(500, 1000);
                bonusChips 						= bonusChips - bonusChips % 10;
                ((GamePlayActivity)getActivity()).sendCollectBonusRequest(bonusChips);
                msg             = "You have just earned $"+bonusChips+" as Bonus!";
                showDefaultBonusPopup(msg);

                // Blocks all further lobby taps until the next lobby layout.
                isBonusButtonTapped	= true;
                break;
            case AdOptionsPlayBonusGame:
                // The bonus game option opens MachineSevenBonusActivity; the ad option asks the
                // activity to send an ad request.
                openBonusGamePopup();
                break;
            case AdOptionsShowAd:
                ((GamePlayActivity)getActivity()).sendAddToShowRequest();
                break;
        }

    }

    /**
     * Show Ad in lobby background...
     * @param adUrl
     */
    public void showAd(String adUrl){

        // "0,0" means there is no ad. A new random option is drawn from a narrower range and the
        // bonus button is shown instead.
        if(adUrl.equalsIgnoreCase("0,0")){
            System.out.println("LobbyViewController.showAd# There is NO add to show.. Re-Generate random number to show other bonus options..");
            randomAdOption	 		=  Utilities.getRandomNumber(0, 2);
            showBonusOptions();
        }else{
            // The loading picture shows, and only the ad image takes taps, until the ad loads.
            ivBonusBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lobby_ad_loading));
            rlBonusText.setVisibility(View.INVISIBLE);
            ivBonusBtn.setVisibility(View.INVISIBLE);
            ivAdBg.setVisibility(View.VISIBLE);
            ivAdBg.setClickable(true);
            ivBonusBtn.setClickable(false);

            // The string is split into id, image URL and target URL; any other part count leaves
            // the previous values.
            String[] urlPart = adUrl.split(",");
            if(urlPart.length == 3){
                adId 		= urlPart[0];
                adToShowUrl = urlPart[1];
                adTargetUrl = urlPart[2];
            }

            System.out.println("LobbyViewController.showAd# adToShowUrl: "+adToShowUrl+", adTargetUrl: "+adTargetUrl);
            // Loads the ad picture with the uncached adOption settings.
            GamePlayActivity.imageLoader.displayImage(adToShowUrl, ivAdBg, GamePlayActivity.adOption);
        }
    }

    /**
     * Click on Ad area from here...
     */
    public void onAdClicked(){

        // Only a non-empty target is opened: the visit is reported with the ad id, then an
        // ACTION_VIEW intent opens the target URL.
        if(!adTargetUrl.contentEquals("")){

            ((GamePlayActivity)getActivity()).sendVisitedAdUpdateRequest(adId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adTargetUrl));
            startActivity(intent);

        }

    }

    /**
     * Shows the app rater popup once enough games have been played..
     */
    private void showAppRater(){

        // Offline players never see the rater; without an activity, the online check is skipped.
        if(getActivity() != null){
            if(!Utilities.isOnline(getActivity())){
                return;
            }
        }

        if(!pref.getBoolean("rating_submitted", false)){
            try{
                // number_of_games is compared with app_rater_count, whose default is 30. When the
                // count is reached, the threshold rises by 100 before the popup shows, so at 30
                // games the next prompt needs 130. Exceptions are swallowed so the lobby still
                // loads.
                if(pref.getInt("number_of_games", 0) >= pref.getInt("app_rater_count", 30)){
                    prefEditor.putInt("app_rater_count", pref.getInt("app_rater_count", 30)+100);
                    prefEditor.commit();
                    FragmentManager fm 	= getActivity().getSupportFragmentManager();
                    // Popup sizes pass through ViewLobby's getAdjustedValue, from base values 800
                    // by 520.
                    AppRaterPopup.newInstance(rootView.getAdjustedValue(800, true), rootView.getAdjustedValue(520, false)).show(fm, "AppRaterPopup");
                }

            }catch(Exception e){}
        }
    }

    /**
     * Method define to show default popup...
     * @param msg
     */
    private void showDefaultBonusPopup(String msg)
    {
        // The popup is added by a transaction with commitAllowingStateLoss, so the commit does not
        // throw after the activity has saved its state, though the popup may then not be restored.
        FragmentManager fm 	    =  getActivity().getSupportFragmentManager();
        DefaultPopup fragment   = DefaultPopup.newInstance(rootView.getAdjustedValue(840, true), rootView.getAdjustedValue(523, false),msg,1);
        FragmentTransaction ft  = fm.beginTransaction();
        ft.add(fragment,"default_popup");
        ft.commitAllowingStateLoss();

    }

    /**
     * Show bonus mini game here....
     */
    private void openBonusGamePopup(){
        Intent mIntent = new Intent(getActivity(), MachineSevenBonusActivity.class);
        startActivity(mIntent);
    }

    /**
     * Joins the table currently selected in the carousel....
     */
    private void selectTableTapped()
    {

        // The title comes from the selected carousel item, as set by constructLobbyTableView, and
        // is the room name sent in the join request.
        String tableTitle   = ((CarouselItem)mCarouselView.getChildAt(mCarouselView.getSelectedItemPosition())).getTitleOfTable();

        System.out.println("LobbyViewController.selectTableTapped# TABLE NAME: "+tableTitle);

        // If the chips are below the visible type's minimum bet, the low chips popup shows instead
        // of a join.
        if(visibleTableMinLimit > GamePlayActivity.sfsUserData.getTotalChips()){
            showLowChipsBalancePopup();;
        }else{

            if(getActivity() != null){
                ((GamePlayActivity)getActivity()).sendJoinRoomRequest(tableTitle, false);
                ((GamePlayActivity)getActivity()).showWaitDialog();
            }

        }
    }

    private void playNowTapped(){
        ((GamePlayActivity)getActivity()).sendPlayNowRequest();
        ((GamePlayActivity)getActivity()).showWaitDialog();
    }

    private void createAccountTapped(){
        // The status button's create-account action logs out: it sends the logout request and
        // calls closeFBSession.
        logoutTapped();
    }

    private void logoutTapped(){
        ((GamePlayActivity)getActivity()).sendLogoutRequest();
        ((GamePlayActivity)getActivity()).closeFBSession();
    }


    /**
     * show get chips / our store..
     */
    private void showGetChipsDialog()
    {
        // Sizes are passed to GetChipsActivity's static newInstance before the activity starts;
        // the intent itself carries no extras.
        GetChipsActivity.newInstance(rootView.getAdjustedValue(1024, true), rootView.getAdjustedValue(768, false));
        Intent mIntent = new Intent(getActivity(), GetChipsActivity.class);
        startActivity(mIntent);
    }

    /**
     * show Player's profile info here...
     */
    private void showPlayerProfilePopup()
    {

        FragmentManager fm 	= getActivity().getSupportFragmentManager();
        PlayerProfilePopup.newInstance(rootView.getAdjustedValue(840, true), rootView.getAdjustedValue(573, false)).show(fm, "fragment_statistics");
    }

    /**
     *  Show tell player about low chips balance here by this popup.
     */
    private void showLowChipsBalancePopup(){
        FragmentManager fm 	= getActivity().getSupportFragmentManager();
        LowChipsBalancePopup.newInstance(rootView.getAdjustedValue(840, true), rootView.getAdjustedValue(523, false)).show(fm, "low_chips_dialog");
    }

    /**
     * Game session and hand played count manage here..
     */
    private void showGameStatisticPopup()
    {
        if(getActivity() != null){
            System.out.println("LobbyViewController.showGameStatisticPopup #...heartBeat.prevVC: %@"+ ((GamePlayActivity)getActivity()).prevVc);
            // The statistic popup shows only when the previous screen code is 3, the client is
            // connected and the session has at least 5 hands; otherwise the session counts are
            // reset. Either way, the previous screen code then becomes 2.
            if (((GamePlayActivity)getActivity()).prevVc == 3 && GamePlayActivity.sfsClient.isConnected() && GameSessionStatistic.getInstance().handsPlayed >= 5) {
                FragmentManager fm 	= getActivity().getSupportFragmentManager();
                GameStatisticPopup.newInstance(rootView.getAdjustedValue(840, true), rootView.getAdjustedValue(573, false)).show(fm, "fragment_game_statistics");
            }else {
                GameSessionStatistic.getInstance().initialize();
            }
            ((GamePlayActivity)getActivity()).prevVc = 2;
        }
    }

    // Main View Pager Configuration //
    private class MainAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a bold, white, centered label with the type's alias, registered with
            // the pager so its transition effects can find it by position.
            View v = getPageView(position);
            container.addView(v);
            tableTypeScrollView.setObjectForPosition(v, position);

            return v;
        }

        private View getPageView(final int position) {

            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.lobby_mode_name_text_size));
            tv.setText(tableTypeValue.get(position));

            return tv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view registered for the position rather than the object passed in.
            container.removeView(tableTypeScrollView.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return THEMES_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager may wrap pages in an OutlineContainer, in which case the page is
            // matched against the container's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

    }
    // End Main View Pager Configuration //


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        // Background music stops whenever the lobby stops.
        AudioHelper.getInstance().playBgMusic(false, 1.0f);
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Cancels the countdown so no tick touches this fragment's views after they are released;
        // the Timer thread itself ends in onDestroy.
        if(mTimerTaskBonus != null){
            mTimerTaskBonus.cancel();
            mTimerTaskBonus = null;
        }

        try{
            if (rootView != null){
                // Unbinding drawables releases the images of the view tree; errors here are
                // ignored so that teardown always reaches super.
                Utilities.unbindDrawables(rootView);
                /* force free our UI if the view goes away while the table preview is frozen */
                unFreezeTablePreviewUI();
            }
        }catch (Exception ex){

        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Drops any pending tick posts and the delayed countdown start, then ends the Timer
        // thread.
        handlerBonus.removeCallbacksAndMessages(null);
        bonusTimer.cancel();
        super.onDestroy();
    }

}
