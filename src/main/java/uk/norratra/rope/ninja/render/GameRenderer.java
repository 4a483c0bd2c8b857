/*
 * Draws the game with the OpenGL ES 1.0 API and turns touches into actions through a small screen
 * state machine held in `screen`. Each onDrawFrame clears the frame and draws the sky in screen
 * space. applyCamera then pushes a world transform, the world is drawn in world units, and that
 * transform is popped so menus, HUD and dialogs draw in a fixed 800x480 space. The GameWorld and
 * the colour and fade animations are then stepped, except while paused or on dialogs 3 and 4.
 * onTouch maps touches into the same 800x480 space, so onSurfaceChanged must run first. It
 * hit-tests the buttons of the current screen, switches screens, updates PlayerData and sends
 * messages such as "Save" through the ChangeNotifier that getTracker returns. Sprites are created
 * in the constructor but get textures only in onSurfaceCreated, which must run before the first
 * frame.
 */
package uk.norratra.rope.ninja.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import uk.norratra.rope.ninja.R;
import uk.norratra.rope.ninja.game.Backdrop;
import uk.norratra.rope.ninja.game.Barrage;
import uk.norratra.rope.ninja.game.Bubble;
import uk.norratra.rope.ninja.game.Camera;
import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Laser;
import uk.norratra.rope.ninja.game.Ninja;
import uk.norratra.rope.ninja.game.Orbit;
import uk.norratra.rope.ninja.game.Pickup;
import uk.norratra.rope.ninja.game.Projectile;
import uk.norratra.rope.ninja.game.Pulse;
import uk.norratra.rope.ninja.game.Rope;
import uk.norratra.rope.ninja.game.Rope2;
import uk.norratra.rope.ninja.game.Spawner;
import uk.norratra.rope.ninja.game.Swing;
import uk.norratra.rope.ninja.game.Target;
import uk.norratra.rope.ninja.game.TargetList;
import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.BodyTuning;
import uk.norratra.rope.ninja.game2.ChangeNotifier;
import uk.norratra.rope.ninja.game2.CircleButton;
import uk.norratra.rope.ninja.game2.DataHolder;
import uk.norratra.rope.ninja.game2.FilteredSprite;
import uk.norratra.rope.ninja.game2.HitBox;
import uk.norratra.rope.ninja.game2.PlainSprite;
import uk.norratra.rope.ninja.game2.PlayerData;
import uk.norratra.rope.ninja.game2.RectButton;
import uk.norratra.rope.ninja.game2.RoundButton;
import uk.norratra.rope.ninja.game2.SoundManager;
import uk.norratra.rope.ninja.sprite.BaseSprite;
import uk.norratra.rope.ninja.sprite.SpritePart;

public class GameRenderer implements GLSurfaceView.Renderer {

    /**
     * Frames counted down by updateIntro before the menu music starts; at 10 the music begins on
     * the tenth menu frame.
     */
    private int startDelay = 10;
    /**
     * Frames updateIntro waits after launching the player before readyToPlay turns on and the menu
     * buttons appear.
     */
    private int endDelay = 100;
    /**
     * Position of the last ACTION_UP in the 800x480 space. Only this position is used to decide
     * which button a tap hits.
     */
    private int tapX;
    private int tapY;

    /**
     * Ball currently browsed on shop page 1, as an index into ballSprites and the PlayerData
     * arrays. It starts as the equipped ball and keeps its value after leaving the shop, so it can
     * differ from PlayerData's selected index.
     */
    private int selectedBall;
    /**
     * Coin price of each boost pack, indexed by selectedPack. Index i also selects cannonGems[i]
     * and activeBoosts[i], and the array length bounds the wrap in onTouch.
     */
    private int[] packCosts;
    private Random random;

    private Context context;
    /**
     * Replaced with a new instance by restart, so no other object should keep a reference to the
     * old world.
     */
    private GameWorld game;

    /**
     * Menu, HUD and dialog buttons live in the 800x480 screen space because they are drawn and
     * hit-tested after the camera transform is popped.
     */
    private RoundButton shopButton;
    private RoundButton leaderboardButton;
    private RoundButton soundButton;
    private RoundButton infoButton;
    private RectButton presentButton;
    private RectButton playButton;
    private CircleButton backButton;

    private RoundButton prevButton;
    private RoundButton nextButton;
    /**
     * Slots shown before launch. The bonus slot's index 3 draws the grey gem and is passed to
     * handleTap; the upgrade slots use indexes 0 to 2, matching boost indexes in PlayerData.
     */
    private HitBox bonusSlot;
    private HitBox upgradeSlots[];
    private RoundButton pauseButton;
    private CircleButton shopBackButton;
    private RectButton shopActionButton;
    private RectButton resumeButton;
    private RectButton quitButton;
    private RoundButton watchAdButton;
    private RectButton okButton;
    private CircleButton declineButton;

    /**
     * Boost pack browsed on shop page 2; wraps between 0 and packCosts.length - 1.
     */
    private int selectedPack;

    /**
     * Live pointer position from ACTION_DOWN and ACTION_MOVE. Together with touchDown it draws
     * buttons in their pressed state while a finger rests on them.
     */
    private int touchX;
    private int touchY;
    private boolean touchDown;

    /**
     * Alpha of the night sky over the day sky, kept in 0 to 1 by updateNightFade.
     */
    private float nightFade;
    /**
     * Alpha of the tap hints and of the parachute icon on the HUD, driven by updateHintAlpha.
     */
    private float hintAlpha;

    /**
     * Current tint of the fill in drawTopBar, interpolated from darkColours by updateBarColour.
     */
    private float barR;
    private float barG;
    private float barB;
    /**
     * Frame counter within the current leg of the trail colour cycle; a leg ends when it reaches
     * fadeSteps.
     */
    private float fadeStep;
    private float fadeSteps = 30.0f;

    /**
     * Bar cycle counterpart of fadeStep; barDuration sets its leg length.
     */
    private float barStep;
    private float barDuration;
    /**
     * Indexes into darkColours for the start and end of the current bar colour leg.
     */
    private int barFrom;
    private int barTo;

    /**
     * Indexes into darkColours for the trail colour leg. Both start at 0, so the first leg holds
     * colour 0 for 30 frames before the cycle moves on to colour 1.
     */
    private int fadeFrom;
    private int fadeTo;


    /**
     * Trail tint used by drawSuperTrail. It stays 0 (black) until updateSuperColour first runs
     * with a record marker present.
     */
    private float superR;
    private float superG;
    private float superB;

    /**
     * While true, onDrawFrame stops stepping the world and applyCamera stops moving the camera,
     * but frames are still drawn.
     */
    private boolean paused;

    // 0 = categories, 1 = skins, 2 = gem packs
    private int shopPage;
    /**
     * On page 0, chooses between the skins category (0) and the gems category (1).
     */
    private int shopItemIndex;

    /**
     * Real surface size in pixels from onSurfaceChanged, used as divisors by touchXOf and
     * touchYOf. Until then both are 0 and touch coordinates are not usable.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Title fade-in. fadeSpeed starts at 0 and grows by 0.00002 each frame, so after n fade frames
     * fadeAlpha is about 0.00001·n·(n−1) and reaches 1 after roughly 317 frames.
     */
    private float fadeSpeed;
    private float fadeAlpha;

    private PlainSprite squareSprite;
    private FilteredSprite featheredSquare;

    private FilteredSprite titleSprite;
    private FilteredSprite buttonSprite;
    private FilteredSprite buttonPressedSprite;
    private FilteredSprite buttonWideSprite;
    private FilteredSprite buttonWidePressedSprite;
    private FilteredSprite roundButtonXSprite;
    private FilteredSprite roundButtonXPressedSprite;
    private FilteredSprite gamesControllerSprite;
    /**
     * Icons drawn on round buttons, indexed by the button's index: 0 left, 1 right, 2 shop, 3
     * leaderboards, 4 sound on, 5 sound off, 6 options, 7 play video, 8 pause, 9 info.
     */
    private FilteredSprite[] buttonIcons;
    /**
     * Labels for wide buttons. drawRectButton indexes this with the button's own index, and
     * drawRectButtonLabel with an index chosen by the caller.
     */
    private FilteredSprite[] buttonTexts;
    /**
     * Indexes 0 to 2 are the coloured gems of the three boost packs and bonus levels; index 3 is
     * the grey gem for the bonus slot.
     */
    private FilteredSprite[] cannonGems;
    private FilteredSprite cannonGemShadow;
    private FilteredSprite presentIcon;
    private FilteredSprite textCannonPower;
    private FilteredSprite shopPanel;
    private FilteredSprite[] speedLevelIcons;
    private FilteredSprite[] jumpLevelIcons;
    private FilteredSprite[] superLevelIcons;
    private FilteredSprite statsSpeed;
    private FilteredSprite statsJump;
    private FilteredSprite statsSuper;
    private FilteredSprite statsBoots;
    private FilteredSprite textYouHave;
    private FilteredSprite dialogSprite;
    private FilteredSprite titleOhNo;
    private FilteredSprite titleGameOver;
    private FilteredSprite presentOpen;
    private FilteredSprite presentClosed;
    private FilteredSprite textKeepPlaying;
    private FilteredSprite textWonPrize;
    private FilteredSprite skyDay;
    private FilteredSprite skyNight;
    private FilteredSprite bgForestLeft;
    private FilteredSprite bgForestRight;
    private FilteredSprite bgBeach;

    /**
     * Eight ball skins. The index is the same ball id used by PlayerData's owned and upgrade
     * arrays and by the player's ball index.
     */
    private FilteredSprite[] ballSprites;

    private FilteredSprite hookSprite;
    private FilteredSprite ropeSprite;
    private FilteredSprite parachuteSprite;
    private FilteredSprite guideArrow;
    private FilteredSprite guideArrowRed;
    private FilteredSprite textTap;

    private PlainSprite superBarBg;
    private PlainSprite superBarBorder;
    private FilteredSprite heartEmpty;
    private FilteredSprite heartFull;
    private FilteredSprite parachuteInfinite;
    private FilteredSprite letterM;
    private FilteredSprite letterMGrey;
    private FilteredSprite textNewRecord;

    private FilteredSprite scoreDots;
    private FilteredSprite[] scoreDigits;
    private FilteredSprite[] greyDigits;

    /**
     * The outer array has length 1, so every ball drawn by drawBall must report type 0. Subtypes 0
     * to 7 are filled and subtype 5 doubles as the counting-down look.
     */
    private FilteredSprite[][] gemSprites;
    /**
     * Indexed by a shot's type in drawGlows. Only entry 0 is created, and loadSprites skips the
     * null entries.
     */
    private FilteredSprite[] gemGlow;

    /**
     * Indexed by a part's kind and state in drawParts. Rows have different lengths, and unused
     * slots stay null, which loadSpriteGrid skips.
     */
    private FilteredSprite[][] decorSprites;

    private FilteredSprite[] trophyCloudSprites;
    private FilteredSprite[] trophySprites;

    private FilteredSprite exclamation;
    private FilteredSprite exclamationDark;
    private FilteredSprite reaperSprite;
    private FilteredSprite chopperBody;
    private FilteredSprite[] chopperRotors;
    private FilteredSprite chopperRotorRear;
    private FilteredSprite[] missiles;
    private FilteredSprite crosshair;
    private FilteredSprite pirateShip;
    private FilteredSprite cannonSprite;
    private FilteredSprite cannonball;
    private FilteredSprite pirateCrosshair;

    /**
     * Ten animation frames of the spinning coin, indexed by a coin target's phase. Frame 0 also
     * serves as the static coin icon next to prices and totals.
     */
    private FilteredSprite[] coinSprites;

    private FilteredSprite playSprite;
    private FilteredSprite ejectSprite;
    private FilteredSprite blackColour;

    /**
     * World point drawn at the centre (400, 240) of the virtual screen. applyCamera maps world x
     * to 400 + (x − cameraX)·scale.
     */
    private float cameraX;
    private float cameraY;
    /**
     * World-to-screen zoom. 0.5 shows 1600 by 960 world units on the 800x480 screen.
     */
    private float scale;

    /**
     * Carries string messages ("Save", "Review", "Exit", "Leaderboard", "Info") from publishEvent
     * to whatever observes it through getTracker.
     */
    private ChangeNotifier tracker;

    /**
     * Five RGB triples in 0 to 1. lightColours tints cloud parts, and darkColours feeds both
     * colour cycles.
     */
    private float lightColours[][];
    private float darkColours[][];

    // 0 = main menu, 1 = shop, 2 = in game, 3 = keep playing dialog,
    // 4 = game over dialog, 5 = prize dialog
    private int screen;

    /**
     * Set once by updateIntro so launch() runs a single time.
     */
    private boolean started;
    /**
     * Gates both drawing and tapping of the menu buttons. restart leaves it true, so later returns
     * to the menu skip the intro.
     */
    private boolean readyToPlay;

