/*
 * Holds the app's shared constants: enums for game, login, insurance and popup states, string keys
 * for stored values, server requests and extension commands, timing values, sound ids and in-app
 * product identifiers. Interface fields are implicitly public static final and nested enums
 * implicitly static, so callers use them as Constants.SOUND_CLICK or by implementing the
 * interface. A string key only has meaning when it matches exactly on each side that reads or
 * writes it, so changing a value, not just a name, changes the key itself.
 */
package com.tormemex.blackjack.util;

public interface Constants {
    /**
     * An enum's ordinal() and name() come from the order and spelling of its constants, so code
     * that stores or compares either one depends on both.
     */
    enum GameWinStatus{
        WIN,
        LOSS,
        PUSH,
        WIN_BUST,
        BLACKJACK
    }

    enum UserLoggedAs {
        UserLoggedAsGuest,
        UserLoggedAsFB,
        UserLoggedAsTormemex
    }

    enum ActivePot {
        FIRST, LAST, END
    }

    /**
     * values() returns these in the listed order, from START to RESTART, so iterating or comparing
     * ordinals follows this sequence.
     */
    enum RunningRoundStatus {
        START, BETTING, CARD_DEALING, HITTING, WINNING, STOP, RESTART
    }

    enum TimeoutActioin {
        SKIP_ACT, STAND_ACT, INSURANCE_DENY_ACT
    }

    /**
     * INITIAL is the first constant, so it has ordinal 0.
     */
    enum InsuranceStatus {
        INITIAL, CANCEL ,YES_INSURED, NOT_INSURED
    }

    enum AdOptions{
        AdOptionsCollectBonus, AdOptionsPlayBonusGame, AdOptionsShowAd
    }

    enum ShowSpecialPopup {
        ShowSpecialPopupDefault,
        ShowSpecialPopupNewUser,
        ShowSpecialPopupDoubleBonanza,
        ShowSpecialPopupTriplet
    }

    /**
     * PASSWORD_UNCHGED is spelled as written, and name() returns exactly this text.
     */
    enum UserAccountStatus {
        SUCCESS, FAIL, DUPLICATE_EMAIL, WRONG_PASSWORD, WRONG_USERNAME, PASSWORD_CHANGED, PASSWORD_UNCHGED
    }

    enum StopHitReason {
        PRE_BLACKJACK,
        POST_BLACKJACK,
        INSURED_BLACKJACK,
        STAND,
        BUST
    }

    /**
     * Identifier strings for the app and external services; code reads them only as whole values.
     */
    String APP_BUNDLE_ID = "appBundleID";
    String APP_ID = "YOUR_APP_ID";
    String GCM_SERVER_KEY = "YOUR_GCM_SERVER_KEY";
    String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    String APPS_FLYER_KEY = "YOUR_APPS_FLYER_KEY";

    /**
     * UI_FREEZ_TIMEOUT is 10000, PING_INTERVAL is 15000 and PING_INTERNET_INTERVAL is 2000. They
     * are on the same scale as ONE_DAY_TIME, which is 24 * 60 * 60 * 1000 = 86400000 and so counts
     * milliseconds.
     */
    long UI_FREEZ_TIMEOUT = 10000;
    int PING_INTERVAL = 1000 * 15;
    int PING_INTERNET_INTERVAL = 1000 * 2;
    long ONE_DAY_TIME = 86400000;
    /**
     * 7 * 86400000 = 604800000. The arithmetic is long because ONE_DAY_TIME is long.
     */
    long SEVEN_DAY_TIME =  7 * ONE_DAY_TIME;

    /**
     * The keys below mostly use the "uv." or "rv." prefix, and two constants with the same value
     * would address the same entry.
     */
    String PREFERENCE_NAME = "prefs";
    String IS_GUEST = "uv.isGuest";
    String LOGGED_AS = "uv.loggedAs";
    String BET_AMOUNT = "uv.betAmount";
    String TOTAL_CHIPS = "uv.totalChips";
    String LEVEL_BAR = "uv.levelBar";
    String INITIALS_CARDS = "uv.initCards";
    String CARDS = "uv.cards";
    String CARDS_SUM = "uv.cardsSUM";
    String INSURANCE_AMOUNT = "uv.insuranceAmount";
    String WIN_AMOUNT = "uv.winAmount";
    String INSURED = "uv.insured";
    String LEVEL = "uv.level";
    String EMAIL = "uv.email";
    String CARD_COUNT = "uv.cardCount";
    String CARD = "uv.card";
    String BIGGEST_POT_WON = "uv.bigPotWon";
    String HANDS_PLAYED = "uv.handsPlayed";
    String HANDS_WON = "uv.handsWon";
    String LOGIN_SCREEN_NAME = "uv.screenName";
    String RV_WHOSE_TURN = "rv.whoseTurn";
    String RV_RUNNING_ROUND = "rv.runningRound";
    String RV_IS_GAME_RUNNING = "rv.gameRunning";
    int CARD_TO_SHUFFLE_LIMIT = 104;
    String BONUS_HOURS_GAP = "uv.bnsHrGap";
    /**
     * Differs from GUEST_ID only in letter case, so a case-insensitive comparison would treat the
     * two as equal.
     */
    String DEFAULT_SCREEN_NAME = "GUEST#";
    String GUEST_ID = "guest#" ;

