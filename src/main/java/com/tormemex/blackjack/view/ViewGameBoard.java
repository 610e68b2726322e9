/*
 * Builds the whole blackjack table in code: a landscape board with three player columns, a dealer
 * area, betting and hitting bars, a countdown overlay and text banners. Every size and margin is
 * given on a 1024x768 design grid and scaled to the real screen by getAdjustedValue. Some views
 * are scaled through getParamsRelative, and the make* helpers scale a group's height and then
 * derive its width to keep the design aspect ratio. Each helper builds a small RelativeLayout
 * group whose parent takes the given id and whose children take id+1, id+2 and so on, so the
 * starting ids passed in are spaced to keep every id distinct. Clicks on most groups and buttons
 * go to the fragment, and the only created view kept in a field is the latest card from
 * createCardView.
 */
package com.tormemex.blackjack.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.TintableImageView;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.util.Utilities;

public class ViewGameBoard extends RelativeLayout {
    /**
     * Set in initViews, not in the constructor. The cast throws ClassCastException if the
     * fragment's activity is not a GamePlayActivity.
     */
    private GamePlayActivity mContext;
    /**
     * Always the larger of the two constructor dimensions, so it pairs with the 1024 side of the
     * design grid in getAdjustedValue.
     */
    private int screenWidth;
    /**
     * Always the smaller dimension, paired with the 768 side of the design grid.
     */
    private int screenHeight;
    /**
     * Holds only the card most recently made by createCardView; each call replaces it.
     */
    private ImageView cardBg;
    /**
     * Supplies the activity and acts as the click listener for every interactive view built here.
     */
    private GameBoardFragment fragment;

    @SuppressLint("NewApi")
    public ViewGameBoard(GameBoardFragment fragm, int width, int height) {
        super(fragm.getActivity());
        setClipChildren(false);
        // the board is laid out in landscape, so swap portrait dimensions
        if (width < height) {
            // Example: 1080x1920 passed in portrait becomes screenWidth 1920 and screenHeight
            // 1080. Equal values take the else branch, which gives the same result.
            screenWidth = height;
            screenHeight = width;
        } else {
            screenWidth = width;
            screenHeight = height;
        }
        fragment = fragm;
        setBackgroundResource(R.drawable.gameboard_bg);
        // The method exists from API 11. With splitting off, all pointers of a multi-touch gesture
        // go to the child the first finger touched, so two children cannot be pressed at once by
        // separate fingers.
        if (Build.VERSION.SDK_INT >= 11) {
            setMotionEventSplittingEnabled(false);
        }
        setClipChildren(false);
        initViews();
    }