    /**
     * Builds the world, the buttons and every sprite object; no GL work happens here, since
     * textures need the GL context that onSurfaceCreated provides.
     */
    public GameRenderer(Context context) {
        this.cameraX = 350.0f;
        this.cameraY = -200.0f;
        this.scale = 0.5f;

        this.context = context;
        this.tracker = new ChangeNotifier();
        this.game = new GameWorld();
        // The world is stepped once with the starting camera x and scale before any frame is
        // drawn.
        this.game.step(cameraX, scale);

        // The shop opens on the ball that is currently equipped.
        this.selectedBall = DataHolder.getInstance().getPlayerData().getSelectedIndex();
        this.packCosts = new int[]{50, 125, 250};
        this.random = new Random();

        // Round buttons take an icon index into buttonIcons (2 is the shop icon, 3 leaderboards)
        // followed by their placement.
        this.shopButton = new RoundButton(2, 595, 435, 80);
        this.leaderboardButton = new RoundButton(3, 675, 435, 80);

        // The sound button starts on the icon matching the saved music setting: 4 when music is
        // on, 5 when it is off. onTouch swaps between the same two indexes.
        int soundIndex = (!DataHolder.getInstance().getPlayerData().isMusicEnabled())
            ? 5
            : 4;
        this.soundButton = new RoundButton(soundIndex, 755, 435, 80);

        this.infoButton = new RoundButton(9, 755, 355, 80);
        // drawRectButton uses these indexes as labels: 7 is "open", 0 "play", 2 "resume", 1
        // "exit". They must stay within buttonTexts.
        this.presentButton = new RectButton(7, 100, 380, 120, 60);
        this.playButton = new RectButton(0, 400, 220, 220, 110);
        this.backButton = new CircleButton(30, 450, 50);

        // Indexes here double as gem sprites and boost ids, so bonusSlot uses 3 (grey gem) and the
        // upgrade slots 0, 1, 2 line up with the three boost packs.
        this.bonusSlot = new HitBox(3, 250, 400, 100);
        this.upgradeSlots = new HitBox[3];
        this.upgradeSlots[0] = new HitBox(0, 350, 400, 100);
        this.upgradeSlots[1] = new HitBox(1, 450, 400, 100);
        this.upgradeSlots[2] = new HitBox(2, 550, 400, 100);

        this.prevButton = new RoundButton(0, 190, 425, 80);
        this.nextButton = new RoundButton(1, 610, 425, 80);
        this.shopBackButton = new CircleButton(590, 80, 60);
        // Index −1 is no valid label, so shopActionButton and okButton must always be drawn
        // through drawRectButtonLabel with an explicit label.
        this.shopActionButton = new RectButton(-1, 400, 425, 200, 100);
        this.pauseButton = new RoundButton(8, 35, 445, 60);
        this.resumeButton = new RectButton(2, 400, 180, 240, 120);
        this.quitButton = new RectButton(1, 400, 300, 240, 120);
        this.watchAdButton = new RoundButton(7, 400, 280, 80);
        this.okButton = new RectButton(-1, 400, 355, 180, 90);
        this.declineButton = new CircleButton(600, 150, 60);

        // Each sprite only records its drawable resource here; loadTexture in onSurfaceCreated
        // makes it drawable.
        this.squareSprite = new PlainSprite(R.drawable.square);
        this.featheredSquare = new FilteredSprite(R.drawable.feathered_square);

        this.titleSprite = new FilteredSprite(R.drawable.title);
        this.buttonSprite = new FilteredSprite(R.drawable.button);
        this.buttonPressedSprite = new FilteredSprite(R.drawable.button_pressed);
        this.buttonWideSprite = new FilteredSprite(R.drawable.button_wide);
        this.buttonWidePressedSprite = new FilteredSprite(R.drawable.button_wide_pressed);
        this.roundButtonXSprite = new FilteredSprite(R.drawable.button_round_x);
        this.roundButtonXPressedSprite = new FilteredSprite(R.drawable.button_round_x_pressed);
        this.gamesControllerSprite = new FilteredSprite(R.drawable.games_controller);

        // The order matters: round button indexes and the sound toggle's 4 and 5 refer to these
        // positions.
        this.buttonIcons = new FilteredSprite[10];
        this.buttonIcons[0] = new FilteredSprite(R.drawable.button_icon_arrow_left);
        this.buttonIcons[1] = new FilteredSprite(R.drawable.button_icon_arrow_right);
        this.buttonIcons[2] = new FilteredSprite(R.drawable.button_icon_shop);
        this.buttonIcons[3] = new FilteredSprite(R.drawable.button_icon_leaderboards);
        this.buttonIcons[4] = new FilteredSprite(R.drawable.button_icon_sound_on);
        this.buttonIcons[5] = new FilteredSprite(R.drawable.button_icon_sound_off);
        this.buttonIcons[6] = new FilteredSprite(R.drawable.button_icon_options);
        this.buttonIcons[7] = new FilteredSprite(R.drawable.button_icon_play_video);
        this.buttonIcons[8] = new FilteredSprite(R.drawable.button_icon_pause);
        this.buttonIcons[9] = new FilteredSprite(R.drawable.button_icon_i);

        // Shop and dialog code picks these by number: 3 select, 4 selected, 5 buy, 6 greyed buy, 7
        // open, 8 skins, 9 gems, 10 ok.
        this.buttonTexts = new FilteredSprite[11];
        this.buttonTexts[0] = new FilteredSprite(R.drawable.button_text_play);
        this.buttonTexts[1] = new FilteredSprite(R.drawable.button_text_exit);
        this.buttonTexts[2] = new FilteredSprite(R.drawable.button_text_resume);
        this.buttonTexts[3] = new FilteredSprite(R.drawable.button_text_select);
        this.buttonTexts[4] = new FilteredSprite(R.drawable.button_text_selected);
        this.buttonTexts[5] = new FilteredSprite(R.drawable.button_text_buy);
        this.buttonTexts[6] = new FilteredSprite(R.drawable.button_text_buy_grey);
        this.buttonTexts[7] = new FilteredSprite(R.drawable.button_text_open);
        this.buttonTexts[8] = new FilteredSprite(R.drawable.button_text_skins);
        this.buttonTexts[9] = new FilteredSprite(R.drawable.button_text_gems);
        this.buttonTexts[10] = new FilteredSprite(R.drawable.button_text_ok);

        // Grey is placed at index 3 so the coloured gems keep indexes 0 to 2, the same as the
        // boost pack indexes.
        this.cannonGems = new FilteredSprite[4];
        this.cannonGems[3] = new FilteredSprite(R.drawable.cannon_gem_grey);
        this.cannonGems[0] = new FilteredSprite(R.drawable.cannon_gem_green);
        this.cannonGems[1] = new FilteredSprite(R.drawable.cannon_gem_blue);
        this.cannonGems[2] = new FilteredSprite(R.drawable.cannon_gem_purple);

        this.cannonGemShadow = new FilteredSprite(R.drawable.cannon_gem_shadow);
        this.presentIcon = new FilteredSprite(R.drawable.present_icon);
        this.textCannonPower = new FilteredSprite(R.drawable.text_cannon_power);
        this.shopPanel = new FilteredSprite(R.drawable.shop_panel);

        // drawShop indexes each of these with a level minus 1, so upgrade levels must be 1 to 3.
        this.speedLevelIcons = new FilteredSprite[3];
        this.speedLevelIcons[0] = new FilteredSprite(R.drawable.stats_speed_level_one);
        this.speedLevelIcons[1] = new FilteredSprite(R.drawable.stats_speed_level_two);
        this.speedLevelIcons[2] = new FilteredSprite(R.drawable.stats_speed_level_three);

        this.jumpLevelIcons = new FilteredSprite[3];
        this.jumpLevelIcons[0] = new FilteredSprite(R.drawable.stats_jump_level_one);
        this.jumpLevelIcons[1] = new FilteredSprite(R.drawable.stats_jump_level_two);
        this.jumpLevelIcons[2] = new FilteredSprite(R.drawable.stats_jump_level_three);

        this.superLevelIcons = new FilteredSprite[3];
        this.superLevelIcons[0] = new FilteredSprite(R.drawable.stats_super_level_one);
        this.superLevelIcons[1] = new FilteredSprite(R.drawable.stats_super_level_two);
        this.superLevelIcons[2] = new FilteredSprite(R.drawable.stats_super_level_three);

        this.statsSpeed = new FilteredSprite(R.drawable.stats_speed);
        this.statsJump = new FilteredSprite(R.drawable.stats_jump);
        this.statsSuper = new FilteredSprite(R.drawable.stats_super);
        this.statsBoots = new FilteredSprite(R.drawable.stats_boots);

        this.textYouHave = new FilteredSprite(R.drawable.text_you_have);
        this.dialogSprite = new FilteredSprite(R.drawable.dialog);
        this.titleOhNo = new FilteredSprite(R.drawable.dialog_title_oh_no);
        this.titleGameOver = new FilteredSprite(R.drawable.dialog_title_game_over);

        this.presentOpen = new FilteredSprite(R.drawable.present_open);
        this.presentClosed = new FilteredSprite(R.drawable.present_closed);
        this.textKeepPlaying = new FilteredSprite(R.drawable.text_keep_playing);
        this.textWonPrize = new FilteredSprite(R.drawable.text_won_prize);

        this.skyDay = new FilteredSprite(R.drawable.sky_day);
        this.skyNight = new FilteredSprite(R.drawable.sky_night);
        this.bgForestLeft = new FilteredSprite(R.drawable.bg_forest_left);
        this.bgForestRight = new FilteredSprite(R.drawable.bg_forest_right);
        this.bgBeach = new FilteredSprite(R.drawable.bg_beach);

        this.ballSprites = new FilteredSprite[8];
        this.ballSprites[0] = new FilteredSprite(R.drawable.ball_ninja);
        this.ballSprites[1] = new FilteredSprite(R.drawable.ball_base);
        this.ballSprites[2] = new FilteredSprite(R.drawable.ball_basket);
        this.ballSprites[3] = new FilteredSprite(R.drawable.ball_bowling);
        this.ballSprites[4] = new FilteredSprite(R.drawable.ball_foot);
        this.ballSprites[5] = new FilteredSprite(R.drawable.ball_pool);
        this.ballSprites[6] = new FilteredSprite(R.drawable.ball_volley);
        this.ballSprites[7] = new FilteredSprite(R.drawable.ball_coin);

        this.hookSprite = new FilteredSprite(R.drawable.hook);
        this.ropeSprite = new FilteredSprite(R.drawable.rope);
        this.parachuteSprite = new FilteredSprite(R.drawable.parachute);
        this.guideArrow = new FilteredSprite(R.drawable.guide_arrow);
        this.guideArrowRed = new FilteredSprite(R.drawable.guide_arrow_red);
        this.textTap = new FilteredSprite(R.drawable.text_tap);

        this.superBarBg = new PlainSprite(R.drawable.super_bar_bg);
        this.superBarBorder = new PlainSprite(R.drawable.super_bar_border);
        this.heartEmpty = new FilteredSprite(R.drawable.heart_empty);
        this.heartFull = new FilteredSprite(R.drawable.heart_full);
        this.parachuteInfinite = new FilteredSprite(R.drawable.parachute_infinite);
        this.letterM = new FilteredSprite(R.drawable.letter_m);
        this.letterMGrey = new FilteredSprite(R.drawable.letter_m_grey);
        this.textNewRecord = new FilteredSprite(R.drawable.text_new_record);

        this.scoreDots = new FilteredSprite(R.drawable.score_dots);

        // Indexed by the numeric value of each decimal digit, so position i holds digit i.
        this.scoreDigits = new FilteredSprite[10];
        this.scoreDigits[0] = new FilteredSprite(R.drawable.score_0);
        this.scoreDigits[1] = new FilteredSprite(R.drawable.score_1);
        this.scoreDigits[2] = new FilteredSprite(R.drawable.score_2);
        this.scoreDigits[3] = new FilteredSprite(R.drawable.score_3);
        this.scoreDigits[4] = new FilteredSprite(R.drawable.score_4);
        this.scoreDigits[5] = new FilteredSprite(R.drawable.score_5);
        this.scoreDigits[6] = new FilteredSprite(R.drawable.score_6);
        this.scoreDigits[7] = new FilteredSprite(R.drawable.score_7);
        this.scoreDigits[8] = new FilteredSprite(R.drawable.score_8);
        this.scoreDigits[9] = new FilteredSprite(R.drawable.score_9);

        this.greyDigits = new FilteredSprite[10];
        this.greyDigits[0] = new FilteredSprite(R.drawable.grey_0);
        this.greyDigits[1] = new FilteredSprite(R.drawable.grey_1);
        this.greyDigits[2] = new FilteredSprite(R.drawable.grey_2);
        this.greyDigits[3] = new FilteredSprite(R.drawable.grey_3);
        this.greyDigits[4] = new FilteredSprite(R.drawable.grey_4);
        this.greyDigits[5] = new FilteredSprite(R.drawable.grey_5);
        this.greyDigits[6] = new FilteredSprite(R.drawable.grey_6);
        this.greyDigits[7] = new FilteredSprite(R.drawable.grey_7);
        this.greyDigits[8] = new FilteredSprite(R.drawable.grey_8);
        this.greyDigits[9] = new FilteredSprite(R.drawable.grey_9);

        // Only row 0 exists; entries 8 and 9 stay null.
        this.gemSprites = new FilteredSprite[1][10];
        this.gemSprites[0][0] = new FilteredSprite(R.drawable.gem_1_red);
        this.gemSprites[0][1] = new FilteredSprite(R.drawable.gem_1_green);
        this.gemSprites[0][2] = new FilteredSprite(R.drawable.gem_1_purple);
        this.gemSprites[0][3] = new FilteredSprite(R.drawable.gem_1_yellow);
        this.gemSprites[0][4] = new FilteredSprite(R.drawable.gem_1_blue);
        this.gemSprites[0][5] = new FilteredSprite(R.drawable.gem_1_black);
        this.gemSprites[0][6] = new FilteredSprite(R.drawable.gem_1_rainbow);
        this.gemSprites[0][7] = new FilteredSprite(R.drawable.coin_0);

        this.gemGlow = new FilteredSprite[3];
        this.gemGlow[0] = new FilteredSprite(R.drawable.gem_1_glow);

        // Allocates ten rows of length 1. Rows with several frames are replaced by longer arrays;
        // rows 2 and 3 reuse the preallocated single slot.
        this.decorSprites = new FilteredSprite[10][1];
        this.decorSprites[0] = new FilteredSprite[7];
        this.decorSprites[0][0] = new FilteredSprite(R.drawable.cloud_0);
        this.decorSprites[0][1] = new FilteredSprite(R.drawable.cloud_1);
        this.decorSprites[0][2] = new FilteredSprite(R.drawable.cloud_2);
        this.decorSprites[0][3] = new FilteredSprite(R.drawable.cloud_3);
        this.decorSprites[0][4] = new FilteredSprite(R.drawable.cloud_4);
        this.decorSprites[0][5] = new FilteredSprite(R.drawable.cloud_5);
        this.decorSprites[0][6] = new FilteredSprite(R.drawable.cloud_6);

        this.decorSprites[1] = new FilteredSprite[2];
        this.decorSprites[1][0] = new FilteredSprite(R.drawable.rocket_0);
        this.decorSprites[1][1] = new FilteredSprite(R.drawable.rocket_1);

        this.decorSprites[2][0] = new FilteredSprite(R.drawable.gem_rope_vert);

        this.decorSprites[3][0] = new FilteredSprite(R.drawable.gem_rope_horiz);

        this.decorSprites[4] = new FilteredSprite[2];
        this.decorSprites[4][0] = new FilteredSprite(R.drawable.ghost_left);
        this.decorSprites[4][1] = new FilteredSprite(R.drawable.ghost_right);

        this.decorSprites[5] = new FilteredSprite[2];
        this.decorSprites[5][0] = new FilteredSprite(R.drawable.bomb_black);
        this.decorSprites[5][1] = new FilteredSprite(R.drawable.bomb_red);

        this.decorSprites[6] = new FilteredSprite[2];
        this.decorSprites[6][0] = new FilteredSprite(R.drawable.skull_off);
        this.decorSprites[6][1] = new FilteredSprite(R.drawable.skull_on);

        this.decorSprites[7] = new FilteredSprite[2];
        this.decorSprites[7][0] = new FilteredSprite(R.drawable.coin_bag_0);
        this.decorSprites[7][1] = new FilteredSprite(R.drawable.coin_bag_1);

        // Index 0 bronze, 1 silver, 2 gold. This matches the order of getTopScores in
        // drawTrophyCounts and the pulse index in drawRecordBanner.
        this.trophyCloudSprites = new FilteredSprite[3];
        this.trophyCloudSprites[0] = new FilteredSprite(R.drawable.trophy_cloud_bronze);
        this.trophyCloudSprites[1] = new FilteredSprite(R.drawable.trophy_cloud_silver);
        this.trophyCloudSprites[2] = new FilteredSprite(R.drawable.trophy_cloud_gold);

        this.trophySprites = new FilteredSprite[3];
        this.trophySprites[0] = new FilteredSprite(R.drawable.trophy_bronze);
        this.trophySprites[1] = new FilteredSprite(R.drawable.trophy_silver);
        this.trophySprites[2] = new FilteredSprite(R.drawable.trophy_gold);

        this.exclamation = new FilteredSprite(R.drawable.exclaimation);
        this.exclamationDark = new FilteredSprite(R.drawable.exclaimation_dark);
        this.reaperSprite = new FilteredSprite(R.drawable.reaper);
        this.chopperBody = new FilteredSprite(R.drawable.chopper_body);

        this.chopperRotors = new FilteredSprite[2];
        this.chopperRotors[0] = new FilteredSprite(R.drawable.chopper_rotor_0);
        this.chopperRotors[1] = new FilteredSprite(R.drawable.chopper_rotor_1);

        this.chopperRotorRear = new FilteredSprite(R.drawable.chopper_rotor_rear);

        this.missiles = new FilteredSprite[2];
        this.missiles[0] = new FilteredSprite(R.drawable.missile_0);
        this.missiles[1] = new FilteredSprite(R.drawable.missile_1);

        this.crosshair = new FilteredSprite(R.drawable.crosshair);
        this.pirateShip = new FilteredSprite(R.drawable.pirate_ship);
        this.cannonSprite = new FilteredSprite(R.drawable.cannon);
        this.cannonball = new FilteredSprite(R.drawable.cannonball);
        this.pirateCrosshair = new FilteredSprite(R.drawable.pirate_crosshair);

        this.coinSprites = new FilteredSprite[10];
        this.coinSprites[0] = new FilteredSprite(R.drawable.coin_0);
        this.coinSprites[1] = new FilteredSprite(R.drawable.coin_1);
        this.coinSprites[2] = new FilteredSprite(R.drawable.coin_2);
        this.coinSprites[3] = new FilteredSprite(R.drawable.coin_3);
        this.coinSprites[4] = new FilteredSprite(R.drawable.coin_4);
        this.coinSprites[5] = new FilteredSprite(R.drawable.coin_5);
        this.coinSprites[6] = new FilteredSprite(R.drawable.coin_6);
        this.coinSprites[7] = new FilteredSprite(R.drawable.coin_7);
        this.coinSprites[8] = new FilteredSprite(R.drawable.coin_8);
        this.coinSprites[9] = new FilteredSprite(R.drawable.coin_9);

        // Both colour tables must be filled before the first frame, because initDarkColours also
        // sets the starting bar tint and drawParts reads lightColours.
        initLightColours();
        initDarkColours();

        this.playSprite = new FilteredSprite(R.drawable.play);
        this.ejectSprite = new FilteredSprite(R.drawable.eject);
        this.blackColour = new FilteredSprite(R.drawable.black_colour);
    }