    String ZONE_NAME = "gZone";

    // request/response types
    String REQUEST_TYPE = "t";
    /**
     * Response field name; the request type codes that follow are short strings compared exactly.
     */
    String RESULT = "result";
    String GUEST_LOGIN_REQ = "greq";
    String FACEBOOK_LOGIN_REQ = "freq";
    String FIRST_LOGIN_REQ = "fireq";
    String USER_LOGIN_REQ = "ureq";
    String SIGNUP_REQ = "signupreq";
    String FORGOT_PASSWORD = "forgotPassword";

    String USER_ALREADY_LOGGED = "ulogged";
    String LOGIN_DID = "did";
    String LOGIN_PLAIN_PASSWORD = "lpp";
    String LOGIN_EMAIL = "lem";

    String LOGIN_BAD_PASSWORD = "badpass";
    String LOGIN_BAD_USERNAME = "baduser";

    String SERVER_DOWN = "sdown";
    String SERVER_OK = "sok";
    String SIGNUP_FAIL = "signupfail";

    String PASSWORD_CHANGE_ERROR = "pcerror";
    String PASSWORD_CHANGE_SUCCESS = "pcsuccess";

    String PRE_LOGIN_CHECK = "plcheck";
    /**
     * Unlike the lowercase codes around it, this value is upper case and contains '#'.
     */
    String PRE_LOGIN_USER = "CHECK#USER";
    String DUPLICATE_EMAIL_ID = "demail";

    // run variable values
    String PASSWORD = "password";
    /**
     * These plain names, such as "userId", carry no prefix, unlike the "uv." and "ext." keys.
     */
    String USER_ID = "userId";
    String PLAYER_ID = "playerId";
    String RV_TYPE = "tp";
    String RV_SPEED = "sp";
    String RV_BET_MIN_LIMIT = "mn";
    String RV_BET_MAX_LIMIT = "mx";
    String RV_BET_CHIPS_RANGE = "chips";
    String RV_TYPE_ALIAS = "typeAlias";
    String USER_LIST = "userList";

    // virtual room info
    String ROOM_NAME = "roomName";

    // ext params

    String EXT_LOBBY = "ext.lobby";

    /**
     * Command and field names share the "ext." prefix.
     */
    String EXT_CMD_TYPE = "ext.cmdType";
    /**
     * The value is "ext.playerId" even though the constant is named EXT_SENDER_ID, so a search by
     * string will not find this name.
     */
    String EXT_SENDER_ID = "ext.playerId";

    String EXT_TYPE_WAIT = "ext.wait";

    String EXT_TABLES = "ext.tables";
    String EXT_TABLE_TYPE_LIST = "ext.tableTypeList";
    String EXT_TABLE_TYPE = "ext.tableType";


    String EXT_PLAY_NOW = "ext.playNow";
    String EXT_TABLE_PREVIEW = "ext.tablePreview";
    String EXT_JOIN_TABLE = "ext.joinTable";
    /**
     * The join-table field names all start with "ext.table" except EXT_JOIN_TABLE_AS_SPEC, which
     * is "ext.asSpec".
     */
    String EXT_JOIN_TABLE_AS_SPEC = "ext.asSpec";
    String EXT_JOIN_TABLE_NAME = "ext.tableName";
    String EXT_JOIN_TABLE_GENERAL = "ext.tableGeneral";
    String EXT_JOIN_TABLE_INVITER = "ext.tableInviter";
    String EXT_JOIN_TABLE_INVITEE = "ext.tableInvitee";

    String EXT_STOP_HIT_REASON = "ext.stopHitReason";

    String EXT_SPEC_DATA = "ext.specData";

    // game plays commands
    String EXT_GAME = "ext.game";
    String EXT_GAME_STOP = "ext.gameStop";
    String EXT_COUNTDOWN = "ext.countdown";