    /**
     * Adds every board view in a fixed order. RelativeLayout draws children in the order they were
     * added, so later views are drawn on top: the bottom message over the bars, the countdown
     * overlay over the buttons, and the chat banner over everything. Calling this again would add
     * a second full set of views above the first.
     */
    public void initViews() {
        mContext = (GamePlayActivity) fragment.getActivity();

        // minimum and maximum bet amount
        TextView tvMinBet = new TextView(mContext);
        // Both limit labels share the 185 left margin and sit 26 design units apart vertically.
        // Ids 1 and 2 are the lowest used on the board.
        tvMinBet.setLayoutParams(getParamsRelative(130, 35, 185, 7));
        tvMinBet.setTextColor(Color.WHITE);
        tvMinBet.setId(1);
        tvMinBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        // The rotation angle in degrees is itself passed through getAdjustedValue, so it follows
        // screen width in whole degrees. It is -2 at 1024 wide and -3 at 1920 wide, because
        // 1920*2/1024 = 3.75 is truncated to 3.
        ViewHelper.setRotation(tvMinBet, -(getAdjustedValue(2, true)));
        tvMinBet.setTypeface(null, Typeface.BOLD);
        tvMinBet.setText("Min:$100");
        addView(tvMinBet);

        TextView tvMaxBet = new TextView(mContext);
        tvMaxBet.setLayoutParams(getParamsRelative(130, 35, 185, 33));
        tvMaxBet.setTextColor(Color.WHITE);
        tvMaxBet.setId(2);
        tvMaxBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        ViewHelper.setRotation(tvMaxBet, -(getAdjustedValue(2, true)));
        tvMaxBet.setTypeface(null, Typeface.BOLD);
        tvMaxBet.setText("Max:$10K");
        addView(tvMaxBet);

        // create player view1
        RelativeLayout rlPlayerView1 = new RelativeLayout(mContext);
        // The three player columns are 340 design units wide at left 0, 340 and 680, covering 1020
        // of the 1024 width. Margins passed to the helpers below are relative to these columns,
        // not to the board.
        rlPlayerView1.setLayoutParams(getParamsRelative(340, 768, 0, 0));
        rlPlayerView1.setId(145);
        rlPlayerView1.setClipChildren(false);
        addView(rlPlayerView1);

        // create player view2
        RelativeLayout rlPlayerView2 = new RelativeLayout(mContext);
        // The middle column starts 55 units lower and is 55 shorter. The same child margins
        // therefore land 55 units further down than in the outer columns, e.g. a profile top of
        // 459 appears at 514 on the board.
        rlPlayerView2.setLayoutParams(getParamsRelative(340, 713, 340, 55));
        rlPlayerView2.setClipChildren(false);
        rlPlayerView2.setId(146);
        addView(rlPlayerView2);

        // create player view3
        RelativeLayout rlPlayerView3 = new RelativeLayout(mContext);
        rlPlayerView3.setLayoutParams(getParamsRelative(340, 768, 680, 0));
        rlPlayerView3.setClipChildren(false);
        rlPlayerView3.setId(147);
        addView(rlPlayerView3);

        // make player's profile views
        makePlayerProfileView(56, 121, 459, rlPlayerView1);
        // Profile starting ids 56, 63 and 70 are 7 apart because each profile group uses id
        // through id+6.
        makePlayerProfileView(63, 121, 459, rlPlayerView2);
        makePlayerProfileView(70, 121, 459, rlPlayerView3);

        // make player's positional views
        makePlayerPositionView(3, 130, 319, rlPlayerView1);
        // Position groups use only id and id+2, so ids 4, 7 and 10 are never assigned.
        makePlayerPositionView(6, 130, 319, rlPlayerView2);
        makePlayerPositionView(9, 130, 319, rlPlayerView3);

        // create player card view
        makePlayerCardView(96, 80, 199, rlPlayerView1);
        // Each card group uses three ids (96-98, 99-101, 102-104). These first card rows sit at
        // top 199, and the second rows below sit at 319, 120 units lower.
        makePlayerCardView(99, 80, 199, rlPlayerView2);
        makePlayerCardView(102, 80, 199, rlPlayerView3);

        // make player's betted mode view
        makePlayerMode(105, 210, 165, R.drawable.gameboard_inplay_mode, rlPlayerView1);
        // Mode groups take id through id+2, hence the step of 3. They start invisible.
        makePlayerMode(108, 210, 165, R.drawable.gameboard_inplay_mode, rlPlayerView2);
        makePlayerMode(111, 210, 165, R.drawable.gameboard_inplay_mode, rlPlayerView3);

        // create dealer card view
        makePlayerCardView(12, 423, 100, this);

        // make player's second card view
        makePlayerCardView(15, 80, 319, rlPlayerView1);
        makePlayerCardView(18, 80, 319, rlPlayerView2);
        makePlayerCardView(21, 80, 319, rlPlayerView3);

        // make dealer's mode view
        makePlayerMode(24, 542, 64, R.drawable.gameboard_default_mode, this);

        // make player's initiated mode view
        makePlayerMode(27, 210, 285, R.drawable.gameboard_inplay_mode, rlPlayerView1);
        makePlayerMode(30, 210, 285, R.drawable.gameboard_inplay_mode, rlPlayerView2);
        makePlayerMode(33, 210, 285, R.drawable.gameboard_inplay_mode, rlPlayerView3);

        // create action status view
        createActionStatusView(126, R.drawable.gameboard_action_status_stand, 129, 275, rlPlayerView1);
        // Action status views are single images with one id each, so consecutive ids 126-128 and
        // 37-39 are enough.
        createActionStatusView(127, R.drawable.gameboard_action_status_stand, 129, 275, rlPlayerView2);
        createActionStatusView(128, R.drawable.gameboard_action_status_stand, 129, 275, rlPlayerView3);

        // create dealer action status view
        createActionStatusView(36, R.drawable.gameboard_action_status_stand, 472, 176, this);

        // create action status view
        createActionStatusView(37, R.drawable.gameboard_action_status_stand, 129, 395, rlPlayerView1);
        createActionStatusView(38, R.drawable.gameboard_action_status_stand, 129, 395, rlPlayerView2);
        createActionStatusView(39, R.drawable.gameboard_action_status_stand, 129, 395, rlPlayerView3);

        // create bet object view
        makeBetChips(114, 255, 259, rlPlayerView1);
        // Each chip group uses four ids, id to id+3, so starting ids step by 4: 114, 118 and 122
        // here, 44-52 and 129-137 below. The dealer's group at 40 covers 40-43.
        makeBetChips(118, 255, 259, rlPlayerView2);
        makeBetChips(122, 255, 259, rlPlayerView3);

        makeBetChips(40, 505, 30, this);

        makeBetChips(44, 255, 379, rlPlayerView1);
        makeBetChips(48, 255, 379, rlPlayerView2);
        makeBetChips(52, 255, 379, rlPlayerView3);

        makeBetChips(129, 132, 233, rlPlayerView1);
        makeBetChips(133, 132, 233, rlPlayerView2);
        makeBetChips(137, 132, 233, rlPlayerView3);

        // The hitting bar uses ids 77-81 and the betting bar ids 82-91. Both occupy the same strip
        // (top 678, height 90), and the betting bar is drawn above since it is added later.
        makeHittingBar(77);

        makeBettingBar(82);

        TextView tvBottomMsg = new TextView(mContext);
        // The bottom message sits at top 688, inside the 678-768 strip the bars use. Being added
        // after them, it is drawn on top when visible.
        tvBottomMsg.setLayoutParams(getParamsRelative(1024, 80, 0, 688));
        tvBottomMsg.setTextColor(mContext.getResources().getColor(R.color.gameboard_bottom_text_color));
        tvBottomMsg.setGravity(Gravity.CENTER);
        tvBottomMsg.setId(141);
        tvBottomMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_bottom_text_size));
        tvBottomMsg.setTypeface(null, Typeface.BOLD);
        tvBottomMsg.setVisibility(View.INVISIBLE);
        tvBottomMsg.setText("Guest#124 is making move");
        addView(tvBottomMsg);

        TextView tvShuffling = new TextView(mContext);
        tvShuffling.setLayoutParams(getParamsRelative(188, 44, 418, 120));
        tvShuffling.setTextColor(Color.WHITE);
        tvShuffling.setGravity(Gravity.CENTER);
        tvShuffling.setId(148);
        tvShuffling.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_bottom_text_size));
        tvShuffling.setTypeface(null, Typeface.BOLD);
        tvShuffling.setVisibility(View.INVISIBLE);
        tvShuffling.setText("Shuffling...");
        addView(tvShuffling);

        // The three general buttons take ids 93-95 under group id 92.
        makeGeneralButtons(92, 975, 60);

        // The countdown overlay covers the whole board and is added after the bars and buttons, so
        // while visible it is drawn over them. Because it has a click listener it is clickable and
        // takes taps in its area instead of the views beneath it. An invisible view receives no
        // touches, so the overlay blocks nothing while hidden.
        makeCountdownView(142);

        TextView tvChatNotification = new TextView(mContext);
        // The chat banner is the last view added, so it draws above even the countdown overlay.
        tvChatNotification.setLayoutParams(getParamsRelative(1024, 40, 0, 0));
        // The padding is scaled on the width axis for both sides, so the text is inset 66 design
        // units from each end of the banner.
        tvChatNotification.setPadding(getAdjustedValue(66, true), 0, getAdjustedValue(66, true), 0);
        tvChatNotification.setTextColor(Color.WHITE);
        tvChatNotification.setId(144);
        tvChatNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        tvChatNotification.setGravity(Gravity.CENTER_VERTICAL);
        tvChatNotification.setTypeface(null, Typeface.BOLD);
        tvChatNotification.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.chat_notification));
        tvChatNotification.setVisibility(View.INVISIBLE);
        tvChatNotification.setText("Black Jack Multiplayer....");
        addView(tvChatNotification);

    }

    /**
     * Lays out one seat's profile in a 165x156 design box. The box height is scaled by screen
     * height and its width derived to keep 165:156, so widthRatio and heightRatio both equal
     * hNew/156 and every child keeps its design proportions; only the box's own margins are scaled
     * per axis. At 1920x1080, hNew = 1080*156/768 = 219 and wNew = 219*165/156 ≈ 231.6, a ratio of
     * about 1.404, so the 117-wide background becomes 164 pixels. Children take id+1 to id+6.
     */
    private void makePlayerProfileView(int id, int leftMargin, int topMargin, RelativeLayout rlPlayerView) {
        float wOriginal = 165;
        float hOriginal = 156;
        // getAdjustedValue returns a truncated int, so hNew is a whole number before the width is
        // derived from it.
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        //position view parent
        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setId(id);
        layoutParent.setClipChildren(false);
        // A tap anywhere on the box reaches the fragment with this view; its id is what tells the
        // three seats apart, since no reference to it is kept here.
        layoutParent.setOnClickListener(fragment);
        rlPlayerView.addView(layoutParent);

        // player user profile bg
        ImageView userInfoBg = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsUserInfoBg = new RelativeLayout.LayoutParams((int) (117 * widthRatio), (int) (156 * heightRatio));
        userInfoBg.setLayoutParams(paramsUserInfoBg);
        userInfoBg.setId(id + 1);
        userInfoBg.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_empty_seat));
        layoutParent.addView(userInfoBg);

        // player name
        TextView tvPlayerName = new TextView(mContext);
        // The name label spans 107 of the 117-unit background width with a 5-unit inset and is
        // limited to one line.
        RelativeLayout.LayoutParams paramsPlayerLayout = new RelativeLayout.LayoutParams((int) (107 * widthRatio), (int) (34 * heightRatio));
        paramsPlayerLayout.setMargins((int) (5 * widthRatio), (int) (6 * heightRatio), 0, 0);
        tvPlayerName.setGravity(Gravity.CENTER);
        tvPlayerName.setLayoutParams(paramsPlayerLayout);
        tvPlayerName.setTextColor(Color.BLACK);
        tvPlayerName.setId(id + 2);
        tvPlayerName.setMaxLines(1);
        tvPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        tvPlayerName.setTypeface(null, Typeface.BOLD);
        tvPlayerName.setText("");
        layoutParent.addView(tvPlayerName);

        // player amount
        TextView tvAmount = new TextView(mContext);
        RelativeLayout.LayoutParams paramsAmountLayout = new RelativeLayout.LayoutParams((int) (117 * widthRatio), (int) (30 * heightRatio));
        // Top 121 of 156 places the amount label in the lower band of the background; 121 + 30
        // ends at 151.
        paramsAmountLayout.setMargins(0, (int) (121 * heightRatio), 0, 0);
        tvAmount.setGravity(Gravity.CENTER);
        tvAmount.setLayoutParams(paramsAmountLayout);
        tvAmount.setTextColor(Color.BLACK);
        tvAmount.setId(id + 3);
        tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        tvAmount.setTypeface(null, Typeface.BOLD);
        tvAmount.setText("");
        layoutParent.addView(tvAmount);

        // player image
        ImageView playerImage = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsPlayerImage = new RelativeLayout.LayoutParams((int) (73 * widthRatio), (int) (73 * heightRatio));
        paramsPlayerImage.setMargins((int) (22 * widthRatio), (int) (45 * heightRatio), 0, 0);
        playerImage.setLayoutParams(paramsPlayerImage);
        playerImage.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_player));
        // Starts invisible, so only the empty-seat background shows at first.
        playerImage.setVisibility(View.INVISIBLE);
        playerImage.setId(id + 4);
        layoutParent.addView(playerImage);

        // gift image
        ImageView giftImage = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsgiftImage = new RelativeLayout.LayoutParams((int) (95 * widthRatio), (int) (95 * heightRatio));
        // The gift sits at left 70 and is 95 wide, overlapping the right part of the 117-wide
        // background and ending at 165, the box's full width.
        paramsgiftImage.setMargins((int) (70 * widthRatio), (int) (32 * heightRatio), 0, 0);
        giftImage.setLayoutParams(paramsgiftImage);
        giftImage.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_gift));
        giftImage.setVisibility(View.INVISIBLE);
        giftImage.setOnClickListener(fragment);
        giftImage.setId(id + 5);
        layoutParent.addView(giftImage);

        // gift image to move
        ImageView giftImageToMove = new ImageView(mContext);
        // A second gift image with the same size, drawable and position is stacked on the first.
        // Added later, it draws above it; both start invisible and report clicks to the fragment.
        RelativeLayout.LayoutParams paramsgiftImageToMove = new RelativeLayout.LayoutParams((int) (95 * widthRatio), (int) (95 * heightRatio));
        paramsgiftImageToMove.setMargins((int) (70 * widthRatio), (int) (32 * heightRatio), 0, 0);
        giftImageToMove.setLayoutParams(paramsgiftImageToMove);
        giftImageToMove.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_gift));
        giftImageToMove.setVisibility(View.INVISIBLE);
        giftImageToMove.setOnClickListener(fragment);
        giftImageToMove.setId(id + 6);
        layoutParent.addView(giftImageToMove);

    }

    /**
     * Builds a 97x135 design group holding a single image child with id+2; id+1 is not assigned.
     * Sizing follows the same height-based, aspect-preserving scale as the other make* helpers.
     */
    private void makePlayerPositionView(int id, int leftMargin, int topMargin, RelativeLayout rlPlayerView) {
        float wOriginal = 97;
        float hOriginal = 135;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        //position view parent
        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setClipChildren(false);
        layoutParent.setId(id);
        layoutParent.setVisibility(View.VISIBLE);
        layoutParent.setOnClickListener(fragment);
        rlPlayerView.addView(layoutParent);

        // Background image view
        ImageView seatPositionBg = new ImageView(mContext);
        // The image is sized at 103x140 design units, slightly larger than its 97x135 parent. No
        // drawable is set here.
        RelativeLayout.LayoutParams paramsSeatPositionBg = new RelativeLayout.LayoutParams((int) (103 * widthRatio), (int) (140 * heightRatio));
        seatPositionBg.setLayoutParams(paramsSeatPositionBg);
        seatPositionBg.setId(id + 2);
        layoutParent.addView(seatPositionBg);
    }

    @SuppressLint("NewApi")
    private void makePlayerCardView(int id, int leftMargin, int topMargin, RelativeLayout rlPlayerView) {
        float wOriginal = 208;
        float hOriginal = 140;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        //position view parent
        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setClipChildren(false);
        if (Build.VERSION.SDK_INT >= 11) {
            setMotionEventSplittingEnabled(false);
            // LayoutTransition exists from API 11; setting null ensures no transition animates
            // cards added to or removed from this group.
            layoutParent.setLayoutTransition(null);
        }
        layoutParent.setId(id);
        layoutParent.setVisibility(View.VISIBLE);
        layoutParent.setOnClickListener(fragment);
        rlPlayerView.addView(layoutParent);

        // Background image 1 view
        ImageView cardOneBg = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsCardOneBg = new RelativeLayout.LayoutParams((int) (100 * widthRatio), (int) (140 * heightRatio));
        cardOneBg.setLayoutParams(paramsCardOneBg);
        cardOneBg.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_back_card));
        cardOneBg.setVisibility(INVISIBLE);
        cardOneBg.setId(id + 1);
        layoutParent.addView(cardOneBg);

        // Background image 2 view
        ImageView cardTwoBg = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsCardTwoBg = new RelativeLayout.LayoutParams((int) (100 * widthRatio), (int) (140 * heightRatio));
        paramsCardTwoBg.setMargins((int) (108 * widthRatio), 0, 0, 0);
        cardTwoBg.setLayoutParams(paramsCardTwoBg);
        cardTwoBg.setId(id + 2);
        cardTwoBg.setVisibility(INVISIBLE);
        cardTwoBg.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_back_card));
        layoutParent.addView(cardTwoBg);
    }

    /**
     * Builds a hand-total badge in a 97x95 design box. The given drawable fills the box and a
     * 46x46 label at (25, 27) shows the total. The whole group starts invisible with the label
     * preset to "21", and ids run from id to id+2.
     */
    private void makePlayerMode(int id, int leftMargin, int topMargin, int drawableId, RelativeLayout rlPlayerView) {
        float wOriginal = 97;
        float hOriginal = 95;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        //position view parent
        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setClipChildren(false);
        layoutParent.setId(id);
        layoutParent.setOnClickListener(fragment);
        layoutParent.setVisibility(View.INVISIBLE);
        rlPlayerView.addView(layoutParent);

        // mode background
        ImageView modeBg = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsModeBg = new RelativeLayout.LayoutParams((int) (97 * widthRatio), (int) (95 * heightRatio));
        modeBg.setLayoutParams(paramsModeBg);
        modeBg.setId(id + 1);
        modeBg.setImageDrawable(getResources().getDrawable(drawableId));
        layoutParent.addView(modeBg);

        // mode card total view
        TextView tvCardTotal = new TextView(mContext);
        RelativeLayout.LayoutParams paramsCardTotalLayout = new RelativeLayout.LayoutParams((int) (46 * widthRatio), (int) (46 * heightRatio));
        // The label's centre is at 25+23 = 48 and 27+23 = 50, close to the middle of the 97x95
        // box.
        paramsCardTotalLayout.setMargins((int) (25 * widthRatio), (int) (27 * heightRatio), 0, 0);
        tvCardTotal.setGravity(Gravity.CENTER);
        tvCardTotal.setLayoutParams(paramsCardTotalLayout);
        tvCardTotal.setTextColor(Color.WHITE);
        tvCardTotal.setId(id + 2);
        tvCardTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        tvCardTotal.setTypeface(null, Typeface.BOLD);
        tvCardTotal.setText("21");
        layoutParent.addView(tvCardTotal);
    }

    /**
     * Builds an 88x75 design chip stack. It holds a chip-with-background image, a bare chip image
     * of the same size drawn on top of it, and a 30-tall amount label at top 47. All three
     * children start invisible, while the empty group stays visible and clickable.
     */
    private void makeBetChips(int id, int leftMargin, int topMargin, RelativeLayout rlPlayerView) {
        float wOriginal = 88;
        float hOriginal = 75;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        //position view parent
        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setId(id);
        layoutParent.setClipChildren(false);
        layoutParent.setVisibility(View.VISIBLE);
        layoutParent.setOnClickListener(fragment);
        rlPlayerView.addView(layoutParent);

        // Bg view
        ImageView betBg = new ImageView(mContext);
        // wOriginal*widthRatio equals wNew up to float rounding, so both images fill the group.
        RelativeLayout.LayoutParams paramsBetBg = new RelativeLayout.LayoutParams((int) (wOriginal * widthRatio), (int) (hOriginal * heightRatio));
        betBg.setLayoutParams(paramsBetBg);
        betBg.setId(id + 1);
        betBg.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_bet_chips_with_bg));
        betBg.setVisibility(INVISIBLE);
        layoutParent.addView(betBg);

        // chips to move
        ImageView ivBetChipsToMove = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsBetChipsToMove = new RelativeLayout.LayoutParams((int) (wOriginal * widthRatio), (int) (hOriginal * heightRatio));
        ivBetChipsToMove.setLayoutParams(paramsBetChipsToMove);
        ivBetChipsToMove.setId(id + 2);
        ivBetChipsToMove.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_bet_chips));
        ivBetChipsToMove.setVisibility(INVISIBLE);
        layoutParent.addView(ivBetChipsToMove);

        // bet total
        TextView tvBetTotal = new TextView(mContext);
        RelativeLayout.LayoutParams paramsBetTotalLayout = new RelativeLayout.LayoutParams((int) (88 * widthRatio), (int) (30 * heightRatio));
        // The label runs from 47 to 77, two units past the 75-unit group height.
        paramsBetTotalLayout.setMargins(0, (int) (47 * heightRatio), 0, 0);
        tvBetTotal.setGravity(Gravity.CENTER);
        tvBetTotal.setLayoutParams(paramsBetTotalLayout);
        tvBetTotal.setTextColor(Color.WHITE);
        tvBetTotal.setId(id + 3);
        tvBetTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
        tvBetTotal.setTypeface(null, Typeface.BOLD);
        tvBetTotal.setVisibility(INVISIBLE);
        tvBetTotal.setText("$100");
        layoutParent.addView(tvBetTotal);
    }

    @SuppressLint("NewApi")
    private void makeHittingBar(int id) {
        RelativeLayout layoutHittingbar = new RelativeLayout(mContext);
        layoutHittingbar.setLayoutParams(getParamsRelative(1024, 90, 0, 678));
        layoutHittingbar.setBackgroundResource(R.drawable.gameboard_hitting_bar_bg);
        layoutHittingbar.setId(0);
        if (Build.VERSION.SDK_INT >= 11) {
            layoutHittingbar.setMotionEventSplittingEnabled(false);
        }
        layoutHittingbar.setClipChildren(false);
        layoutHittingbar.setId(id);
        layoutHittingbar.setVisibility(View.INVISIBLE);
        addView(layoutHittingbar);

        int leftMargin = 235;
        // Each name is handed to Utilities.getDrawableSelector for the button's image, and its
        // position in this array fixes which id the button gets.
        String[] buttonId = new String[]{"gameboard_split", "gameboard_stand", "gameboard_hit", "gameboard_double"};
        for (int i = 0; i < buttonId.length; i++) {
            createHittingButtonView(layoutHittingbar, 135, 65, leftMargin, 0, buttonId[i], id + (i + 1));
            leftMargin += 140;
        }

    }

    @SuppressLint("NewApi")
    private void makeBettingBar(int id) {
        RelativeLayout layoutBettingbar = new RelativeLayout(mContext);
        layoutBettingbar.setLayoutParams(getParamsRelative(1024, 90, 0, 678));
        layoutBettingbar.setBackgroundResource(R.drawable.gameboard_betting_bar_bg);
        layoutBettingbar.setId(0);
        if (Build.VERSION.SDK_INT >= 11) {
            layoutBettingbar.setMotionEventSplittingEnabled(false);
        }
        layoutBettingbar.setClipChildren(false);
        layoutBettingbar.setId(id);
        layoutBettingbar.setVisibility(View.INVISIBLE);
        addView(layoutBettingbar);

        // Betted amount
        TextView tvBettedChips = new TextView(mContext);
        // The label spans 461 to 567, so its midpoint 514 sits near the middle of the 1024 width,
        // flush with the strip's top.
        tvBettedChips.setLayoutParams(getParamsRelative(106, 22, 461, 0));
        tvBettedChips.setTextColor(Color.WHITE);
        tvBettedChips.setGravity(Gravity.CENTER);
        tvBettedChips.setId(0);
        tvBettedChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_betted_chips_text_size));
        tvBettedChips.setTypeface(null, Typeface.BOLD);
        tvBettedChips.setId(id + 1);
        tvBettedChips.setBackgroundResource(R.drawable.gameboard_betted_chips_bg);
        tvBettedChips.setText("$100");
        layoutBettingbar.addView(tvBettedChips);

        // With id 82, skip is 84, bet done 85 and refresh 86. Skip spans 196-331 and done starts
        // at 694, leaving room for the chip row between them.
        createHittingButtonView(layoutBettingbar, 135, 52, 196, 17, "gameboard_skip", id + 2);
        createHittingButtonView(layoutBettingbar, 135, 52, 694, 17, "gameboard_bet_done", id + 3);
        createHittingButtonView(layoutBettingbar, 61, 61, 815, 7, "gameboard_refresh", id + 4);

        // Five 63-wide chip buttons at 335, 408, 481, 554 and 627, with 10-unit gaps; the last
        // ends at 690, just before the done button. They take ids id+5 to id+9, i.e. 87 to 91 for
        // id 82.
        int leftMargin = 335;
        String[] buttonId = new String[]{"gameboard_chips_1", "gameboard_chips_1", "gameboard_chips_1", "gameboard_chips_1", "gameboard_chips_1"};
        for (int i = 0; i < buttonId.length; i++) {
            createHittingButtonView(layoutBettingbar, 63, 63, leftMargin, 24, buttonId[i], id + (i + 5));
            leftMargin += 73;
        }

    }

    /**
     * Builds a 64x180 design column holding three 64x60 buttons stacked at tops 0, 60 and 120,
     * which fill it exactly. The column's ratios are passed to createButtonView so each button
     * uses the column's own scale, and ids run from id+1 to id+3.
     */
    private void makeGeneralButtons(int id, int leftMargin, int topMargin) {

        float wOriginal = 64;
        float hOriginal = 180;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float marginLeft = getAdjustedValue(leftMargin, true);
        float marginTop = getAdjustedValue(topMargin, false);
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;


        RelativeLayout layoutParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, (int) hNew);
        paramsParent.setMargins((int) marginLeft, (int) marginTop, 0, 0);
        layoutParent.setLayoutParams(paramsParent);
        // The column itself gets no click listener; only its three buttons report clicks.
        layoutParent.setId(id);
        addView(layoutParent);

        createButtonView(layoutParent, id + 1, R.drawable.gameboard_home_button, 0, widthRatio, heightRatio);
        createButtonView(layoutParent, id + 2, R.drawable.gameboard_settings_button, 60, widthRatio, heightRatio);
        createButtonView(layoutParent, id + 3, R.drawable.gameboard_chat_button, 120, widthRatio, heightRatio);

    }

    /**
     * Unlike the aspect-preserving helpers, the box goes through getParamsRelative, so width and
     * height scale independently. FIT_CENTER then keeps the drawable's own proportions inside that
     * box.
     */
    private void createHittingButtonView(final RelativeLayout layoutHittingbar, int width, int height, int leftMargin, int topMargin, String buttonId, int id) {
        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(getParamsRelative(width, height, leftMargin, topMargin));
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setId(id);
        imageView.setImageDrawable(Utilities.getDrawableSelector(mContext, buttonId));
        imageView.setOnClickListener(fragment);
        layoutHittingbar.addView(imageView);
    }

    /**
     * Uses int arithmetic, multiplying before dividing to limit truncation. At screen height 1080,
     * hNew = 1080*35/768 = 49 and wNew = 49*86/35 = 120, so the 86x35 badge keeps its shape. The
     * view starts invisible, has no click listener and uses one id.
     */
    private void createActionStatusView(int id, int drawableId, int leftMargin, int topMargin, RelativeLayout rlPlayerView) {
        ImageView view = new ImageView(mContext);
        int wOld = 86;
        int hOld = 35;
        int hNew = getAdjustedValue(hOld, false);
        int wNew = hNew * wOld / hOld;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wNew, hNew);
        params.setMargins(getAdjustedValue(leftMargin, true), getAdjustedValue(topMargin, false), 0, 0);
        view.setLayoutParams(params);
        view.setScaleType(ScaleType.FIT_CENTER);
        view.setId(id);
        view.setVisibility(View.INVISIBLE);
        view.setImageDrawable(getResources().getDrawable(drawableId));
        rlPlayerView.addView(view);
    }

    @SuppressLint("NewApi")
    private void makeCountdownView(int id) {
        RelativeLayout layoutCountDown = new RelativeLayout(mContext);
        layoutCountDown.setLayoutParams(getParamsRelative(1024, 768, 0, 0));
        layoutCountDown.setBackgroundResource(R.drawable.count_down_black_bg);
        if (Build.VERSION.SDK_INT >= 11) {
            layoutCountDown.setMotionEventSplittingEnabled(false);
        }
        layoutCountDown.setId(id);
        layoutCountDown.setOnClickListener(fragment);
        layoutCountDown.setVisibility(INVISIBLE);
        addView(layoutCountDown);

        TextView tvCountDown = new TextView(mContext);
        tvCountDown.setLayoutParams(getParamsRelative(1024, 768, 0, 0));
        tvCountDown.setTextColor(Color.WHITE);
        tvCountDown.setGravity(Gravity.CENTER);
        tvCountDown.setId(143);
        tvCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.count_down_text_size));
        tvCountDown.setTypeface(null, Typeface.BOLD);
        // ViewHelper from NineOldAndroids sets alpha on API levels below 11 as well; at 0.15 the
        // countdown text is faint against the background.
        ViewHelper.setAlpha(tvCountDown, 0.15F);
        tvCountDown.setText("");
        layoutCountDown.addView(tvCountDown);
    }

    /**
     * Sizes come from the caller's ratios rather than getAdjustedValue, so each button scales
     * exactly with its column. topMargin is in design units scaled by heightRatio: at 1080 high
     * the column's hNew is 1080*180/768 = 253, the ratio is 253/180 ≈ 1.406, and a top of 60
     * becomes 84 pixels.
     */
    private void createButtonView(RelativeLayout layoutParent, int id, int drawableId, int topMargin, float widthRatio, float heightRatio) {
        final int wOld = 64;
        final int hOld = 60;
        final TintableImageView imageView = new TintableImageView(mContext);

        RelativeLayout.LayoutParams paramsModeBg = new RelativeLayout.LayoutParams((int) (wOld * widthRatio), (int) (hOld * heightRatio));
        paramsModeBg.setMargins(0, (int) (topMargin * heightRatio), 0, 0);
        imageView.setLayoutParams(paramsModeBg);
        imageView.setId(id);
        imageView.setColorFilter(Utilities.getTintColor(mContext, R.drawable.color_selector_black));
        imageView.setImageDrawable(getResources().getDrawable(drawableId));
        imageView.setOnClickListener(fragment);
        layoutParent.addView(imageView);
    }

    /**
     * Adds one visible, face-down card at the second-card position (left 108 of the 208-unit slot)
     * to the given layout. It uses the same height-based scale as makePlayerCardView, so it lines
     * up with that slot's second card. Every call uses id 200 and overwrites cardBg, so only the
     * latest card is reachable through the field. It needs initViews to have run first, since
     * mContext is set there.
     */
    public ImageView createCardView(RelativeLayout relativeLayout) {

        float wOriginal = 208;
        float hOriginal = 140;
        float hNew = getAdjustedValue((int) hOriginal, false);
        float wNew = hNew * wOriginal / hOriginal;
        float widthRatio = wNew / wOriginal;
        float heightRatio = hNew / hOriginal;

        cardBg = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsCardBg = new RelativeLayout.LayoutParams((int) (100 * widthRatio), (int) (140 * heightRatio));
        paramsCardBg.setMargins((int) (108 * widthRatio), 0, 0, 0);
        cardBg.setLayoutParams(paramsCardBg);
        cardBg.setId(200);
        cardBg.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_back_card));
        relativeLayout.addView(cardBg);
        return cardBg;
    }

    // Method to change X/Y Axis into new resolution based Value
    public int getAdjustedValue(int value, boolean isWidth) {
        int result;
        if (isWidth) {
            // Multiplication comes first and the division truncates: 130 at 1920 wide gives
            // 1920*130/1024 = 243 (243.75). The products stay far inside int range for screen
            // sizes and the design values used here.
            result = (screenWidth * value) / 1024;
        } else {
            // For example, 35 at 1080 high gives 1080*35/768 = 49 (49.2).
            result = (screenHeight * value) / 768;
        }
        return result;
    }

    // Method to get RelativeLayout Params to adjust as per screen size
    public RelativeLayout.LayoutParams getParamsRelative(int width, int height, int leftMargin, int topMargin) {
        // Width and height scale on separate axes, so views placed this way stretch with the
        // screen's aspect ratio instead of keeping their design shape. Right and bottom margins
        // stay zero, since views here are placed only by left and top offsets.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getAdjustedValue(width, true), getAdjustedValue(height, false));
        params.setMargins(getAdjustedValue(leftMargin, true), getAdjustedValue(topMargin, false), 0, 0);
        return params;
    }

}