    /**
     * While any record marker exists, cycles the trail colour through darkColours 0→1→2→3→4→0,
     * spending fadeSteps (30) frames per leg plus one frame to advance to the next pair. With no
     * markers, the colour freezes where it is.
     */
    private void updateSuperColour() {
        if(game.getRecordMarkers().size() > 0) {
            // Each leg advances fadeStep before interpolating, so the last frame of a leg
            // (fadeStep 30) lands exactly on the target colour. The extra frame in the else branch
            // leaves the colour unchanged.
            if(fadeStep < fadeSteps) {
                fadeStep++;
                // From colour 0 to colour 1 at fadeStep 15: R = 1.0 + (0.765 − 1.0)/30·15 ≈ 0.882;
                // likewise G ≈ 0.616 and B ≈ 0.486, the midpoint of the two.
                superR = darkColours[fadeFrom][0] + ((darkColours[fadeTo][0] - darkColours[fadeFrom][0]) / fadeSteps) * fadeStep;
                superG = darkColours[fadeFrom][1] + ((darkColours[fadeTo][1] - darkColours[fadeFrom][1]) / fadeSteps) * fadeStep;
                superB = darkColours[fadeFrom][2] + ((darkColours[fadeTo][2] - darkColours[fadeFrom][2]) / fadeSteps) * fadeStep;
            } else {
                // Wrapping after index 4 keeps both indexes inside the five-row darkColours table.
                fadeFrom = fadeTo;
                fadeTo = fadeFrom + 1;
                if(fadeTo > 4) {
                    fadeTo = 0;
                }
                fadeStep = 0.0f;
            }
        }
    }

    /**
     * Same cycle as the trail colour, but over barDuration frames and only while the player is
     * busy. Otherwise it snaps back to colour 1. The result tints the bar in drawTopBar.
     */
    private void updateBarColour() {
        if(game.getPlayer().isBusy()) {
            if(barStep < barDuration) {
                barStep++;
                barR = darkColours[barFrom][0] + ((darkColours[barTo][0] - darkColours[barFrom][0]) / barDuration) * barStep;
                barG = darkColours[barFrom][1] + ((darkColours[barTo][1] - darkColours[barFrom][1]) / barDuration) * barStep;
                barB = darkColours[barFrom][2] + ((darkColours[barTo][2] - darkColours[barFrom][2]) / barDuration) * barStep;
            } else {
                barFrom = barTo;
                barTo = barFrom + 1;
                if(barTo > 4) {
                    barTo = 0;
                }
                barStep = 0.0f;
            }
        } else {
            resetBarColour();
        }
    }

    /**
     * Puts the bar back on colour 1, heading to colour 2, with the leg counter at 0.
     */
    private void resetBarColour() {
        // Skips the work when the bar is already at rest on colour 1. It runs every frame while
        // the player is not busy, so this keeps those frames cheap.
        if(barFrom != 1 || barStep > 0) {
            barFrom = 1;
            barTo = barFrom + 1;
            if(barTo > 5) {
                barTo = 0;
            }
            barR = darkColours[1][0];
            barG = darkColours[1][1];
            barB = darkColours[1][2];
            barStep = 0.0f;
        }
    }

    /**
     * Index 4 is filled first, but the assignment order does not matter; all five rows must be set
     * before drawParts tints a cloud with them.
     */
    private void initLightColours() {
        lightColours = new float[5][3];
        lightColours[4][0] = toUnit(234.0f);
        lightColours[4][1] = toUnit(253.0f);
        lightColours[4][2] = toUnit(255.0f);

        lightColours[1][0] = toUnit(252.0f);
        lightColours[1][1] = toUnit(255.0f);
        lightColours[1][2] = toUnit(218.0f);

        lightColours[2][0] = toUnit(251.0f);
        lightColours[2][1] = toUnit(226.0f);
        lightColours[2][2] = toUnit(255.0f);

        lightColours[0][0] = toUnit(255.0f);
        lightColours[0][1] = toUnit(239.0f);
        lightColours[0][2] = toUnit(244.0f);

        lightColours[3][0] = toUnit(255.0f);
        lightColours[3][1] = toUnit(250.0f);
        lightColours[3][2] = toUnit(224.0f);
    }

    /**
     * Also sets barDuration and the initial bar colour. resetBarColour reads darkColours, so it
     * has to run after the table is filled.
     */
    private void initDarkColours() {
        darkColours = new float[5][3];

        darkColours[4][0] = toUnit(79.0f);
        darkColours[4][1] = toUnit(220.0f);
        darkColours[4][2] = toUnit(255.0f);

        darkColours[1][0] = toUnit(195.0f);
        darkColours[1][1] = toUnit(233.0f);
        darkColours[1][2] = toUnit(60.0f);

        darkColours[2][0] = toUnit(181.0f);
        darkColours[2][1] = toUnit(40.0f);
        darkColours[2][2] = toUnit(233.0f);

        darkColours[0][0] = toUnit(255.0f);
        darkColours[0][1] = toUnit(81.0f);
        darkColours[0][2] = toUnit(188.0f);

        darkColours[3][0] = toUnit(255.0f);
        darkColours[3][1] = toUnit(194.0f);
        darkColours[3][2] = toUnit(72.0f);

        // 12 frames per colour leg of the bar cycle.
        barDuration = 12.0f;
        // Starts the bar on darkColours[1]; the table above must already be filled.
        resetBarColour();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The depth buffer is cleared as well, although depth testing is off and draw order alone
        // decides layering.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Resets the modelview matrix each frame. Without it, the previous frame's transforms
        // would add up.
        gl.glLoadIdentity();

        // The sky is drawn before applyCamera, so it fills the 800x480 screen and does not scroll
        // with the world.
        drawSky(gl);
        // applyCamera pushes a matrix that stays on the stack while the world is drawn. The pop
        // that follows must pair with it, or every overlay would draw in world space.
        applyCamera(gl);
        drawGameWorld(gl);

        gl.glPopMatrix();

        // These are separate ifs, not an else chain. A screen change made in an earlier branch is
        // drawn by a later branch in the same frame; at game over, for example, the HUD and the
        // new dialog both appear.
        if(screen == 0) {
            updateIntro();
            drawMenu(gl);
        }

        if(screen == 1) {
            drawShop(gl);
        }

        if(screen == 2) {
            drawGameHud(gl);

            // At game over, the keep-playing offer (screen 3) appears only when the run has not
            // been restarted and a rewarded video is ready. Otherwise the bonus roll and distance
            // save run here and the game-over dialog (screen 4) follows.
            if(game.isGameOver()) {
                if(!game.isRestarted() && AdManager.getInstance().isRewardedVideoReady()) {
                    screen = 3;
                } else {
                    game.rollBonusOnDistance();
                    game.saveDistance();
                    screen = 4;
                }
            }

            if(paused) {
                drawPauseOverlay(gl);
            }
        }

        if(screen == 3) {
            drawKeepPlayingDialog(gl);
        }

        if(screen == 4) {
            drawGameOverDialog(gl);
        }

        if(screen == 5) {
            drawPrizeDialog(gl);
        }

        // The world and all animations freeze while paused and on dialogs 3 and 4. On the menu,
        // shop and prize dialog they keep running, so the world moves behind those screens.
        if(!paused) {
            if(screen != 3 && screen != 4) {
                game.step(cameraX, scale);
                updateBarColour();
                updateSuperColour();
                updateNightFade();
                updateHintAlpha();
            }
        }
    }