    /**
     * Game-flow command types; each value is distinct within the "ext." namespace.
     */
    String EXT_TYPE_PROMPT_INSURANCE = "ext.promptInsurance";
    String EXT_TYPE_INSURANCE_TAKEN = "ext.insuranceTaken";
    String EXT_TYPE_INSURANCE_PAYOUT = "ext.insurancePayout";
    String EXT_TYPE_DEAL_CARD = "ext.dealCard";
    String EXT_TYPE_PLACE_BET = "ext.placeBet";
    String EXT_TYPE_PLACE_HIT = "ext.placeHit";
    String EXT_TYPE_GAME_OVER = "ext.gameOver";
    String EXT_TYPE_STAND = "ext.stand";
    String EXT_TYPE_HIT = "ext.hit";
    String EXT_TYPE_CONTINUE_HIT = "ext.continueHit";
    String EXT_TYPE_STOP_HIT = "ext.stopHit";
    String EXT_TYPE_WIN = "ext.win";

    String EXT_CARD_DEALING_ROUND = "ext.cardDealingRound";
    String EXT_BETTING_ROUND = "ext.bettingRound";
    String EXT_WAITING_ROUND = "ext.waitingRound";

    // chat cmds
    String EXT_CHAT = "ext.chat";
    String EXT_CHAT_MSG = "ext.chatMsg";
    String EXT_CHAT_COLOR = "ext.chatColor";

    // setting cmds
    String EXT_SETTING = "ext.setting";

    /**
     * The values shorten their names: "ext.changeSnm" for screen name and "ext.changePass" for
     * password.
     */
    String EXT_CHANGE_SCREEN_NAME = "ext.changeSnm";
    String EXT_CHANGE_IMAGE = "ext.changeImage";
    String EXT_CHANGE_PASSWORD = "ext.changePass";
    String EXT_BUY_GIFT = "ext.buyGift";
    String EXT_DISPLAY_GIFT = "ext.displayGift";

    String EXT_TYPE_SKIP = "ext.skip";
    String EXT_TYPE_SPLIT = "ext.split";
    String EXT_TYPE_DOUBLE = "ext.double";
    String EXT_TYPE_SWITCH_POT = "ext.switchPot";

    // user profile cmds
    String EXT_PROFILE = "ext.profile";
    String EXT_PING_PONG = "ext.pingPong";

    // gift cmds
    String EXT_GIFT = "ext.gift";
    String EXT_GIFT_LIST = "ext.giftList";
    String EXT_GIFT_IN_SECTION = "ext.giftInSec";
    String EXT_GIFT_ID = "ext.giftId";
    String EXT_GIFT_PRICE = "ext.giftPrice";
    String EXT_GIFT_URL = "ext.giftUrl";
    String EXT_GIFT_NAME = "ext.giftName";
    /**
     * GIFT_ID uses the "uv." prefix, while the gift keys next to it use "ext.".
     */
    String GIFT_ID = "uv.giftId";

    // clear user gift cmd
    String EXT_CLEAR_GIFT = "ext.clearGift";

    // create account cmds
    String EXT_CREATE_ACCOUNT = "ext.createAcc";

    // add chips on in-app purchase
    String EXT_IN_APP = "ext.inApp";
    /**
     * The in-app fields are all "ext.inApp" followed by a suffix.
     */
    String EXT_IN_APP_IDENTIFIER = "ext.inAppIdentifier";
    String EXT_IN_APP_VALUE = "ext.inAppValue";
    String EXT_IN_APP_LIST = "ext.inAppList";
    String EXT_IN_APP_PRICE = "ext.inAppPrice";
    String EXT_IN_APP_RECEIPT = "ext.inAppReceipt";
    String EXT_IN_APP_SIGNATURE = "ext.inAppSignature";
    String EXT_IN_APP_PAYMENT = "ext.inAppPayment";

    // misc
    String EXT_MISC = "ext.misc";
    /**
     * The value "ext.ad" does not repeat the "Misc" in its constant name, unlike the "ext.misc..."
     * values around it.
     */
    String EXT_MISC_AD = "ext.ad";
    String EXT_MISC_BONUS = "ext.miscBonus";
    String EXT_MISC_BONUS_CHIPS = "ext.miscBonusChips";
    String EXT_MISC_BRIBE = "ext.miscBribe";
    String EXT_MISC_BRIBE_CHIPS = "ext.miscBribeChips";
    String EXT_MISC_VISITED_AD = "ext.visitedAd";
    String EXT_MISC_AD_TO_SHOW = "ext.adToShow";
    String EXT_MISC_CHIPS = "ext.miscChips";
    String EXT_MISC_UPDATE_TOTAL_CHIPS = "ext.miscUpdTtlChips";