    /**
     * The prize dialog after opening the timed present from the menu. Its ok button only returns
     * to the menu.
     */
    private void drawPrizeDialog(GL10 gl) {
        drawSprite(gl, this.dialogSprite, 400, 240, 600, 300);
        drawSprite(gl, this.textWonPrize, 480, 260, 200, 100);
        drawSpriteSized(gl, this.presentOpen, 310, 230, 180);

        // Bonus type 1 shows a gem, so getBonusLevel must index cannonGems (0 to 3). Type 0 shows
        // a coin amount. Any other type shows just the open present.
        if(game.getBonusType() == 1) {
            drawSpriteSized(gl, this.cannonGems[game.getBonusLevel()], 310, 210, 80);
        } else if(game.getBonusType() == 0) {
            drawCenteredCoins(gl, game.getBonusAmount(), 310, 210, 35);
        }

        drawRectButtonLabel(gl, this.okButton, 10);
    }

    /**
     * Snaps to full alpha while the run is short of 100, then fades by 0.02 per frame, which takes
     * about 50 frames.
     */
    private void updateHintAlpha() {
        if(game.isShortRun()) {
            if(hintAlpha < 1.0f) {
                hintAlpha = 1.0f;
            }
        } else {
            if(hintAlpha > 0) {
                hintAlpha -= 0.02f;
            }
        }
    }

    /**
     * Offers another chance: watchAdButton asks AdManager for a rewarded video, and declineButton
     * moves on to the game-over dialog.
     */
    private void drawKeepPlayingDialog(GL10 gl) {
        drawSprite(gl, this.dialogSprite, 400, 240, 600, 300);
        drawSprite(gl, this.titleOhNo, 400, 135, 300, 75);
        drawSprite(gl, this.textKeepPlaying, 400, 210, 300, 75);

        drawRoundButton(gl, this.watchAdButton);
        drawCircleButton(gl, this.declineButton);
    }

    /**
     * Works in two stages. While the bonus is unopened it shows a closed present and an "open"
     * label; once isBonusUsed is true it shows the prize and an "ok" label that restarts.
     */
    private void drawGameOverDialog(GL10 gl) {
        drawSprite(gl, this.dialogSprite, 400, 240, 600, 300);
        drawSprite(gl, this.titleGameOver, 400, 135, 300, 75);
        drawSprite(gl, this.textWonPrize, 480, 260, 200, 100);

        if(!game.isBonusUsed()) {
            drawSpriteSized(gl, this.presentClosed, 310, 230, 180);
            drawRectButtonLabel(gl, this.okButton, 7);
        } else {
            drawSpriteSized(gl, this.presentOpen, 310, 230, 180);

            if(game.getBonusType() == 1) {
                drawSpriteSized(gl, this.cannonGems[game.getBonusLevel()], 310, 210, 80);
            } else if(game.getBonusType() == 0) {
                drawCenteredCoins(gl, game.getBonusAmount(), 310, 210, 35);
            }

            drawRectButtonLabel(gl, this.okButton, 10);
        }
    }

    /**
     * Goes back to the menu with a fresh world. startDelay, started and readyToPlay are not reset,
     * so the intro does not run again and the menu buttons show right away.
     */
    private void restart(boolean adPlayed) {
        this.screen = 0;
        this.game = new GameWorld();
        this.game.step(cameraX, scale);
        // A save is requested on every restart.
        publishEvent("Save");

        // Quitting from the pause menu passes true. A run closed through the game-over dialog
        // passes false and so also sends "Review".
        if(!adPlayed) {
            publishEvent("Review");
        }
    }

    /**
     * Draws one of three shop pages and picks the action button's label from the page and the
     * player's data. onTouch repeats the same decisions when that button is tapped.
     */
    private void drawShop(GL10 gl) {
        drawSpriteSized(gl, this.shopPanel, 400, 240, 550);

        drawRoundButton(gl, this.prevButton);
        drawRoundButton(gl, this.nextButton);
        drawCircleButton(gl, this.shopBackButton);

        // This local selectedBall is the equipped ball, while this.selectedBall is the one being
        // browsed. The two are compared below.
        PlayerData playerData = DataHolder.getInstance().getPlayerData();
        int selectedBall = playerData.getSelectedIndex();
        int coins = playerData.getCoins();
        BodyTuning[] upgrades = playerData.getUpgrades();
        boolean[] ownedBalls = playerData.getOwnedBalls();
        int[] activeBoosts = playerData.getActiveBoosts();
        int actionButton = 0;

        // Page 0 shows one of two categories: three sample balls for skins (label 8) or three gems
        // for boost packs (label 9).
        if(this.shopPage == 0) {
            if(this.shopItemIndex == 0) {
                drawSpriteSized(gl, this.ballSprites[0], 300, 220, 125);
                drawSpriteSized(gl, this.ballSprites[2], 400, 300, 125);
                drawSpriteSized(gl, this.ballSprites[4], 500, 220, 125);
                actionButton = 8;
            } else if(this.shopItemIndex == 1) {
                drawSpriteSized(gl, this.cannonGems[0], 300, 300, 150);
                drawSpriteSized(gl, this.cannonGems[1], 400, 220, 150);
                drawSpriteSized(gl, this.cannonGems[2], 500, 300, 150);
                actionButton = 9;
            }
        } else if(this.shopPage == 1) {
            drawSpriteSized(gl, this.ballSprites[this.selectedBall], 300, 200, 150);

            // A price is shown only for balls not yet owned, in yellow digits; the colour is reset
            // to white so later draws are not tinted.
            if(!ownedBalls[this.selectedBall]) {
                drawSpriteSized(gl, this.coinSprites[0], 405, 200, 50);
                gl.glColor4f(0.992f, 0.933f, 0.306f, 1);
                drawNumber(gl, 450, 200, 50, upgrades[this.selectedBall].getCost(), false);
                gl.glColor4f(1, 1, 1, 1);
            }

            // Each stat is three sprites drawn into one transform: the boots backdrop, the level
            // icon for the ball's level, then the stat's label on top.
            gl.glPushMatrix();
            gl.glTranslatef(275, 320, 0);
            gl.glScalef(120, 120, 0);
            this.statsBoots.draw(gl);
            this.speedLevelIcons[upgrades[this.selectedBall].getSpeedLevel() - 1].draw(gl);
            this.statsSpeed.draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(400, 320, 0);
            gl.glScalef(120, 120, 0);
            this.statsBoots.draw(gl);
            this.jumpLevelIcons[upgrades[this.selectedBall].getJumpLevel() - 1].draw(gl);
            this.statsJump.draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(525, 320, 0);
            gl.glScalef(120, 120, 0);
            this.statsBoots.draw(gl);
            this.superLevelIcons[upgrades[this.selectedBall].getSuperLevel() - 1].draw(gl);
            this.statsSuper.draw(gl);
            gl.glPopMatrix();

            // Browsing the equipped ball shows "selected" (4), an owned ball "select" (3), an
            // affordable one "buy" (5), and any other a greyed "buy" (6).
            if(this.selectedBall == selectedBall) {
                actionButton = 4;
            } else if(ownedBalls[this.selectedBall]) {
                actionButton = 3;
            } else if(coins >= upgrades[this.selectedBall].getCost()) {
                actionButton = 5;
            } else {
                actionButton = 6;
            }

            drawCoinCount(gl);
        } else if(this.shopPage == 2) {
            // Page 2 shows the pack's gem, its price in yellow and how many of that boost the
            // player holds in cyan.
            drawSpriteSized(gl, this.cannonGems[selectedPack], 300, 200, 150);

            drawSprite(gl, this.textYouHave, 350, 340, 320, 80);
            drawSpriteSized(gl, this.coinSprites[0], 405, 200, 50);
            gl.glColor4f(0.992f, 0.933f, 0.306f, 1);
            drawNumber(gl, 450, 200, 50, packCosts[selectedPack], false);
            gl.glColor4f(0, 0.894f, 1, 1);
            drawNumber(gl, 490, 340, 50, activeBoosts[selectedPack], false);
            gl.glColor4f(1, 1, 1, 1);

            // "buy" when the player can pay for the pack, greyed "buy" otherwise.
            if(coins >= packCosts[selectedPack]) {
                actionButton = 5;
            } else {
                actionButton = 6;
            }

            drawCoinCount(gl);
        }

        drawRectButtonLabel(gl, this.shopActionButton, actionButton);
    }

    /**
     * Runs only on the menu and moves through four phases, one step per frame: the start delay
     * (music starts as it hits 0), the title fade, the single player launch, then the end delay.
     * From the first menu frame that is about 10 + 317 + 1 + 100 ≈ 428 frames before readyToPlay.
     */
    private void updateIntro() {
        if(startDelay > 0) {
            startDelay--;

            if(startDelay == 0) {
                SoundManager.getInstance().playMusic();
            }
        } else if(fadeAlpha < 1.0f) {
            fadeAlpha += fadeSpeed;
            fadeSpeed += 0.00002;
        } else if(!started) {
            started = true;
            game.getPlayer().launch();
        } else if(endDelay > 0) {
            endDelay--;

            if(endDelay == 0) {
                readyToPlay = true;
            }
        }
    }

    /**
     * The icon is drawn in the same scaled transform as the button body, so it sizes with the
     * button.
     */
    private void drawRoundButton(GL10 gl, RoundButton button) {
        float cx = button.getCenterX();
        float cy = button.getCenterY();
        float size = button.getSize();

        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(size, size, 0);

        // Uses the live pointer, not the last tap, so the button shows as pressed while the finger
        // is held on it and springs back once it moves off.
        if(touchDown && button.containsPoint(touchX, touchY)) {
            this.buttonPressedSprite.draw(gl);
        } else {
            this.buttonSprite.draw(gl);
        }

        // The button's index must be in 0 to 9, the range of buttonIcons.
        this.buttonIcons[button.getIndex()].draw(gl);
        gl.glPopMatrix();
    }