    // game state info
    String WIN_STATUS = "uv.winStatus";
    /**
     * Each split key is its base key followed by SPLIT_POT_ID. For example, WIN_STATUS
     * "uv.winStatus" plus ".split" gives "uv.winStatus.split".
     */
    String WIN_SPLITED_STATUS = "uv.winStatus.split";
    String SPLITED = "uv.splited";
    String CAN_SPLIT = "uv.canSplit";
    String ACTIVE_POT = "uv.activePot";
    String SPLITED_CARDS = "uv.cards.split";
    String SPLITED_CARD = "uv.card.split";
    String FIRST_CARD_VALUE = "uv.firstCardValue";
    String SPLITED_CARDS_SUM = "uv.cardsSUM.split";
    String SPLITED_BET_AMOUNT = "uv.betAmount.split";
    String SPLITED_CARD_COUNT = "uv.cardCount.split";
    String SPLITED_WIN_AMOUNT = "uv.winAmount.split";


    int FACE_DOWN_CARD_NUMBER = -27;

    int DEALER_ID = -1;
    int HIGHLIGHT_ANIM_COUNT = 5;
    int MAX_ALLOWED_PLAYER_IN_ROOM = 3;
    /**
     * Unprefixed, lowercase keys with underscores, unlike the "uv." keys above.
     */
    String IS_NOTIFICATIONS_ENABLED = "notification_enabled";
    String NOTIFICATION_AMOUNT = "notification_amount";
    String NUMBER_OF_GAME = "number_of_games";
    String TIME_TILL_END = "time_till_end";
    String NOTIFICATION_INTERVAL = "notification_interval";

    String LOBBY_ROOM = "The Lobby";

    //sound
    String SETTINGS_SOUND = "setting_sound";
    String SETTINGS_MUSIC = "setting_music";
    /**
     * Sound ids run from 1 to 12 with no repeats. UpdateAppPopup passes SOUND_CLICK to
     * GamePlayActivity.playSound, and a receiver that gets only the int cannot tell apart two
     * sounds sharing a number.
     */
    int SOUND_CLICK = 1;
    int SOUND_BET_CHIPS = 2;
    int SOUND_ON_WIN = 3;
    int SOUND_ON_BUST = 4;
    int SOUND_ON_LOSS = 5;
    int SOUND_ON_PUSH = 6;
    int SOUND_BJ = 7;
    int SOUND_ON_CARD_FOLD = 8;
    int SOUND_ON_CARD_DEAL = 9;
    int SOUND_TIME_OUT = 10;
    int SOUND_BONUS_CHIPS_CREDIT = 11;
    int SOUND_SHUFFLE = 12;

    String FIRST_LOGIN = "first_login";

    String GUEST_OLD_ID = "guestOldId";

    // for Guest user
    String DEVICE_TOKEN = "deviceToken";

    // split data
    String SPLIT_POT_ID = ".split";
    String NORMAL_POT_ID = "";

    String IS_REGISTERED = "is_registered";

    String IS_THIS_APP_RATED = "is_this_app_rated";
    String APP_RATER_COUNT = "app_rater_count";
    String RATING_SUBMITTED = "rating_submitted";
    String PROPERTY_REG_ID = "registration_id";

    // in-app product ids
    String CHIPS_25K = "com.tormemex.blackjack.bag_4.99";
    String CHIPS_10K = "com.tormemex.blackjack.cup_2.99";
    String CHIPS_75K = "com.tormemex.blackjack.bucket_9.99";
    String CHIPS_250K = "com.tormemex.blackjack.chest_19.99";
    String CHIPS_900K = "com.tormemex.blackjack.vault_49.99";
    String CHIPS_2_5M = "com.tormemex.blackjack.pool_99.99";

    String FREE_CHIPS = "free_chips";
    String FREE_CHIPS_ACTIVITY = "free_chips_activity";
    String GAME_PLAY_ACTIVITY_OBJ = "game_play_activity_obj";

    String LAST_SHOWN_DAILY_BONUS = "last_shown_daily_bonus";

    /**
     * IS_BUYER and IS_EVER_USED are unprefixed, while EVER_PURCHASED uses the "uv." prefix.
     */
    String IS_BUYER = "is_buyer";
    String IS_EVER_USED = "is_ever_used";
    String EVER_PURCHASED = "uv.everPurchased";

    //advertise data
    String ADV_IN_GAME = "advInGame";
    /**
     * ADV_IN_GAME_FREQ shortens "Freq" to "Fq" in its value, "advInGameFq".
     */
    String ADV_IN_GAME_FREQ = "advInGameFq";
    String FILE_ACTIVE = "uv.isImageActive";
    String FILE_NAME= "uv.fileName";
    String HANDS_WON_SINCE_LAST_ADV = "hands_won_since_last_adv";
    String ADV_COVER = "advCover";

}