    /**
     * The label comes from the button's own index, so this is only for buttons whose index is a
     * valid buttonTexts position.
     */
    private void drawRectButton(GL10 gl, RectButton button) {
        float cx = button.getCenterX();
        float cy = button.getCenterY();
        float width = button.getWidth();
        float height = button.getHeight();

        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(width, height, 0);

        if(touchDown && button.containsPoint(touchX, touchY)) {
            this.buttonWidePressedSprite.draw(gl);
        } else {
            this.buttonWideSprite.draw(gl);
        }

        this.buttonTexts[button.getIndex()].draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Lets the caller choose the label for buttons whose text depends on state, such as the shop
     * action and dialog ok buttons.
     */
    private void drawRectButtonLabel(GL10 gl, RectButton button, int label) {
        float cx = button.getCenterX();
        float cy = button.getCenterY();
        float width = button.getWidth();
        float height = button.getHeight();

        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(width, height, 0);

        if(touchDown && button.containsPoint(touchX, touchY)) {
            this.buttonWidePressedSprite.draw(gl);
        } else {
            this.buttonWideSprite.draw(gl);
        }

        this.buttonTexts[label].draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Scaled by radius and drawn with the X sprite only; circle buttons carry no icon.
     */
    private void drawCircleButton(GL10 gl, CircleButton button) {
        float cx = button.getCenterX();
        float cy = button.getCenterY();
        float size = button.getRadius();

        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(size, size, 0);

        if(touchDown && button.containsPoint(touchX, touchY)) {
            this.roundButtonXPressedSprite.draw(gl);
        } else {
            this.roundButtonXSprite.draw(gl);
        }

        gl.glPopMatrix();
    }

    /**
     * Draws the gem for the slot's index with no pressed state; the bonus slot's index 3 gives the
     * grey gem.
     */
    private void drawBoostSlot(GL10 gl, HitBox slot) {
        float cx = slot.getCenterX();
        float cy = slot.getCenterY();
        float size = slot.getSize();

        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(size, size, 0);

        this.cannonGems[slot.getIndex()].draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Every helper wraps its transforms in push and pop, so the caller's matrix is left as it was.
     */
    private void drawSprite(GL10 gl, FilteredSprite sprite, float cx, float cy, float width, float height) {
        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(width, height, 0);
        sprite.draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Square variant of drawSprite, using one size for both axes.
     */
    private void drawSpriteSized(GL10 gl, FilteredSprite sprite, float cx, float cy, float size) {
        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0);
        gl.glScalef(size, size, 0);
        sprite.draw(gl);
        gl.glPopMatrix();
    }

    /**
     * The title fades in with fadeAlpha; the colour is reset to opaque white afterwards so the
     * buttons below are not faded too.
     */
    private void drawMenu(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(110, 100, 0);
        gl.glScalef(200, 200, 0);
        gl.glColor4f(1, 1, 1, fadeAlpha);
        titleSprite.draw(gl);
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();

        // Buttons are drawn only once readyToPlay is set; onTouch ignores menu taps until then as
        // well.
        if(readyToPlay) {
            drawTrophyCounts(gl);
            drawRoundButton(gl, this.shopButton);
            int selected = DataHolder.getInstance().getPlayerData().getSelectedIndex();
            // The equipped ball sits one button size above the shop button's centre, acting as its
            // badge.
            drawSpriteSized(gl, ballSprites[selected], shopButton.getCenterX(), shopButton.getCenterY() - shopButton.getSize(), shopButton.getSize());
            drawRoundButton(gl, this.leaderboardButton);
            drawSpriteSized(gl, gamesControllerSprite, leaderboardButton.getCenterX(), leaderboardButton.getCenterY() - (leaderboardButton.getSize() * 0.88f), leaderboardButton.getSize() * 0.8f);
            drawRoundButton(gl, this.soundButton);
            drawRoundButton(gl, this.infoButton);
            drawRectButton(gl, this.playButton);
            drawCircleButton(gl, this.backButton);
            drawPresent(gl);
        }
    }

    /**
     * Shows the countdown until the timer expires, then the open button. onTouch applies the same
     * condition.
     */
    private void drawPresent(GL10 gl) {
        drawSpriteSized(gl, this.presentIcon, 100, 295, 120);
        if(!DataHolder.getInstance().getPlayerData().isExpired()) {
            drawTimer(gl, 48, 375, 32);
        } else {
            drawRectButton(gl, this.presentButton);
        }
    }

    /**
     * Draws one row per trophy tier the player holds, gold at y 40 down to bronze at y 160, each
     * count tinted in its tier's colour. Tiers with a count of 0 are skipped, which leaves a gap
     * in the column.
     */
    private void drawTrophyCounts(GL10 gl) {
        int[] ranks = DataHolder.getInstance().getPlayerData().getTopScores();

        if(ranks[2] > 0) {
            drawSpriteSized(gl, this.trophySprites[2], 600, 40, 60);
            gl.glColor4f(toUnit(242.0f), toUnit(220.0f), toUnit(101.0f), 1);
            drawNumber(gl, 650, 40, 40, ranks[2], true);
            gl.glColor4f(1, 1, 1, 1);
        }

        if(ranks[1] > 0) {
            drawSpriteSized(gl, this.trophySprites[1], 600, 100, 60);
            gl.glColor4f(toUnit(215.0f), toUnit(215.0f), toUnit(215.0f), 1);
            drawNumber(gl, 650, 100, 40, ranks[1], true);
            gl.glColor4f(1, 1, 1, 1);
        }

        if(ranks[0] > 0) {
            drawSpriteSized(gl, this.trophySprites[0], 600, 160, 60);
            gl.glColor4f(toUnit(221.0f), toUnit(187.0f), toUnit(141.0f), 1);
            drawNumber(gl, 650, 160, 40, ranks[0], true);
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    /**
     * Culls against the visible world rectangle, which reaches 400/scale to either side of cameraX
     * and 240/scale above and below cameraY; width and height are treated as half-extents.
     */
    private boolean isOnScreen(float x, float y, float width, float height) {
        // At scale 0.5 with cameraX 1000, anything whose span touches x 200 to 1800 counts as
        // visible; edges are inclusive.
        if(x + width >= cameraX - (400 / scale) && x - width <= cameraX + (400 / scale)) {
            if(y + height >= cameraY - (240 / scale) && y - height <= cameraY + (240 / scale)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the sky to night while any weapon event is active or the player is above world y −7500
     * (smaller y is higher on screen).
     */
    private void updateNightFade() {
        if(game.isAnyWeaponActive() || game.getPlayer().getPosY() < -7500) {
            // Fades in at 0.01 a frame (about 100 frames) and out twice as fast at 0.02 (about 50
            // frames). The clamps catch the last step overshooting 0 or 1.
            if(nightFade < 1.0f) {
                nightFade += 0.01f;
            }
            if(nightFade > 1) {
                nightFade = 1.0f;
            }
        } else {
            if(nightFade > 0) {
                nightFade -= 0.02f;
            }
            if(nightFade < 0) {
                nightFade = 0.0f;
            }
        }
    }

    /**
     * Draw order sets the layering, since depth testing is off: clouds and the left forest at the
     * back, then warnings, the reaper, shots, glows, rope, balls, coins, the player, weapons and
     * trail, with the beach art on top.
     */
    private void drawGameWorld(GL10 gl) {
        // Cloud sprite indexes select from decorSprites row 0, so they must be 0 to 6.
        for(Pickup cloud: this.game.getClouds()) {
            float cx = cloud.getX();
            float cy = cloud.getY();
            float size = cloud.getRadius();

            if(isOnScreen(cx, cy, size, size)) {
                gl.glPushMatrix();
                gl.glTranslatef(cx, cy, 0);
                gl.glScalef(size, size, 0);
                decorSprites[0][cloud.getSpriteIndex()].draw(gl);
                gl.glPopMatrix();
            }
        }

        drawBackgroundLeft(gl);
        drawWarnings(gl);
        drawReaper(gl);

        ArrayList<BaseSprite> shots = this.game.getShots();
        Ninja player = this.game.getPlayer();
        Rope2 rope = player.getRope();

        for(BaseSprite shotGroup: shots) {
            SpritePart[] shotParts = shotGroup.getParts();
            drawParts(gl, shotGroup.getSubtype(), shotParts);
        }

        // Glows go after the shots' front parts so the additive light lies over them.
        drawGlows(gl, shots);

        // The rope sprite sits at the rope's midpoint, rotated to its angle and stretched to its
        // full length, with the hook radius as its width. The hook is drawn at the far end at a
        // fixed 100 units.
        if(rope.isActive()) {
            gl.glPushMatrix();
            gl.glTranslatef(rope.getMidX(), rope.getMidY(), 0);
            gl.glRotatef(rope.getAngle() - 90, 0, 0, 1);
            gl.glScalef(rope.getHookRadius(), rope.getLength(), 0);
            this.ropeSprite.draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(rope.getEndX(), rope.getEndY(), 0);
            gl.glRotatef(rope.getAngle() + 90, 0, 0, 1);
            gl.glScalef(100, 100, 0);
            this.hookSprite.draw(gl);
            gl.glPopMatrix();
        }

        // Bursts and shot balls are drawn before the shots' back parts, so those parts appear in
        // front of the balls.
        drawBalls(gl, this.game.getBursts());
        drawBalls(gl, shots);

        for(BaseSprite shotGroup: shots) {
            SpritePart[] shotParts = shotGroup.getBackParts();
            drawParts(gl, shotGroup.getSubtype(), shotParts);
        }

        drawBalls(gl, this.game.getDebris());
        drawGems(gl);

        // While falling, the parachute is drawn 180 units above the player at the same pitch,
        // before the ball, so the ball covers its lines.
        if(player.isFalling()) {
            gl.glPushMatrix();
            gl.glTranslatef(player.getPosX(), player.getPosY() - 180, 0);
            gl.glRotatef(player.getPitch(), 0, 0, 1);
            gl.glScalef(300, 300, 0);
            this.parachuteSprite.draw(gl);
            gl.glPopMatrix();
        }

        gl.glPushMatrix();
        gl.glTranslatef(player.getPosX(), player.getPosY(), 0);
        gl.glRotatef(player.getPitch(), 0, 0, 1);

        float size = player.getSize();
        gl.glScalef(size, size, 0);
        // The player's ball index selects from ballSprites, so it must be 0 to 7.
        this.ballSprites[game.getPlayer().getBallIndex()].draw(gl);
        gl.glPopMatrix();

        // With the rope attached, a guide arrow points along the facing angle: the normal arrow
        // for angles from −90 to 0, the red one for every other angle.
        if(player.isRopeAttached()) {
            gl.glPushMatrix();
            float angle = player.getFacingAngle();
            boolean flip = angle >= -90 && angle <= 0;
            gl.glTranslatef(player.getLookAheadX(), player.getLookAheadY(), 0);
            gl.glRotatef(angle, 0, 0, 1);
            gl.glScalef(85, 85, 0);

            if(flip) {
                this.guideArrow.draw(gl);
            } else {
                this.guideArrowRed.draw(gl);
            }

            gl.glPopMatrix();

            // The "tap" hint is shown only with the normal arrow and only while the best score is
            // under 100, faded by hintAlpha.
            if(flip && DataHolder.getInstance().getPlayerData().getTopScore() < 100) {
                gl.glColor4f(1, 1, 1, hintAlpha);
                drawSprite(gl, textTap, player.getPosX(), player.getPosY() + 100, 120, 60);
                gl.glColor4f(1, 1, 1, 1);
            }
        } else if(player.canGrabRope()) {
            if(DataHolder.getInstance().getPlayerData().getTopScore() < 100) {
                gl.glColor4f(1, 1, 1, hintAlpha);
                drawSprite(gl, textTap, player.getPosX(), player.getPosY() + 100, 120, 60);
                gl.glColor4f(1, 1, 1, 1);
            }
        }

        // Weapons come after the player so they cover it. Pirate crosshairs and cannonballs are
        // drawn before the ship, so the hull covers them.
        drawCannon(gl);
        drawPirateCrosshairs(gl);
        drawCannonballs(gl);
        drawPirateShip(gl);

        drawChopper(gl);
        drawMissiles(gl);

        drawSuperTrail(gl);
        drawBackgroundRight(gl);
    }

    /**
     * The cannon is drawn only while the player is thrown, rotated about its pivot and culled by
     * its length.
     */
    private void drawCannon(GL10 gl) {
        if(this.game.getPlayer().isThrown()) {
            Swing cannon = this.game.getCannon();
            float x = cannon.getPivotX();
            float y = cannon.getPivotY();
            float length = cannon.getLength();

            if(isOnScreen(x, y, length, length)) {
                gl.glPushMatrix();
                gl.glTranslatef(x, y, 0);
                gl.glRotatef(cannon.getAngle(), 0, 0, 1);
                gl.glScalef(length, length, 0);
                this.cannonSprite.draw(gl);
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Each backdrop is 1800x900 at a fixed y of 1050. isFlipped picks the left or right forest
     * art.
     */
    private void drawBackgroundLeft(GL10 gl) {
        for(Backdrop background: game.getBackdrops()) {
            gl.glPushMatrix();
            gl.glTranslatef(background.getX(), 1050, 0);
            gl.glScalef(1800, 900, 0);

            if(background.isFlipped()) {
                bgForestLeft.draw(gl);
            } else {
                bgForestRight.draw(gl);
            }

            gl.glPopMatrix();
        }
    }

    /**
     * The beach layer is drawn above each backdrop, offset by that backdrop's height. Unflipped
     * backdrops get a negative x scale, which mirrors the beach art horizontally.
     */
    private void drawBackgroundRight(GL10 gl) {
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        for(Backdrop background: game.getBackdrops()) {
            gl.glPushMatrix();
            gl.glTranslatef(background.getX(), background.getHeight() + 1050, 0);

            if(background.isFlipped()) {
                gl.glScalef(1800, 900, 0);
            } else {
                // The mirror comes from the negative scale alone, so one texture serves both
                // orientations.
                gl.glScalef(-1800, 900, 0);
            }

            bgBeach.draw(gl);
            // Drawn last in the world, so it covers everything in front of the backdrops.
            gl.glPopMatrix();
        }
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Adds a light halo to gem shots while they are on screen, moving, anchored and not counting
     * down.
     */
    private void drawGlows(GL10 gl, ArrayList<BaseSprite> shots) {
        // Additive blending (GL_ONE as destination factor) brightens whatever is already drawn.
        // The closing call must restore standard alpha blending, or everything drawn afterwards
        // would add up as well.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        for(BaseSprite shot: shots) {
            float cx = shot.getX();
            float cy = shot.getY();
            float size = shot.getRadius();
            float alpha = shot.getAlpha();

            // getType indexes gemGlow, and only entry 0 has a sprite, so glowing shots must be of
            // type 0.
            if(isOnScreen(cx, cy, size, size) && shot.isMoving() && shot.isAnchored() && !shot.isCountingDown()) {
                gl.glPushMatrix();
                gl.glTranslatef(cx, cy, 0);
                gl.glScalef(size, size, 0);

                if(alpha < 1.0f) {
                    gl.glColor4f(1, 1, 1, alpha);
                    this.gemGlow[shot.getType()].draw(gl);
                    gl.glColor4f(1, 1, 1, 1);
                } else {
                    this.gemGlow[shot.getType()].draw(gl);
                }

                gl.glPopMatrix();
            }
        }

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * The draw radius comes from getSize. Balls that are counting down always use subtype 5.
     */
    private void drawBall(GL10 gl, BaseSprite ball) {
        float cx = ball.getX();
        float cy = ball.getY();
        float spriteRadius = ball.getSize();
        float alpha = ball.getAlpha();
        int subtype;

        if(ball.isCountingDown()) {
            subtype = 5;
        } else {
            subtype = ball.getSubtype();
        }

        if(isOnScreen(cx, cy, spriteRadius, spriteRadius)) {
            gl.glPushMatrix();
            gl.glTranslatef(cx, cy, 0);

            // Rotation is applied only for a non-zero angle and before scaling, so the sprite
            // turns about its own centre.
            float extra = ball.getExtra();
            if(extra != 0.0f) {
                gl.glRotatef(extra, 0, 0, 1);
            }

            gl.glScalef(spriteRadius, spriteRadius, 0);

            if(alpha < 1.0f) {
                gl.glColor4f(1, 1, 1, alpha);
                this.gemSprites[ball.getType()][subtype].draw(gl);
                gl.glColor4f(1, 1, 1, 1);
            } else {
                this.gemSprites[ball.getType()][subtype].draw(gl);
            }

            // While scaleProgress rises above 0, the counting-down sprite (subtype 5) is laid over
            // the normal one at that alpha, blending from one look into the other.
            float scaleProgress = ball.getScaleProgress();
            if(scaleProgress > 0.0f) {
                gl.glColor4f(1, 1, 1, scaleProgress);
                this.gemSprites[ball.getType()][5].draw(gl);
                gl.glColor4f(1, 1, 1, 1);
            }

            gl.glPopMatrix();
        }
    }

    /**
     * Shared by bursts, shots and debris, which are all lists of BaseSprite.
     */
    private void drawBalls(GL10 gl, ArrayList<BaseSprite> balls) {
        for(BaseSprite ball: balls) {
            drawBall(gl, ball);
        }
    }

    /**
     * Coins hang in tower chains; each coin's phase picks its spin frame, so the phase must be 0
     * to 9.
     */
    private void drawGems(GL10 gl) {
        for(TargetList chain: game.getTowers()) {
            for(Target gem: chain.getTargets()) {
                float cx = gem.getX();
                float cy = gem.getY();
                float size = gem.getRadius();

                if(isOnScreen(cx, cy, size, size)) {
                    gl.glPushMatrix();
                    gl.glTranslatef(cx, cy, 0);
                    gl.glScalef(size, size, 0);
                    this.coinSprites[gem.getPhase()].draw(gl);
                    gl.glPopMatrix();
                }
            }
        }
    }

    /**
     * Warning signs are a quarter as wide as they are tall. The dark variant shows while the
     * warning is not attached.
     */
    private void drawWarnings(GL10 gl) {
        for(Bubble warning: game.getWarnings()) {
            float cx = warning.getX();
            float cy = warning.getY();
            float size = warning.getLength();

            if(isOnScreen(cx, cy, size, size)) {
                gl.glPushMatrix();
                gl.glTranslatef(cx, cy, 0);
                // Width is size/4 and height is size, so a warning of length 200 draws 50 by 200.
                gl.glScalef(size / 4, size, 0);

                // The bright sprite marks an attached warning.
                if(!warning.isAttached()) {
                    this.exclamationDark.draw(gl);
                } else {
                    this.exclamation.draw(gl);
                }
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Tolerates a null array and null entries, so callers can pass part arrays with gaps. Parts
     * off screen are skipped.
     */
    private void drawParts(GL10 gl, int colour, SpritePart[] parts) {
        if(parts != null) {
            for(SpritePart part: parts) {
                if(part != null) {
                    float cx = part.getX();
                    float cy = part.getY();
                    float width = part.getWidth();
                    float height = part.getHeight();

                    if(isOnScreen(cx, cy, width, height)) {
                        gl.glPushMatrix();
                        gl.glTranslatef(cx, cy, 0);

                        float orientation = part.getAngle();
                        if(orientation != 0.0f) {
                            gl.glRotatef(orientation, 0, 0, 1);
                        }

                        gl.glScalef(width, height, 0);

                        // clouds are tinted with the light colour of their group
                        if(part.getKind() == 0) {
                            // Cloud parts (kind 0) use the group's subtype as an index into
                            // lightColours, so that subtype must be 0 to 4. The part's scale
                            // doubles as its alpha.
                            gl.glColor4f(lightColours[colour][0], lightColours[colour][1], lightColours[colour][2], part.getScale());
                            decorSprites[part.getKind()][part.getState()].draw(gl);
                            gl.glColor4f(1, 1, 1, 1);
                        } else {
                            // Other parts use their scale as alpha only while it is below 1; at 1
                            // they draw fully opaque with no colour change.
                            if(part.getScale() < 1.0f) {
                                gl.glColor4f(1, 1, 1, part.getScale());
                                decorSprites[part.getKind()][part.getState()].draw(gl);
                                gl.glColor4f(1, 1, 1, 1);
                            } else {
                                decorSprites[part.getKind()][part.getState()].draw(gl);
                            }
                        }
                        gl.glPopMatrix();
                    }
                }
            }
        }
    }

    /**
     * Draws each record marker as a vertical feathered column in the cycling trail colour at 60%
     * alpha, centred on the camera's y so it always crosses the view.
     */
    private void drawSuperTrail(GL10 gl) {
        gl.glColor4f(superR, superG, superB, 0.6f);

        ArrayList<Laser> lasers = game.getRecordMarkers();

        float width = 40;
        // The height grows as the zoom shrinks, the same way the visible height 480/scale does, so
        // the columns keep a constant on-screen length; at scale 0.5 this is 1000 world units.
        float height = 500 / scale;

        float cy = cameraY;

        for(Laser laser: lasers) {
            float cx = laser.getX();
            if(isOnScreen(cx, cy, width, height)) {
                gl.glPushMatrix();
                gl.glTranslatef(cx, cy, 0);
                gl.glScalef(width, height, 0);
                this.featheredSquare.draw(gl);
                gl.glPopMatrix();
            }
        }

        gl.glColor4f(1, 1, 1, 1);
    }

    /**
     * Nested transforms: the outer one places the helicopter. The main rotor and the body each get
     * their own push and pop. The rear rotor is drawn into the outer matrix, which the last pop
     * clears.
     */
    private void drawChopper(GL10 gl) {
        if(this.game.getRanged().isRunning()) {
            Spawner chopper = this.game.getRanged();
            gl.glPushMatrix();
            gl.glTranslatef(chopper.getX(), chopper.getY(), 0);

            // The rotor frame index selects from chopperRotors, so it must be 0 or 1. The rotor is
            // drawn one eighth as tall as it is wide.
            gl.glPushMatrix();
            gl.glTranslatef(chopper.getSpacing(), chopper.getDropOffset(), 0);
            float rotorWidth = chopper.getRotorWidth();
            gl.glScalef(rotorWidth, rotorWidth / 8, 0);
            int rotorFrame = chopper.getIndex();
            this.chopperRotors[rotorFrame].draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            float drawWidth = chopper.getWidth();
            gl.glScalef(drawWidth, drawWidth, 0);
            this.chopperBody.draw(gl);
            gl.glPopMatrix();

            // The rear rotor spins by getRotation about its own offset, at a quarter of the
            // helicopter's width.
            float rotorSize = chopper.getQuarterWidth();
            gl.glTranslatef(chopper.getLeftOffset(), chopper.getTopOffset(), 0);
            gl.glRotatef(chopper.getRotation(), 0, 0, 1);
            gl.glScalef(rotorSize, rotorSize, 0);
            this.chopperRotorRear.draw(gl);

            gl.glPopMatrix();
        }
    }

    /**
     * Not gated on isRunning: every missile still in the list is drawn, each with its lock
     * crosshair first so the missile covers it.
     */
    private void drawMissiles(GL10 gl) {
        ArrayList<Rope> missiles = game.getRanged().getItems();

        for(Rope missile: missiles) {
            Orbit lock = missile.getOrbit();
            gl.glPushMatrix();
            gl.glTranslatef(lock.getX(), lock.getY(), 0);
            gl.glRotatef(lock.getAngle(), 0, 0, 1);
            float crosshairSize = lock.getRadius();
            gl.glScalef(crosshairSize, crosshairSize, 0);
            this.crosshair.draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(missile.getX(), missile.getY(), 0);
            gl.glRotatef(missile.getAngle(), 0, 0, 1);
            float missileSize = missile.getRadius();
            gl.glScalef(missileSize, missileSize, 0);
            // The attached state selects the missile frame, so it must be 0 or 1.
            this.missiles[missile.getAttachedState()].draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * The cannon is drawn before the ship so the hull covers its base.
     */
    private void drawPirateShip(GL10 gl) {
        if(game.getSpecial().isRunning()) {
            Barrage pirate = game.getSpecial();

            gl.glPushMatrix();
            gl.glTranslatef(pirate.getCenterX(), pirate.getCenterY(), 0);
            gl.glRotatef(pirate.getAngle(), 0, 0, 1);
            float cannonSize = pirate.getCannonSize();
            gl.glScalef(cannonSize, cannonSize, 0);
            this.cannonSprite.draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(pirate.getX(), pirate.getY(), 0);
            float shipSize = pirate.getWidth();
            gl.glScalef(shipSize, shipSize, 0);
            this.pirateShip.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * Not gated on isRunning; every hook in the list gets a crosshair.
     */
    private void drawPirateCrosshairs(GL10 gl) {
        for(Orbit marker: game.getSpecial().getHooks()) {
            gl.glPushMatrix();
            gl.glTranslatef(marker.getX(), marker.getY(), 0);
            gl.glRotatef(marker.getAngle(), 0, 0, 1);
            float markerSize = marker.getRadius();
            gl.glScalef(markerSize, markerSize, 0);
            this.pirateCrosshair.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * Not gated on isRunning; every projectile in the list is drawn as a cannonball.
     */
    private void drawCannonballs(GL10 gl) {
        for(Projectile shot: game.getSpecial().getProjectiles()) {
            gl.glPushMatrix();
            gl.glTranslatef(shot.getX(), shot.getY(), 0);
            float shotSize = shot.getRadius();
            gl.glScalef(shotSize, shotSize, 0);
            this.cannonball.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * The reaper is drawn only while active, with its glow value used as alpha below 1.
     */
    private void drawReaper(GL10 gl) {
        if(game.getMelee().isActive()) {
            Camera reaper = game.getMelee();
            float size = reaper.getWidth();
            float alpha = reaper.getGlow();

            gl.glPushMatrix();
            gl.glTranslatef(reaper.getX(), reaper.getY(), 0);
            gl.glScalef(size, size, 0);

            if(alpha < 1.0f) {
                gl.glColor4f(1, 1, 1, alpha);
                reaperSprite.draw(gl);
                gl.glColor4f(1, 1, 1, 1);
            } else {
                reaperSprite.draw(gl);
            }

            gl.glPopMatrix();
        }
    }

    /**
     * Updates the camera for this frame, then pushes its transform; onDrawFrame pops it once the
     * world is drawn.
     */
    private void applyCamera(GL10 gl) {
        // On the menu, shop and prize screens the camera stays at x 350. Its y climbs 2.75 a frame
        // from −200 toward 850, about 382 frames, unless readyToPlay snaps it there first.
        if(screen == 0 || screen == 1 || screen == 5) {
            // The zoom eases 0.25% of the gap per frame toward 0.56 − speed·0.008; at speed 10 the
            // target is 0.48, so faster play zooms out.
            float targetScale = 0.56f - (game.getPlayer().getSpeed() * 0.008f);
            scale = scale + ((targetScale - scale) * 0.0025f);

            cameraX = 350.0f;
            if(readyToPlay) {
                cameraY = 850.0f;
            } else {
                if(cameraY < 850.0f) {
                    cameraY += 2.75;
                } else if(cameraY > 850.0f) {
                    cameraY = 850;
                }
            }
        } else if(!paused){
            float targetScale = 0.56f - (game.getPlayer().getSpeed() * 0.008f);
            scale = scale + ((targetScale - scale) * 0.0025f);

            // The camera aims 150 units ahead of the player and closes 15% of the gap each frame,
            // trailing behind smoothly.
            float targetX = game.getPlayer().getPosX() + 150.0f;
            float targetY = game.getPlayer().getPosY();

            cameraY += ((targetY - cameraY) * 0.15f);

            // cameraY may not exceed getMaxFallSpeed, so the view stops following the player
            // downward past that value.
            if(cameraY > game.getMaxFallSpeed()) {
                cameraY = game.getMaxFallSpeed();
            }

            Swing cannon = game.getCannon();

            // Horizontal following stops when the camera sits at that lower limit after the cannon
            // is released, so the view freezes sideways too.
            if(cameraY != game.getMaxFallSpeed() || !cannon.isReleased()) {
                cameraX += ((targetX - cameraX) * 0.15f);
            }

            // The left edge of the view (cameraX − 400/scale) may not pass getCameraLeft; at scale
            // 0.5 and a left bound of 0, cameraX stays at 800 or more.
            if(cameraX < game.getCameraLeft() + (400 / scale)) {
                cameraX = game.getCameraLeft() + (400 / scale);
            }
        }

        // Screen = 400 + (x − cameraX)·scale and 240 + (y − cameraY)·scale, which puts the camera
        // point at the centre of the 800x480 space.
        float offsetY = 240 - (cameraY * scale);
        gl.glPushMatrix();
        gl.glTranslatef(400 - (cameraX * scale), offsetY, 0);
        gl.glScalef(scale, scale, 0);
    }

    /**
     * Darkens the whole virtual screen at 40% alpha, then draws the resume and quit buttons over
     * it.
     */
    private void drawPauseOverlay(GL10 gl) {
        gl.glColor4f(1, 1, 1, 0.4f);
        gl.glPushMatrix();
        gl.glTranslatef(400, 240, 0);
        gl.glScalef(800, 480, 0);
        blackColour.draw(gl);
        gl.glPopMatrix();
        gl.glColor4f(1, 1, 1, 1);
        drawRectButton(gl, this.resumeButton);
        drawRectButton(gl, this.quitButton);
    }

    /**
     * The night sky is blended over the day sky with nightFade as alpha and skipped entirely at 0.
     */
    private void drawSky(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(400, 240, 0);
        gl.glScalef(800, 480, 0);
        skyDay.draw(gl);
        if(nightFade > 0) {
            gl.glColor4f(1, 1, 1, nightFade);
            skyNight.draw(gl);
            gl.glColor4f(1, 1, 1, 1);
        }
        gl.glPopMatrix();
    }

    /**
     * Before launch (cannon not active and run not restarted) the HUD offers the back button and
     * boost slots; after that, the pause button unless already paused.
     */
    private void drawGameHud(GL10 gl) {
        drawDistance(gl);
        drawTopBar(gl);
        drawCoinCount(gl);

        // Must use the same condition as the tap handling in onTouch, or visible buttons would not
        // respond.
        if(!this.game.getCannon().isActive() && !this.game.isRestarted()) {
            drawCircleButton(gl, this.backButton);
        } else if(!paused){
            drawRoundButton(gl, this.pauseButton);
        }

        // Active upgrade slots show their gem with a count above it; inactive ones show a gem
        // shadow.
        if(!this.game.getCannon().isActive() && !this.game.isRestarted()) {
            int[] activeBoosts = DataHolder.getInstance().getPlayerData().getActiveBoosts();

            drawBoostSlot(gl, this.bonusSlot);

            for(HitBox slot: this.upgradeSlots) {
                if(DataHolder.getInstance().getPlayerData().isBoostActive(slot.getIndex())) {
                    drawBoostSlot(gl, slot);
                    int count = activeBoosts[slot.getIndex()];
                    // greyDigits holds single digits only, so counts above 9 show as 9.
                    if(count > 9) {
                        count = 9;
                    }
                    FilteredSprite amount = this.greyDigits[count];
                    float cx = slot.getCenterX();
                    float cy = slot.getCenterY();
                    // The count sits 0.55 of the slot size below the slot centre (y grows
                    // downward) at 45% of its size.
                    drawSpriteSized(gl, amount, cx, slot.getSize() * 0.55f + cy, slot.getSize() * 0.45f);
                } else {
                    drawSpriteSized(gl, this.cannonGemShadow, slot.getCenterX(), slot.getCenterY(), slot.getSize());
                }
            }

            drawSprite(gl, this.textCannonPower, 400, 340, 320, 80);
        }

        // The parachute icon fades out with the tap hints.
        if(hintAlpha > 0.0f) {
            gl.glColor4f(1, 1, 1, hintAlpha);
            drawSpriteSized(gl, this.parachuteInfinite, 765, 445, 60);
            gl.glColor4f(1, 1, 1, 1);
        }

        drawRecordBanner(gl);
    }

    /**
     * Null entries are skipped, which arrays with unfilled slots such as gemGlow need.
     */
    private void loadSprites(GL10 gl, FilteredSprite[] sprites) {
        for(int i = 0 ; i < sprites.length ; ++i) {
            if(sprites[i] != null) {
                sprites[i].loadTexture(gl, this.context);
            }
        }
    }

    /**
     * Handles rows of different lengths and null slots, as in gemSprites and decorSprites.
     */
    private void loadSpriteGrid(GL10 gl, FilteredSprite[][] sprites) {
        for(int i = 0 ; i < sprites.length ; ++i) {
            for(int j = 0 ; j < sprites[i].length ; ++j) {
                if(sprites[i][j] != null) {
                    sprites[i][j].loadTexture(gl, this.context);
                }
            }
        }
    }

    /**
     * Three layers: the background, the tinted fill, then the border on top.
     */
    private void drawTopBar(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(4, 50, 0);
        gl.glScalef(160, 40, 0);
        superBarBg.draw(gl);
        gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(12, 54, 0);
        // Fill width is tension·144 of the 160-wide bar, so tension 0.5 gives 72 units; tension is
        // expected in 0 to 1.
        gl.glScalef(game.getPlayer().getTension() * 144.0f, 32, 0);
        gl.glColor4f(barR, barG, barB, 1);
        squareSprite.draw(gl);
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(4, 50, 0);
        gl.glScalef(160, 40, 0);
        this.superBarBorder.draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Prints the reached distance followed by an "m", each digit 0.75 of the 50-unit size apart,
     * 37.5 units.
     */
    public void drawDistance(GL10 gl) {
        String string = String.valueOf(game.getReachedDistance());
        char[] characters = string.toCharArray();

        gl.glPushMatrix();
        gl.glTranslatef(25, 25, 0);
        gl.glScalef(50, 50, 0);
        for(int i = 0 ; i < characters.length ; ++i) {
            // The distance must be non-negative: for '-' getNumericValue returns −1, which is no
            // valid index.
            this.scoreDigits[Character.getNumericValue(characters[i])].draw(gl);
            gl.glTranslatef(0.75f, 0, 0);
        }
        letterM.draw(gl);
        gl.glPopMatrix();
    }

    /**
     * Draws hours:minutes:seconds in score digits. Minutes and seconds are padded to two digits,
     * hours are not; 1 h 5 m 9 s reads "1:05:09".
     */
    public void drawTimer(GL10 gl, float x, float y, float size) {
        PlayerData playerData = DataHolder.getInstance().getPlayerData();
        int hours = playerData.getHoursRemaining();
        int minutes = playerData.getMinutesRemaining();
        int seconds = playerData.getSecondsRemaining();

        // Padding applies only below 10, so 10 and more print as they are.
        String pad1 = (minutes < 10)
            ? "0"
            : "";
        String pad2 = (seconds < 10)
            ? "0"
            : "";

        String string = "" + String.valueOf(hours);
        String string2 = pad1 + String.valueOf(minutes);
        String string3 = pad2 + String.valueOf(seconds);

        char[] characters = string.toCharArray();

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(size, size, 0);

        // Digits within a group are 0.7 apart, but the last digit moves only 0.5 so the colon dots
        // sit close; the dots then add another 0.5.
        for(int i = 0 ; i < characters.length ; ++i) {
            this.scoreDigits[Character.getNumericValue(characters[i])].draw(gl);
            if(i < characters.length - 1) {
                gl.glTranslatef(0.7f, 0, 0);
            } else {
                gl.glTranslatef(0.5f, 0, 0);
            }
        }

        // Colons are drawn between groups only; the seconds group ends without one.
        this.scoreDots.draw(gl);
        gl.glTranslatef(0.5f, 0, 0);

        characters = string2.toCharArray();

        for(int i = 0 ; i < characters.length ; ++i) {
            this.scoreDigits[Character.getNumericValue(characters[i])].draw(gl);
            if(i < characters.length - 1) {
                gl.glTranslatef(0.7f, 0, 0);
            } else {
                gl.glTranslatef(0.5f, 0, 0);
            }
        }

        this.scoreDots.draw(gl);
        gl.glTranslatef(0.5f, 0, 0);

        characters = string3.toCharArray();

        for(int i = 0 ; i < characters.length ; ++i) {
            this.scoreDigits[Character.getNumericValue(characters[i])].draw(gl);
            gl.glTranslatef(0.7f, 0, 0);
        }

        gl.glPopMatrix();
    }

    /**
     * Grey digits pick up whatever glColor the caller set, which is how prices and counts get
     * their yellow, cyan or trophy tints. The optional grey "m" follows the digits.
     */
    public void drawNumber(GL10 gl, float x, float y, float size, int number, boolean drawMarker) {
        String string = String.valueOf(number);

        char[] characters = string.toCharArray();

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(size, size, 0);

        for(int i = 0 ; i < characters.length ; ++i) {
            // Same digit rules as drawDistance: the number must be non-negative.
            this.greyDigits[Character.getNumericValue(characters[i])].draw(gl);
            gl.glTranslatef(0.75f, 0, 0);
        }

        if(drawMarker) {
            this.letterMGrey.draw(gl);
        }

        gl.glPopMatrix();
    }

    /**
     * Right-anchors the player's coin total: the start moves left by 37.5 units per digit, so
     * three digits begin at 760 − 112.5 = 647.5.
     */
    private void drawCoinCount(GL10 gl) {
        String string = String.valueOf(game.getShownCoins());
        int digitCount = string.length();

        char[] characters = string.toCharArray();

        gl.glPushMatrix();
        // The coin icon takes 0.95 of the size before the first digit.
        gl.glTranslatef(760 - (digitCount * 0.75f) * 50, 30, 0);
        gl.glScalef(50, 50, 0);
        this.coinSprites[0].draw(gl);
        gl.glTranslatef(0.95f, 0, 0);

        gl.glColor4f(0.992f, 0.933f, 0.306f, 1);

        for(int i = 0 ; i < characters.length ; ++i) {
            this.greyDigits[Character.getNumericValue(characters[i])].draw(gl);
            gl.glTranslatef(0.75f, 0, 0);
        }

        gl.glColor4f(1, 1, 1, 1);

        gl.glPopMatrix();
    }

    /**
     * Centres a coin icon plus number on x. The total width is 0.95·size for the icon plus
     * 0.75·size per digit after the first.
     */
    private void drawCenteredCoins(GL10 gl, int number, float x, float y, float size) {
        String string = String.valueOf(number);
        int digitCount = string.length();

        char[] characters = string.toCharArray();

        // For 120 at size 35: 33.25 + 2·26.25 = 85.75, so drawing starts 42.875 left of x.
        float cursorWidth = size * 0.95f + (digitCount - 1) * 0.75f * size;

        gl.glPushMatrix();
        gl.glTranslatef(x - cursorWidth / 2, y, 0);
        gl.glScalef(size, size, 0);
        this.coinSprites[0].draw(gl);
        gl.glTranslatef(0.95f, 0, 0);

        gl.glColor4f(0.992f, 0.933f, 0.306f, 1);

        for(int i = 0 ; i < characters.length ; ++i) {
            this.greyDigits[Character.getNumericValue(characters[i])].draw(gl);
            gl.glTranslatef(0.75f, 0, 0);
        }

        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();
    }

    /**
     * Shows a trophy and a "new record" banner while the pulse is active; the pulse supplies the y
     * position and the trophy tier (0 to 2).
     */
    public void drawRecordBanner(GL10 gl) {
        Pulse pulse = game.getPulse();
        if(pulse.isActive()) {
            gl.glPushMatrix();
            gl.glTranslatef(210, pulse.getValue(), 0);
            gl.glScalef(60, 60, 0);
            this.trophySprites[pulse.getIndex()].draw(gl);
            gl.glPopMatrix();

            gl.glPushMatrix();
            gl.glTranslatef(420, pulse.getValue(), 0);
            gl.glScalef(360, 40, 0);
            this.textNewRecord.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * Keeps a fixed 800x480 virtual space whatever the real surface size, stretching it to fit.
     * Aspect ratio is not preserved.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Guards the surface height and screenHeight against 0; width is not guarded.
        if(height == 0) {
            height = 1;
        }

        this.screenWidth = width;
        this.screenHeight = height;

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom 480 and top 0 put y = 0 at the top of the screen, so y grows downward in both
        // screen and world space.
        GLU.gluOrtho2D(gl, 0.0f, 800.0f, 480.0f, 0.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Textures need a live GL context, so they load here rather than in the constructor. Android
     * calls this again whenever the context is recreated, reloading every texture.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each sprite drawn anywhere must be loaded here; drawing one that was never loaded has no
        // texture to bind.
        titleSprite.loadTexture(gl, context);
        buttonSprite.loadTexture(gl, context);
        buttonPressedSprite.loadTexture(gl, context);
        buttonWideSprite.loadTexture(gl, context);
        buttonWidePressedSprite.loadTexture(gl, context);
        roundButtonXSprite.loadTexture(gl, context);
        roundButtonXPressedSprite.loadTexture(gl, context);
        gamesControllerSprite.loadTexture(gl, context);

        loadSprites(gl, buttonIcons);
        loadSprites(gl, buttonTexts);
        loadSprites(gl, cannonGems);

        cannonGemShadow.loadTexture(gl, context);
        presentIcon.loadTexture(gl, context);
        textCannonPower.loadTexture(gl, context);
        shopPanel.loadTexture(gl, context);

        loadSprites(gl, speedLevelIcons);
        loadSprites(gl, jumpLevelIcons);
        loadSprites(gl, superLevelIcons);

        statsSpeed.loadTexture(gl, context);
        statsJump.loadTexture(gl, context);
        statsSuper.loadTexture(gl, context);
        statsBoots.loadTexture(gl, context);

        textYouHave.loadTexture(gl, context);
        dialogSprite.loadTexture(gl, context);
        titleOhNo.loadTexture(gl, context);
        titleGameOver.loadTexture(gl, context);

        presentOpen.loadTexture(gl, context);
        presentClosed.loadTexture(gl, context);
        textKeepPlaying.loadTexture(gl, context);
        textWonPrize.loadTexture(gl, context);

        squareSprite.loadTexture(gl, context);
        featheredSquare.loadTexture(gl, context);

        loadSprites(gl, ballSprites);

        hookSprite.loadTexture(gl, context);
        ropeSprite.loadTexture(gl, context);
        parachuteSprite.loadTexture(gl, context);
        guideArrow.loadTexture(gl, context);
        guideArrowRed.loadTexture(gl, context);
        textTap.loadTexture(gl, context);

        skyDay.loadTexture(gl, context);
        skyNight.loadTexture(gl, context);

        bgForestLeft.loadTexture(gl, context);
        bgForestRight.loadTexture(gl, context);
        bgBeach.loadTexture(gl, context);

        superBarBg.loadTexture(gl, context);
        superBarBg.loadTexture(gl, context);
        superBarBorder.loadTexture(gl, context);

        textNewRecord.loadTexture(gl, context);

        exclamation.loadTexture(gl, context);
        exclamationDark.loadTexture(gl, context);
        reaperSprite.loadTexture(gl, context);
        chopperBody.loadTexture(gl, context);
        chopperRotorRear.loadTexture(gl, context);

        loadSprites(gl, chopperRotors);
        loadSprites(gl, missiles);

        crosshair.loadTexture(gl, context);
        pirateShip.loadTexture(gl, context);
        cannonSprite.loadTexture(gl, context);
        cannonball.loadTexture(gl, context);
        pirateCrosshair.loadTexture(gl, context);
        
        heartEmpty.loadTexture(gl, context);
        heartFull.loadTexture(gl, context);
        parachuteInfinite.loadTexture(gl, context);
        letterM.loadTexture(gl, context);
        letterMGrey.loadTexture(gl, context);
        scoreDots.loadTexture(gl, context);

        loadSprites(gl, scoreDigits);
        loadSprites(gl, greyDigits);
        loadSprites(gl, trophyCloudSprites);
        loadSprites(gl, trophySprites);
        loadSpriteGrid(gl, gemSprites);
        loadSprites(gl, gemGlow);
        loadSpriteGrid(gl, decorSprites);
        loadSprites(gl, coinSprites);

        playSprite.loadTexture(gl, context);
        ejectSprite.loadTexture(gl, context);
        blackColour.loadTexture(gl, context);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(1, 1, 0.706f, 1);
        gl.glClearDepthf(1);
        // With depth testing off, layering depends only on draw order.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // Standard alpha blending is the default mode; drawGlows changes it and sets it back.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * A release (ACTION_UP) acts as a tap on the current screen, a press starts a drag in game,
     * and a move only updates the pressed highlight.
     */
    public void onTouch(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_UP) {
            touchDown = false;
            tapX = touchXOf(e);
            tapY = touchYOf(e);

            // On the menu, the else chain means a tap triggers at most one button, in the order
            // listed. Taps do nothing until readyToPlay.
            if(screen == 0) {
                if(readyToPlay) {
                    if(this.playButton.containsPoint(tapX, tapY)) {
                        screen = 2;

                        // With no boost held, starting play calls handleTap(3), the same call the
                        // bonus slot makes.
                        if(!DataHolder.getInstance().getPlayerData().hasAnyBoost()) {
                            game.handleTap(3);
                        }

                        AdManager.getInstance().loadAds();
                    } else if(this.backButton.containsPoint(tapX, tapY)) {
                        publishEvent("Exit");
                    } else if(this.shopButton.containsPoint(tapX, tapY)) {
                        screen = 1;
                    } else if(DataHolder.getInstance().getPlayerData().isExpired() && presentButton.containsPoint(tapX, tapY)) {
                        game.rollBonusOnStart();
                        screen = 5;
                        DataHolder.getInstance().getPlayerData().resetExpiry();
                        publishEvent("Save");
                    } else if(this.leaderboardButton.containsPoint(tapX, tapY)) {
                        publishEvent("Leaderboard");
                    } else if(this.soundButton.containsPoint(tapX, tapY)) {
                        if(DataHolder.getInstance().getPlayerData().isMusicEnabled()) {
                            this.soundButton.setIndex(5);
                            SoundManager.getInstance().pauseMusic();
                            DataHolder.getInstance().getPlayerData().setMusicEnabled(false);
                        } else {
                            this.soundButton.setIndex(4);
                            DataHolder.getInstance().getPlayerData().setMusicEnabled(true);
                            SoundManager.getInstance().playMusic();
                        }
                    } else if(this.infoButton.containsPoint(tapX, tapY)) {
                        publishEvent("Info");
                    }
                }
            } else if(screen == 1) {
                // Not part of the chain below: after a back tap, the page 0 checks still run on
                // the same tap with the reset state.
                if(this.shopBackButton.containsPoint(tapX, tapY)) {
                    this.screen = 0;
                    this.shopPage = 0;
                    this.shopItemIndex = 0;
                }

                // Page 0 wraps between its two categories; the action button opens skins (page 1)
                // or gems (page 2).
                if(this.shopPage == 0) {
                    if(this.nextButton.containsPoint(tapX, tapY)) {
                        this.shopItemIndex++;
                        if(this.shopItemIndex > 1) {
                            this.shopItemIndex = 0;
                        }
                    } else if(this.prevButton.containsPoint(tapX, tapY)) {
                        this.shopItemIndex--;
                        if(this.shopItemIndex < 0) {
                            this.shopItemIndex = 1;
                        }
                    } else if(this.shopActionButton.containsPoint(tapX, tapY)) {
                        if(this.shopItemIndex == 0) {
                            this.shopPage = 1;
                        } else if(this.shopItemIndex == 1) {
                            this.shopPage = 2;
                        }
                    }
                } else if(this.shopPage == 1) {
                    // Browsing wraps through the eight balls, matching the length of ballSprites.
                    if(this.nextButton.containsPoint(tapX, tapY)) {
                        this.selectedBall++;
                        if(this.selectedBall >= 8) {
                            this.selectedBall = 0;
                        }
                    } else if(this.prevButton.containsPoint(tapX, tapY)) {
                        this.selectedBall--;
                        if(this.selectedBall < 0) {
                            this.selectedBall = 7;
                        }
                    } else if(this.shopActionButton.containsPoint(tapX, tapY)) {
                        PlayerData playerData = DataHolder.getInstance().getPlayerData();
                        int selectedBall = playerData.getSelectedIndex();
                        int coins = playerData.getCoins();
                        BodyTuning[] upgrades = playerData.getUpgrades();
                        boolean[] ownedBalls = playerData.getOwnedBalls();

                        // Tapping the action button on the equipped ball does nothing. An owned
                        // ball is equipped and the shop stays open. An unowned ball is bought only
                        // if affordable; otherwise nothing happens.
                        if(this.selectedBall != selectedBall) {
                            // loadConfig lets the world's player pick up the newly equipped ball.
                            if(ownedBalls[this.selectedBall]) {
                                playerData.setSelectedIndex(this.selectedBall);
                                game.getPlayer().loadConfig();
                                publishEvent("Save");
                            } else {
                                int cost = upgrades[this.selectedBall].getCost();
                                if(coins >= cost) {
                                    playerData.spendCoins(cost);
                                    // Ownership is recorded by writing into the array returned by
                                    // getOwnedBalls, not through a setter. Buying sends the
                                    // player back to the menu, while choosing an already owned
                                    // ball stays in the shop.
                                    ownedBalls[this.selectedBall] = true;
                                    playerData.setSelectedIndex(this.selectedBall);
                                    game.getPlayer().loadConfig();
                                    this.screen = 0;
                                    this.shopPage = 0;
                                    this.shopItemIndex = 0;
                                    publishEvent("Save");
                                }
                            }
                        }
                    }
                } else if(this.shopPage == 2) {
                    // Packs wrap over packCosts; buying one spends its price, adds that boost and
                    // saves, with no effect when coins are short.
                    if(this.nextButton.containsPoint(tapX, tapY)) {
                        this.selectedPack++;
                        if(this.selectedPack >= this.packCosts.length) {
                            this.selectedPack = 0;
                        }
                    } else if(this.prevButton.containsPoint(tapX, tapY)) {
                        this.selectedPack--;
                        if(this.selectedPack < 0) {
                            this.selectedPack = this.packCosts.length - 1;
                        }
                    } else if(this.shopActionButton.containsPoint(tapX, tapY)) {
                        PlayerData playerData = DataHolder.getInstance().getPlayerData();
                        int coins = playerData.getCoins();
                        int packCost = this.packCosts[this.selectedPack];

                        if(coins >= packCost) {
                            playerData.spendCoins(packCost);
                            playerData.activateBoost(this.selectedPack);
                            publishEvent("Save");
                        }
                    }
                }
            } else if(screen == 2) {
                // Before launch, a tap on the bonus slot or on an active upgrade slot applies that
                // boost; afterwards, taps go to pause and the pause menu.
                if(!this.game.getCannon().isActive() && !this.game.isRestarted()) {
                    if(this.bonusSlot.containsPoint(tapX, tapY)) {
                        game.handleTap(3);
                    } else {
                        // Only active slots respond. The first one hit applies its boost and is
                        // deactivated, and the break keeps a single tap from using two.
                        for(HitBox slot: this.upgradeSlots) {
                            if(DataHolder.getInstance().getPlayerData().isBoostActive(slot.getIndex())) {
                                if(slot.containsPoint(tapX, tapY)) {
                                    game.handleTap(slot.getIndex());
                                    DataHolder.getInstance().getPlayerData().deactivateBoost(slot.getIndex());
                                    break;
                                }
                            }
                        }
                    }

                    // Checked after the slots, on the same tap; it returns to the menu without
                    // resetting the world.
                    if(this.backButton.containsPoint(tapX, tapY)) {
                        this.screen = 0;
                    }
                } else {
                    // Music resumes on both choices; quitting then restarts with true, so no
                    // "Review" is sent.
                    if(paused) {
                        if(resumeButton.containsPoint(tapX, tapY)) {
                            paused = false;
                            SoundManager.getInstance().resumeMusic();
                        } else if(quitButton.containsPoint(tapX, tapY)) {
                            paused = false;
                            SoundManager.getInstance().resumeMusic();
                            restart(true);
                        }
                    } else {
                        if(pauseButton.containsPoint(tapX, tapY)) {
                            showPause();
                        }
                    }
                }
            } else if(screen == 3) {
                // This only asks AdManager to show the video; the dialog stays until something
                // else changes the screen, as continueRun does.
                if(this.watchAdButton.containsPoint(tapX, tapY)) {
                    AdManager.getInstance().showRewardedVideo();
                } else if(this.declineButton.containsPoint(tapX, tapY)) {
                    this.game.rollBonusOnDistance();
                    this.game.saveDistance();
                    this.screen = 4;
                }
            } else if(screen == 4) {
                // The first ok opens the bonus; once isBonusUsed is true, the next ok restarts.
                if(this.okButton.containsPoint(tapX, tapY)) {
                    if(!game.isBonusUsed()) {
                        game.applyBonus(false);
                    } else {
                        restart(false);
                    }
                }
            } else if(screen == 5) {
                if(this.okButton.containsPoint(tapX, tapY)) {
                    screen = 0;
                }
            }
        } else if(e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
            touchX = touchXOf(e);
            touchY = touchYOf(e);

            // Presses on the pause button are left out so pausing does not also steer.
            if (screen == 2 && !paused) {
                if(!this.pauseButton.containsPoint(touchX, touchY)) {
                    // convert the touch from screen space into world space
                    float cx = cameraX + (touchX - 400) / scale;
                    float cy = cameraY + (touchY - 240) / scale;

                    // At scale 0.5 with the camera at (1000, 0), a press at screen (600, 240)
                    // becomes world (1400, 0).
                    game.onDrag(cx, cy);
                }
            }
        } else if(e.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves only update the highlight position; no drag is sent to the world.
            touchX = touchXOf(e);
            touchY = touchYOf(e);
        }
    }

    /**
     * The message is set before notifying so observers read the new value.
     */
    private void publishEvent(String message) {
        tracker.setMessage(message);
        tracker.notifyChanged();
    }

    /**
     * Resumes the current run instead of starting a new world and goes back to play.
     */
    public void continueRun() {
        game.resetRun(true);
        screen = 2;
    }

    /**
     * Scales a pixel position into the 800-wide virtual space; on a 1080-pixel-wide surface, x 540
     * becomes 400.
     */
    public int touchXOf(MotionEvent e) {
        return Math.round((e.getX() / screenWidth) * 800.0f);
    }

    /**
     * Same mapping for y into the 480-high space.
     */
    public int touchYOf(MotionEvent e) {
        return Math.round((e.getY() / screenHeight) * 480.0f);
    }

    /**
     * Pauses only in game once the cannon is active, so calls on other screens or before launch
     * have no effect.
     */
    public void showPause() {
        if(screen == 2 && game.getCannon().isActive()) {
            SoundManager.getInstance().pauseMusic();
            paused = true;
        }
    }

    /**
     * Observers attached here receive the messages sent by publishEvent.
     */
    public ChangeNotifier getTracker() {
        return tracker;
    }

    /**
     * Converts a 0–255 colour channel to the 0–1 range glColor4f takes; 128 gives about 0.502.
     */
    public float toUnit(float x) {
        return (x / 255);
    }
}
