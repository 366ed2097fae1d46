/*
 * Runs a multi-dish cooking minigame as a state machine over four modes: intro dialogue, cooking,
 * a per-dish result slide and the ending. Each update call advances the animation or timers for
 * the current mode, feeds at most one buffered key (stored by setPendingKey) to handleKey, and
 * then requests a repaint, and drawState paints whichever mode is current. Picking foods sets
 * dishClass and a base score through computeScore, extras and seasonings add table scores through
 * lookupScore, and serving adds a fire-timing delta from calcScoreDelta, built from the seconds
 * accumulated in stirA, stirB and stirC. startNextRound folds each round's totalScore into
 * cumulativeScore, which decides between the good and the bad ending. Nearly all of this state is
 * static and shared by every method.
 */
package RalsaTec;

import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most game fields are static, so they outlive any one instance and the constructor does not reset
 * them; resetGame and startNextRound are the methods that restore them together. Images are
 * instance fields that the draw methods load lazily and drop when a screen no longer needs them.
 */
public class CookingScreen {
	private byte[] arrowRect;
	private Image arrowImage;
	public Image arrowUdImage;
	private boolean ready;
	private static boolean showPanLeft;
	private static boolean showZhuguo;
	private static boolean ingredientsAdded;
	private short[][] potRects;
	private Image bgImage;
	private static boolean messageShown;
	private Image boxImage;
	private Image extraImage;
	private static final int screenHeight;
	/**
	 * Index into the parallel stepMessages and textStyles arrays. The intro shows 0 to 4 and
	 * switches to cooking on reaching 5; the good ending shows 6 to 10 and the bad one 10 to 14.
	 */
	private static byte dialogIndex;
	/**
	 * In the food, extra and seasoning grids, false lets keys 0 and 1 move between category tabs,
	 * and true moves the item cursor inside the grid.
	 */
	private static boolean selecting;
	/**
	 * Counts 0 to 5 in advanceAnim; its parity also switches the arrow sprites in drawFoodMenu.
	 */
	private short animTimer;
	private static final int screenWidth;
	byte[] trySoundData;
	byte[] newSoundData;
	byte[] intSoundData;
	private Image caiImage;
	/**
	 * Dish number shown on the title screen. resetGame sets it to 1 and the result screen
	 * increments it, so the ending starts when an increment takes it past MAX_ROUNDS; starting
	 * from 1, that happens on the sixth result screen.
	 */
	private static int dishCount;
	private static final int MAX_ROUNDS = 6;
	private Image dishpanImage;
	private byte[][] panRects;
	private static int totalScore;
	private static final byte[] textStyles;
	private Image faceImage;
	private static final short[][] faceRects;
	private static int cumulativeScore;
	private static String[] fireNames;
	/**
	 * Parallel to fireNames; drawOptionList draws an entry whose value is 0 in the greyed colour.
	 * Only the last entry, the off option, changes: it is enabled whenever a fire level is chosen
	 * and disabled again when the fire is turned off.
	 */
	private static byte[] menuEnabled;
	private static byte[] defaultMenuEnabled;
	private static boolean bonusDone;
	/**
	 * One row per fish in foodNames category 2 (five) and eleven columns: 0 to 3 for the four
	 * extras and 4 to 10 for the seven seasonings, read by lookupScore for dishClass 3.
	 */
	private int[][] scoreTableFry;
	private static int[][][] menuIconRects;
	private static String[] categoryNames;
	private static String[][] ingredientNames;
	public Font font;
	protected static byte fontHeight;
	private static byte charWidth;
	private Image foodsImage;
	private static int[][][] foodRects;
	private static String[][] foodNames;
	/**
	 * Cycles 3, 2, 1 in updateFrame and offsets the frying-pan sprite and its caption in
	 * drawKitchen by 2 px right and 3 px up per step, so the pan bobs.
	 */
	private byte blinkPhase;
	/**
	 * One of MODE_START, MODE_COOKING, MODE_RESULT or MODE_ENDING; it selects the branch taken in
	 * update, handleKey and drawState.
	 */
	private byte state;
	/**
	 * Step within the current mode. While cooking: 1 dish title, 2 kitchen view (the main menu may
	 * be open over it), 3 food grid, 5 extras grid, 6 seasonings grid, 7 fire list. In the result
	 * and ending modes, 1 is the animated part and 2 waits for a key.
	 */
	private byte subState;
	private MessagePanel dialog;
	private static final byte MODE_START = 1;
	/**
	 * Key code buffered by setPendingKey and consumed by the next update; -1 means none, and a
	 * later key replaces an earlier one that has not been consumed.
	 */
	private int pendingKey;
	private static final byte MODE_ENDING = 4;
	private static final byte MODE_RESULT = 3;
	private static final byte MODE_COOKING = 2;
	private byte[] cursorRect;
	private byte[][] ovenRects;
	/**
	 * Horizontal spacing of the four ending icons, and also the distance scrollX travels before
	 * the row wraps; set to (screenWidth + 39) / 4 when the ending starts.
	 */
	private static int slideStep;
	private Image kuangImage;
	private static String[] cookMenuItems;
	private static byte[] mainMenuEnabled;
	/**
	 * Per-instance defaults copied into the static mainMenuEnabled at each reset: only fire
	 * control and food picking are enabled until startCooking opens the rest.
	 */
	private final byte[] defaultMainMenuEnabled;
	/**
	 * One row per meat in category 1 (six), with columns laid out as in scoreTableFry; read by
	 * lookupScore for dishClass 2.
	 */
	private int[][] scoreTableSteam;
	/**
	 * Item count of the grid last drawn by drawFoodMenu, which is where it is set apart from the
	 * resets; handleKey wraps and bounds ingredientCursor with it.
	 */
	private static byte ingredientCount;
	/**
	 * Number of rows the cursor wraps over in the open option list: cookMenuItems.length from
	 * resetCursor, or fireNames.length from resetSubMenu. drawOptionList also draws this many
	 * rows.
	 */
	private static byte menuCount;
	private static String[] stepMessages;
	private int tickCount;
	private int score = 0;
	/**
	 * Scoring class set by computeScore: 1, 2 or 3 for a dish of one food category (the first
	 * pick's category plus one), and 4 for two different picks. It selects the table in
	 * lookupScore, the fire window in calcScoreDelta and the icon column in drawDishIcon.
	 */
	private static byte dishClass;
	/**
	 * Current burner: 5 small, 7 medium, 9 large, 99 off. The value doubles as the panRects index
	 * of the flame's first animation frame, and (fireLevel + 1) / 2 - 3 maps 5, 7 and 9 to
	 * fireNames 0, 1 and 2. The fireLevel < 10 tests mean a fire is lit.
	 */
	private static byte fireLevel;
	/**
	 * Item index picked in the extras or seasonings grid, set from ingredientCursor on confirm and
	 * put back to 99 (none) by addIngredient.
	 */
	private static byte selectedIngredient;
	private static byte[][] selectedItems;
	/**
	 * Selected category tab. In the food grid it is the foodNames category 0 to 2; in the extras
	 * and seasonings grids 0 means extras and 1 seasonings, which is the same test lookupScore
	 * makes.
	 */
	private static byte menuIndex;
	private static byte gaugeLevel;
	/**
	 * Cooking clock. It goes up one step per updateFrame call while no dialog text shows and is
	 * capped at 3599, so drawClock never passes 59:59. Fire start stamps and the stir durations
	 * use the same unit.
	 */
	private static short timerSeconds;
	// seconds spent at the small, medium and large fire, and the second each was lit (0: idle)
	private static short stirC;
	private static short largeStart;
	private static short stirB;
	private static short mediumStart;
	private static short stirA;
	private static short smallStart;
	/**
	 * Item position in the current grid, row-major with four items per row.
	 */
	private static byte ingredientCursor;
	private Image numImage;
	/**
	 * Page of the current dialogue text shown by drawTextBox; each page holds columns times rows
	 * characters.
	 */
	private static byte stepCounter;
	private Image menuImage;
	private Image buttonImage;
	private static String[] foodCategoryNames;
	private Random random;
	private static boolean goodEnding;
	/**
	 * Highlighted row in the open option list.
	 */
	private static byte menuCursor;
	/**
	 * True while the main cooking menu list is shown over the kitchen; key 5 either opens the menu
	 * or chooses from it depending on this flag.
	 */
	private static boolean menuOpen;
	private static boolean menuActive;
	private Sound trySound;
	private Sound newSound;
	private Sound intSound;
	/**
	 * Count of completed ending-scroll wraps; drawEnding adds it to each slot index, modulo 4, to
	 * pick which dish icon a slot shows.
	 */
	private static int scrollOffset;
	/**
	 * Left offset of the ending icon row, moving from 0 down to -slideStep before it resets.
	 */
	private static int scrollX;
	/**
	 * Character index into the current dialogue text, recomputed from stepCounter at each
	 * drawTextBox call.
	 */
	private static int textPos;
	private String message;
	public static String playerName = "";
	/**
	 * One row per vegetable in category 0 (seven). For lookupScore, columns 11 to 14 hold the
	 * extras and 15 to 21 the seasonings; it serves dishClass 1 and 4.
	 */
	private int[][] scoreTableMain;
	private Image gaugeImage;
	private short animFrame;
	private static boolean paused;
	private static boolean confirming;
	/**
	 * Left edge of the white result band. It starts at screenWidth, off the right edge, and
	 * updateSlide moves it to 0.
	 */
	private static int slideX;
	private byte[][] boxRects;
	private Image zhuguoImage;
	private byte[][] hintRects;

	static {
		screenWidth = MainCanvas.screenWidth;
		screenHeight = MainCanvas.screenHeight;
		menuOpen = false;
		menuActive = false;
		menuCursor = 0;
		menuCount = 0;
		fireLevel = 99;
		ingredientCount = 0;
		menuIndex = 0;
		ingredientCursor = 0;
		// Each pick is {category, index}, with index 99 marking an empty slot. Category 0–2
		// indexes foodNames and foodRects.
		selectedItems = new byte[][] { { 0, 99 }, { 0, 99 } };
		selectedIngredient = 99;
		cumulativeScore = 0;
		totalScore = 0;
		goodEnding = false;
		// Zero here; resetGame sets it to 1 for a played game.
		dishCount = 0;
		gaugeLevel = 0;
		timerSeconds = 0;
		dishClass = 0;
		stirA = 0;
		smallStart = 0;
		stirB = 0;
		mediumStart = 0;
		stirC = 0;
		largeStart = 0;
		paused = false;
		selecting = false;
		confirming = false;
		ingredientsAdded = false;
		bonusDone = false;
		showZhuguo = false;
		showPanLeft = false;
		scrollOffset = 0;
		scrollX = 0;
		slideStep = 0;
		slideX = screenWidth;
		// These messages and textStyles are parallel arrays indexed by dialogIndex. The count in
		// the sixth entry is fixed when the class loads, while dishCount is 0, so it always reads
		// 5. drawDishResult builds that message itself with the current dishCount.
		stepMessages = new String[] {
				"\u4eca\u5929\u5bb6\u91cc\u6709\u4eba\u6765\u505a\u5ba2\uff0c\u83dc\u6211\u90fd\u4e70\u597d\u6d17\u597d\u4e86\uff0c\u4f60\u8981\u7092\u51fa6\u9053\u597d\u83dc\u6765\uff0c\u53ef\u522b\u8ba9\u6211\u4e22\u8138\u3002",
				"\u9e21\u6c64\u6211\u5df2\u7ecf\u716e\u4e86,\u4f60\u6293\u7d27\u505a\u83dc\u5427\uff01",
				"\u77e5\u9053\u4e86\uff0c6\u9053\u83dc:(:(...",
				"\u653e\u4e0a\u9505\uff0c\u5f00\u59cb\u5427\uff01",
				"\u54fc\uff01\u96be\u5f97\u5f53\u53a8\uff0c\u6211\u53a8\u827a\u53ef\u4e0d\u662f\u76d6\u7684\uff01",
				"\u7ec8\u4e8e\u70e7\u597d\u4e86\u4e00\u9053\uff0c\u8fd8\u6709"
						+ (MAX_ROUNDS - dishCount - 1) + "\u9053,\u5feb\u6293\u7d27\u5427...",
				"6\u9053\u5168\u90e8\u641e\u5b9a\uff0c\u4e0d\u77e5\u9053\u600e\u4e48\u6837\u3002",
				"\u6ca1\u60f3\u5230\u4f60\u7684\u70f9\u996a\u6280\u672f\u90a3\u4e48\u597d\uff01\u670b\u53cb\u4eec\u90fd\u8fde\u58f0\u79f0\u8d5e\uff01",
				"\u54ea\u91cc\u54ea\u91cc\u554a~\u54c8\u54c8",
				"\u770b\u6765\u4ee5\u540e\u65e9\u5348\u665a\u7684\u996d\u83dc\u5c31\u4ea4\u7ed9\u4f60\u8fd9\u4e2a\u5927\u53a8\u5e08\u4e86\uff0c\u6211\u53ef\u4ee5\u4eab\u53e3\u670d\u7f57\uff01\u563f\u563f\uff01",
				".........",
				"\u6ca1\u60f3\u5230\u4f60\u7684\u70f9\u996a\u6280\u672f\u90a3\u4e48\u7cdf\u7cd5\uff01\u670b\u53cb\u4eec\u90fd\u4e0d\u597d\u610f\u601d\u8bf4\uff0c\u6211\u7684\u8138\u90fd\u88ab\u4f60\u4e22\u5149\u4e86\uff01",
				"\u8fd9\u4e2a...\u90a3\u4e2a...",
				"\u770b\u6765\u4ee5\u540e\u4f60\u6ca1\u6709\u53e3\u670d\u4eab\u4e86\uff0c\u65e9\u5348\u665a\u7684\u996d\u83dc\u5c31\u4ea4\u7ed9\u4f60\u4e86\uff0c\u591a\u7ec3\u7ec3\u624b\u5427\uff01",
				"........." };
		// Face crops {srcX, srcY, width, height} in face.png; a textStyles value of 1 picks the
		// first and 2 the second.
		faceRects = new short[][] { { 42, 0, 23, 34 }, { 0, 0, 27, 34 } };
		textStyles = new byte[] { 1, 1, 2, 2, 2, 2, 2, 1, 2, 1, 2, 1, 2, 1,
				2 };
		textPos = 0;
		dialogIndex = 0;
		stepCounter = 0;
		messageShown = false;
		// The positions of these entries are the menuCursor cases in handleKey: 0 fire list, 1
		// food grid, 2 extras, 3 seasonings, 4 serve. mainMenuEnabled is parallel to it.
		cookMenuItems = new String[] { "\u706b\u5019\u63a7\u5236", "\u914d\u83dc",
				"\u52a0\u8f85\u6599", "\u52a0\u8c03\u6599", "\u8d77\u9505\u5165\u76d8" };
		// Only the first two menu entries start enabled.
		mainMenuEnabled = new byte[] { 1, 1, 0, 0, 0 };
		fireNames = new String[] { "\u5c0f\u706b", "\u4e2d\u706b", "\u5927\u706b",
				"\u5173\u706b" };
		menuEnabled = new byte[] { 1, 1, 1, 0 };
		defaultMenuEnabled = new byte[] { 1, 1, 1, 0 };
		foodCategoryNames = new String[] { "\u852c\u83dc", "\u8089\u7c7b",
				"\u9c7c\u7c7b" };
		categoryNames = new String[] { "\u8f85\u6599", "\u8c03\u6599" };
		foodNames = new String[][] {
				{ "\u9752\u83dc", "\u571f\u8c46", "\u9ec4\u74dc",
						"\u8304\u5b50", "\u5200\u8c46", "\u756a\u8304",
						"\u841d\u535c" },
				{ "\u732a\u8089", "\u732a\u6392", "\u8e44\u8180",
						"\u725b\u8089", "\u9e21", "\u9e2d" },
				{ "\u9c88\u9c7c", "\u9c7f\u9c7c", "\u6842\u9c7c",
						"\u9cab\u9c7c", "\u9cb3\u9c7c" } };
		// Sprite rects are {x, y, width, height} in foods.png, one per entry of foodNames;
		// menuIconRects does the same for ingredientNames.
		foodRects = new int[][][] {
				{ { 68, 20, 18, 19 }, { 17, 38, 15, 16 }, { 0, 17, 12, 19 },
						{ 0, 56, 18, 20 }, { 49, 59, 18, 17 }, { 0, 0, 16, 16 },
						{ 52, 39, 8, 20 } },
				{ { 80, 38, 22, 22 }, { 34, 0, 19, 19 }, { 87, 62, 17, 13 },
						{ 32, 37, 20, 14 }, { 67, 59, 20, 19 },
						{ 91, 0, 20, 20 } },
				{ { 29, 20, 19, 15 }, { 0, 37, 17, 19 }, { 60, 42, 20, 17 },
						{ 86, 21, 23, 17 }, { 48, 20, 20, 19 } } };
		ingredientNames = new String[][] {
				{ "\u5c0f\u8471", "\u751f\u59dc", "\u849c\u5934", "\u9e21\u86cb" },
				{ "\u76d0", "\u9e21\u7cbe", "\u80e1\u6912", "\u5c16\u6912",
						"\u5496\u54e9", "\u9171\u6cb9", "\u918b" } };
		// Several seasonings share one sprite rect, so the same icon appears more than once in
		// that grid.
		menuIconRects = new int[][][] {
				{ { 75, 0, 16, 17 }, { 16, 1, 18, 18 }, { 61, 1, 14, 15 },
						{ 36, 55, 13, 20 } },
				{ { 18, 56, 18, 19 }, { 18, 56, 18, 19 }, { 18, 56, 18, 19 },
						{ 12, 20, 17, 17 }, { 18, 56, 18, 19 },
						{ 53, 0, 8, 18 }, { 53, 0, 8, 18 } } };
	}

	/**
	 * Loads the face and arrow sheets and builds the three sounds; an image that fails to load
	 * makes construction throw. The font metrics go into the static fontHeight and charWidth used
	 * by all the layout code.
	 */
	public CookingScreen(final Font font) throws Exception {
		this.ready = false;
		this.pendingKey = -1;
		// The three sound buffers are passed unchanged to Sound with type 1; nothing here reads
		// their bytes.
		this.intSoundData = new byte[] { 2, 74, 58, 64, 4, 0, 21, 28, 78, -124,
				32, 66, -120, 49, 66, 16, 33, 68, -106, -96, 0 };
		this.newSoundData = new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4,
				0, 35, 32, -59, 18, -127, 8, 17, -127, 8, 36, -28, 8, 64, -36,
				8, 64, -46, 8, 0, -128, 8, 16, -126, 0, 0, 47, 0 };
		this.trySoundData = new byte[] { 2, 74, 58, 97, -99, -107, -48, -127,
				-79, -91, -103, -108, 4, 0, 29, 34, -53, -60, 96, -94, 48, 73,
				-120, 40, -60, 11, 64, -116, 22, 70, 0 };
		this.random = new Random();
		this.tickCount = 0;
		this.message = "";
		this.animTimer = 0;
		// Starts at 20 and counts down in advanceAnim; only its parity matters for the two-frame
		// flicker.
		this.animFrame = 20;
		this.blinkPhase = 1;
		this.ovenRects = new byte[][] { { 27, 0, 15, 16 }, { 27, 16, 15, 16 } };
		this.boxRects = new byte[][] { { 68, 0, 14, 14 }, { 82, 0, 12, 14 },
				{ 81, 15, 12, 14 } };
		this.cursorRect = new byte[] { 69, 27, 5, 5 };
		this.arrowRect = new byte[] { 74, 27, 5, 7 };
		this.defaultMainMenuEnabled = new byte[] { 1, 1, 0, 0, 0 };
		this.scoreTableMain = new int[][] {
				{ 2, -1, -1, 1, -1, -1, -2, -2, -2, -2, -2, 0, -1, 1, 0, 1, 1,
						-2, -2, -3, 0, -1 },
				{ 1, 0, -1, 1, 3, 0, -2, -2, -2, -2, -2, 2, 0, 1, 0, 1, 1, 1,
						2, 3, 1, 1 },
				{ 1, 0, -2, 1, -2, -2, -2, -2, -2, -2, -2, 1, -1, 1, 3, 1, 1,
						-1, -1, -2, 1, -1 },
				{ 1, -1, -1, 0, -1, -1, -2, -2, -2, -2, -2, 1, 0, 2, 0, 1, 1,
						0, 0, 0, 1, 0 },
				{ 1, 0, -1, -1, -1, -1, -2, -2, -2, -2, -2, 1, 0, 3, 0, 1, 1,
						0, 0, 0, 0, 0 },
				{ -1, -1, -1, -1, -1, -1, -2, -2, -2, -2, -2, 1, -1, 1, 4, 1,
						1, -1, -1, -1, -1, -2 },
				{ 3, 3, 1, 1, -1, -1, -2, -2, -2, -2, -2, 1, 1, -1, 1, 1, 1, 0,
						0, -2, 1, -2 } };
		this.scoreTableFry = new int[][] { { 2, 1, 1, 0, 1, 1, -2, -2, -3, 0,
				-1 }, { 2, 0, 1, 0, 1, 1, 1, 2, 3, 1, 1 },
				{ 1, -1, 1, 1, 1, 1, -1, -1, -2, 1, -1 },
				{ 1, 0, 2, 0, 1, 1, 0, 0, 0, 1, 0 },
				{ 1, 0, 3, 0, 1, 1, 0, 0, 0, 0, 0 } };
		this.scoreTableSteam = new int[][] { { 0, 1, 1, 0, 1, 1, -1, -1, -3, 2,
				-1 }, { 2, 0, -1, 1, 1, 1, -1, -1, -3, 2, 1 },
				{ 1, 1, -1, 1, 1, 1, -1, -1, -2, 2, -1 },
				{ 1, 0, 2, 0, 1, 1, 0, 0, 0, 1, 0 },
				{ 1, 1, -1, 0, 1, 1, 0, 2, 2, 0, 0 },
				{ 1, 1, -1, 0, 1, 1, 0, 1, 0, 2, 1 } };
		this.hintRects = new byte[][] { { 0, 0, 33, 23 }, { 33, 0, 33, 23 },
				{ 70, 0, 9, 33 }, { 67, 9, 3, 9 } };
		// Sprite rects in dishpan.png: 0 the pan drawn when showPanLeft is set, 1 the picture on
		// the dish title screen, 2 the frying-pan sprite, and 5 to 10 three two-frame flames at
		// the fireLevel indices 5, 7 and 9.
		this.panRects = new byte[][] { { 0, 20, 44, 15 }, { 44, 0, 29, 30 },
				{ 73, 0, 20, 19 }, { 23, 0, 21, 19 }, { 0, 0, 21, 19 },
				{ 100, 20, 19, 6 }, { 101, 27, 19, 6 }, { 73, 19, 23, 6 },
				{ 73, 25, 26, 8 }, { 99, 0, 30, 9 }, { 99, 9, 29, 9 } };
		// Sprite rects in box.png used by drawKitchen and drawTopIndicator; the width of entry 0
		// (81) sets the centred counter span that the other pieces are placed against.
		this.potRects = new short[][] { { 23, 0, 81, 3 }, { 0, 3, 128, 5 },
				{ 38, 8, 89, 21 }, { 0, 8, 22, 6 }, { 23, 8, 7, 3 },
				{ 128, 0, 4, 12 }, { 0, 15, 21, 8 } };
		this.font = font;
		this.faceImage = Image.createImage("/face.png");
		this.arrowUdImage = Image.createImage("/arrowud.png");
		this.trySound = new Sound(this.trySoundData, 1);
		this.newSound = new Sound(this.newSoundData, 1);
		this.intSound = new Sound(this.intSoundData, 1);
		// charWidth is measured on one full-width character and is the column width of the
		// option-list box.
		fontHeight = (byte) (this.font.getHeight());
		charWidth = (byte) (this.font.stringWidth("\u6211"));
		this.dialog = new MessagePanel(this);
	}

	/**
	 * Only buffers the key; it takes effect inside update, after that frame's animation step and
	 * before the repaint.
	 */
	void setPendingKey(final int key) {
		this.pendingKey = key;
	}

	/**
	 * Scores fire timing at serving. Each dishClass has a window for stirA, stirB and stirC, the
	 * time at small, medium and large fire; all three inside it gives +10. Otherwise only a total
	 * over the class limit costs points, and time under the limit costs nothing. Class 5 always
	 * loses at least 10, and any other class gives 0.
	 */
	int calcScoreDelta() {
		int delta = 0;
		if (dishClass == 1) {
			// Example for class 1: stirA 90, stirB 50 and stirC 10 fall inside the window and give
			// 10. stirA 150, stirB 50 and stirC 15 miss it with a total of 215, giving -2 * 25 / 5
			// = -10.
			if (stirA > 80 && stirA < 100 && stirB > 40 && stirB < 60
					&& stirC < 30) {
				delta = 10;
			} else if (stirA + stirB + stirC > 190) {
				delta = -2 * (stirA + stirB + stirC - 190) / 5;
			}
		}

		if (dishClass == 2) {
			if (stirA > 40 && stirA < 60 && stirB > 70 && stirB < 100
					&& stirC < 30) {
				delta = 10;
			} else if (stirA + stirB + stirC > 190) {
				// Class 2 halves the penalty rate: a total of 215 gives -2 * 25 / 10 = -5.
				delta = -2 * (stirA + stirB + stirC - 190) / 10;
			}
		}

		if (dishClass == 3) {
			if (stirA > 80 && stirA < 100 && stirB < 60 && stirC > 30
					&& stirC < 60) {
				delta = 10;
			} else if (stirA + stirB + stirC > 220) {
				delta = -2 * (stirA + stirB + stirC - 220) / 10;
			}
		}

		if (dishClass == 4) {
			if (stirA > 40 && stirA < 60 && stirB < 30 && stirC > 40
					&& stirC < 70) {
				delta = 10;
			} else if (stirA + stirB + stirC > 160) {
				delta = -2 * (stirA + stirB + stirC - 160) / 5;
			}
		}

		if (dishClass == 5) {
			if (stirA + stirB + stirC > 100) {
				// Example: a total of 130 gives -10 - 2 * 30 / 10 = -16.
				delta = -10 - 2 * (stirA + stirB + stirC - 100) / 10;
			} else {
				delta = -10;
			}
		}

		return delta;
	}

	/**
	 * Scores the extra (menuIndex 0) or seasoning (menuIndex 1) in selectedIngredient against the
	 * first chosen food, whose index selectedItems[0][1] is the row. Classes 1 and 4 use
	 * scoreTableMain columns 11 + extra and 15 + seasoning. Class 2 uses scoreTableSteam and class
	 * 3 scoreTableFry, both with columns 0 + extra and 4 + seasoning. Any other class or menuIndex
	 * gives 0. selectedIngredient must be a real index here, not the empty value 99.
	 */
	int lookupScore() {
		int result = 0;
		if (dishClass != 1 && dishClass != 4) {
			if (dishClass == 2) {
				if (menuIndex == 0) {
					// Example for class 2 with the second meat and the third seasoning:
					// scoreTableSteam[1][4 + 2] = -1.
					result = this.scoreTableSteam[selectedItems[0][1]][0
							+ selectedIngredient];
				} else if (menuIndex == 1) {
					result = this.scoreTableSteam[selectedItems[0][1]][4
							+ selectedIngredient];
				}
			} else if (dishClass == 3) {
				if (menuIndex == 0) {
					result = this.scoreTableFry[selectedItems[0][1]][0
							+ selectedIngredient];
				} else if (menuIndex == 1) {
					result = this.scoreTableFry[selectedItems[0][1]][4
							+ selectedIngredient];
				}
			}
		} else if (menuIndex == 0) {
			// Example for class 1 with the first vegetable and the second extra:
			// scoreTableMain[0][11 + 1] = -1.
			result = this.scoreTableMain[selectedItems[0][1]][11
					+ selectedIngredient];
		} else if (menuIndex == 1) {
			result = this.scoreTableMain[selectedItems[0][1]][15
					+ selectedIngredient];
		}

		return result;
	}

	/**
	 * Back key in the food grid, stepping out one level: from confirming to selecting, from
	 * selecting to the category tabs, and from the tabs to the kitchen with the main menu open and
	 * the cursor on the food entry. resetCursor runs before menuCursor is set to 1 because it puts
	 * the cursor back to 0.
	 */
	void openMenu() {
		if (selecting) {
			if (confirming) {
				confirming = false;
			} else {
				selecting = false;
			}
		} else {
			subState = 2;
			menuOpen = true;
			menuActive = menuOpen;
			resetCursor();
			menuCursor = 1;
		}

	}

	/**
	 * Confirm in a grid. The first call only enters the item grid. In the food grid the next call
	 * stores {menuIndex, ingredientCursor} in the first empty slot of selectedItems; in the extras
	 * and seasoning grids it scores selectedIngredient through addIngredient. A call that acts on
	 * a pick leaves selection mode.
	 */
	void handleConfirm() {
		if (!selecting) {
			selecting = true;
		} else if (selecting && !confirming) {
			if (subState == 3) {
				int slot = 0;
				// Slots whose index is 99 are free; the loop fills the first free one and then
				// breaks.
				while (slot < 3) {
					if (selectedItems[slot][1] != 99) {
						slot++;
						continue;
					}
					selectedItems[slot][0] = menuIndex;
					selectedItems[slot][1] = ingredientCursor;
					ingredientCursor = 0;
					// The first pick only posts hint messages; cooking waits for a second pick or
					// for key 4 in handleKey.
					if (slot == 0) {
						this.dialog.appendText("\u4f60\u5df2\u7ecf\u9009\u62e9\u4e86"
								+ foodNames[selectedItems[0][0]][selectedItems[0][1]]);
						this.dialog
								.appendText("\u53ef\u4ee5\u518d\u9009\u62e9\u4e00\u79cd\u539f\u6599");
						this.dialog
								.appendText("\u6216\u8005\u63095\u76f4\u63a5\u5165\u9505\uff01");
					}

					if (slot == 1) {
						// Picking the same item twice is rejected and the slot is cleared back to
						// {0, 99}, so the player can choose again.
						if (selectedItems[slot][0] == selectedItems[0][0]
								&& selectedItems[slot][1] == selectedItems[0][1]) {
							this.dialog.appendText("\u4f60\u4e0d\u80fd\u518d\u9009"
									+ foodNames[selectedItems[0][0]][selectedItems[0][1]]
									+ "\uff01");
							selectedItems[slot][0] = 0;
							selectedItems[slot][1] = 99;
						} else {
							this.dialog.appendText("\u4f60\u5df2\u7ecf\u9009\u62e9\u4e86"
									+ foodNames[selectedItems[0][0]][selectedItems[0][1]]);
							this.dialog.appendText("\u548c"
									+ foodNames[selectedItems[1][0]][selectedItems[1][1]]
									+ ",\u76f4\u63a5\u5165\u9505\uff01");
							// A valid second pick cooks at once. startCooking opens the extras,
							// seasoning and serve entries, and computeScore, which needs both
							// slots filled, sets dishClass and adds the base score.
							startCooking();
							totalScore += computeScore();
							ingredientsAdded = true;
							menuActive = false;
							playIntSound();
						}
					}
					break;
				}

				selecting = false;
				confirming = false;
				return;
			}
			// Subs-states 5 and 6 share addIngredient because lookupScore tells extras from
			// seasonings by menuIndex.
			if (subState == 5) {
				addIngredient();
				selecting = false;
				confirming = false;
			} else if (subState == 6) {
				addIngredient();
				selecting = false;
				confirming = false;
			}
		}

	}

	/**
	 * Dispatches one key code by state and subState. Codes 0 and 1 step backward and forward (tabs
	 * or the grid cursor), 2 and 3 step the list cursor or a grid row of four, 3 also pages
	 * dialogue, 4 and 5 confirm in different contexts, and 6 goes back. The state blocks are
	 * separate ifs, so a key that moves the intro into cooking is also seen by the cooking block
	 * in the same call.
	 */
	void handleKey(final int key) {
		// While the dialog panel holds text it takes every key, so the game state cannot change
		// until the messages are dismissed.
		if (this.dialog.hasText) {
			this.dialog.advance(key);
			return;
		}
		if (state == MODE_START) {
			switch (key) {
			case 3:
				switch (subState) {
				case 1:
					++subState;
					break;
				case 2:
					// drawTextBox sets messageShown only once the last page is on screen, so key 3
					// turns pages until then and afterwards moves on to the next message.
					if (messageShown) {
						textPos = 0;
						stepCounter = 0;
						++dialogIndex;
						if (dialogIndex == 1) {
							showZhuguo = true;
						}
						if (dialogIndex == 4) {
							showPanLeft = true;
						}
						// Message 5 ends the intro: the face sheet is released and the first dish
						// title appears.
						if (dialogIndex == 5) {
							state = MODE_COOKING;
							subState = 1;
							if (this.faceImage != null) {
								this.faceImage = null;
							}
						}

						messageShown = false;
					} else {
						++stepCounter;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

		if (state == MODE_COOKING) {
			switch (key) {
			case 0:
				// Keys 0 and 1 act only in the three grids.
				if (subState != 3 && subState != 5 && subState != 6) {
					break;
				}
				if (!selecting) {
					// Tab changes wrap and put the item cursor back to 0, since the new tab may
					// have fewer items. Example: key 0 on tab 0 goes to tab 2.
					if (--menuIndex < 0) {
						menuIndex = (byte) (foodCategoryNames.length - 1);
					}
					ingredientCursor = 0;
					break;
				}
				// Example with seven items: stepping back from 0 wraps to 6.
				if (--ingredientCursor < 0) {
					ingredientCursor = (byte) (ingredientCount - 1);
				}
				break;
			case 1:
				if (subState != 3 && subState != 5 && subState != 6) {
					break;
				}
				if (!selecting) {
					if (++menuIndex == foodCategoryNames.length) {
						menuIndex = 0;
					}
					ingredientCursor = 0;
					break;
				}
				if (++ingredientCursor == ingredientCount) {
					ingredientCursor = 0;
				}
				break;
			case 2:
				if (subState != 3 && subState != 5 && subState != 6) {
					// Outside the grids, keys 2 and 3 move the list cursor with wrap over
					// menuCount.
					if (--menuCursor < 0) {
						menuCursor = (byte) (menuCount - 1);
					}
					break;
				}
				// In a grid, keys 2 and 3 jump a whole row of four and stop at the edges instead
				// of wrapping. Example with seven items: key 2 takes 5 to 1, while key 3 leaves 3
				// in place because 7 is past the last index 6.
				if (selecting && !confirming && ingredientCursor - 4 >= 0) {
					ingredientCursor = (byte) (ingredientCursor - 4);
				}
				break;
			case 3:
				if (subState != 3 && subState != 5 && subState != 6) {
					if (++menuCursor == menuCount) {
						menuCursor = 0;
					}
					break;
				}
				if (selecting && !confirming
						&& ingredientCursor + 4 <= ingredientCount - 1) {
					ingredientCursor = (byte) (ingredientCursor + 4);
				}
				break;
			case 4:
				// Key 4 leaves the dish title screen for the kitchen.
				if (subState == 1) {
					++subState;
					menuOpen = false;
				} else if (subState == 3) {
					// Key 4 in the food grid cooks with one or two picks, but not with none.
					if (selectedItems[0][1] != 99) {
						startCooking();
						System.out.println("base scores:" + computeScore());
						System.out.println("nowdishclass:" + dishClass);
						totalScore += computeScore();
						ingredientsAdded = true;
						menuActive = false;
						playIntSound();
					} else {
						this.dialog
								.appendText("\u8fd8\u672a\u914d\u83dc\uff0c\u4e0d\u80fd\u5165\u9505\uff01");
					}
				} else if (subState == 5) {
					// For extras and seasonings key 4 takes the cursor item directly; selecting is
					// already true here, so handleConfirm goes straight to addIngredient.
					selectedIngredient = ingredientCursor;
					handleConfirm();
					playIntSound();
					menuActive = false;
				} else if (subState == 6) {
					selectedIngredient = ingredientCursor;
					handleConfirm();
					playIntSound();
					menuActive = false;
				}
				break;
			case 5:
				// In the kitchen, key 5 first opens the main menu with the cursor on the top
				// entry.
				if (subState == 2 && !menuOpen) {
					menuOpen = true;
					menuActive = menuOpen;
					menuCursor = 0;
					resetCursor();
					break;
				}
				if (menuOpen) {
					menuActive = true;
					// A disabled entry does nothing, but menuCursor is still put back to 0 below.
					if (mainMenuEnabled[menuCursor] == 1) {
						menuOpen = false;
						switch (menuCursor) {
						case 0:
							// Opening the fire list switches menuCount to the four fire entries.
							subState = 7;
							this.resetSubMenu();
							break;
						case 1:
							subState = 3;
							// The key hints appear only on the first dish.
							if (dishCount == 1) {
								this.dialog.appendText("\u63d0\u793a:");
								this.dialog
										.appendText("\u63091\u786e\u5b9a \u63093\u8fd4\u56de");
								this.dialog
										.appendText("\u6309\u5de6\u53f3\u9009\u62e9 \u63095\u5165\u9505");
							}
							break;
						case 2:
							// The extras and seasonings grids open with the cursor already in the
							// grid and menuIndex fixed to the value lookupScore tests.
							selecting = true;
							menuIndex = 0;
							ingredientCursor = 0;
							subState = 5;
							break;
						case 3:
							selecting = true;
							menuIndex = 1;
							ingredientCursor = 0;
							subState = 6;
							break;
						case 4:
							// Serving closes the round. It closes the running fire level, adds
							// the fire-timing delta to totalScore and moves to the result slide
							// (state 3). foodsImage is dropped and faceImage loaded again because
							// that screen draws the face box, not the food grid.
							state = MODE_RESULT;
							subState = 1;
							if (smallStart > 0) {
								stirA = (short) (stirA + timerSeconds - smallStart);
							} else if (mediumStart > 0) {
								stirB = (short) (stirB + timerSeconds - mediumStart);
							} else if (largeStart > 0) {
								stirC = (short) (stirC + timerSeconds - largeStart);
							}
							totalScore += calcScoreDelta();
							if (this.foodsImage != null) {
								this.foodsImage = null;
							}

							if (this.faceImage == null) {
								try {
									this.faceImage = Image.createImage("/face.png");
								} catch (IOException e) {
								}
							}

							this.playTrySound();
							break;
						default:
							break;
						}
					}

					menuCursor = 0;
				} else if (subState == 7) {
					// Fire timing. smallStart, mediumStart and largeStart hold the start second of
					// the small, medium and large fire, and 0 means that level is idle. A switch
					// first closes the running level, adding now minus its start to stirA, stirB or
					// stirC, then stamps the new level. Example: large lit at 40 and switched to
					// small at 55 adds 15 to stirC.
					switch (menuCursor) {
					case 0:
						// Before ingredientsAdded only the burner graphic changes; time is counted
						// only once food is in the pan.
						fireLevel = 5;
						menuEnabled[3] = 1;
						if (ingredientsAdded) {
							if (largeStart > 0) {
								stirC = (short) (stirC + timerSeconds - largeStart);
								largeStart = 0;
								smallStart = timerSeconds;
							} else if (mediumStart > 0) {
								stirB = (short) (stirB + timerSeconds - mediumStart);
								mediumStart = 0;
								smallStart = timerSeconds;
							} else if (smallStart == 0) {
								smallStart = timerSeconds;
							}
						}

						menuOpen = false;
						break;
					case 1:
						fireLevel = 7;
						menuEnabled[3] = 1;
						if (ingredientsAdded) {
							if (largeStart > 0) {
								stirC = (short) (stirC + timerSeconds - largeStart);
								largeStart = 0;
								mediumStart = timerSeconds;
							} else if (smallStart > 0) {
								stirA = (short) (stirA + timerSeconds - smallStart);
								smallStart = 0;
								mediumStart = timerSeconds;
							} else if (mediumStart == 0) {
								mediumStart = timerSeconds;
							}
						}

						menuOpen = false;
						break;
					case 2:
						fireLevel = 9;
						menuEnabled[3] = 1;
						if (ingredientsAdded) {
							if (mediumStart > 0) {
								stirB = (short) (stirB + timerSeconds - mediumStart);
								mediumStart = 0;
								largeStart = timerSeconds;
							} else if (smallStart > 0) {
								stirA = (short) (stirA + timerSeconds - smallStart);
								smallStart = 0;
								largeStart = timerSeconds;
							} else if (largeStart == 0) {
								largeStart = timerSeconds;
							}
						}

						menuOpen = false;
						break;
					case 3:
						// Turning the fire off closes whichever level is running and disables the
						// off entry again.
						if (ingredientsAdded) {
							if (largeStart > 0) {
								stirC = (short) (stirC + timerSeconds - largeStart);
								largeStart = 0;
							} else if (mediumStart > 0) {
								stirB = (short) (stirB + timerSeconds - mediumStart);
								mediumStart = 0;
							} else if (smallStart > 0) {
								stirA = (short) (stirA + timerSeconds - smallStart);
								smallStart = 0;
							}
						}

						fireLevel = 99;
						menuEnabled[3] = 0;
						menuOpen = false;
						break;
					default:
						break;
					}

					// Every fire choice returns to the kitchen with the menu closed.
					subState = 2;
					menuActive = false;
				}

				// In the food grid key 5 is the confirm key.
				if (subState == 3) {
					this.handleConfirm();
				}
				break;
			case 6:
				// Back closes the open main menu, and from a submenu reopens it. From the fire
				// list, resetCursor runs after menuCursor = 2 and sets it back to 0, the fire
				// entry; from the extras and seasonings grids it runs first, so the cursor lands
				// on entry 2 or 3.
				if (subState == 2 && menuOpen) {
					menuOpen = false;
					menuActive = menuOpen;
					menuCursor = 0;
					resetCursor();
				} else if (subState == 7) {
					subState = 2;
					menuOpen = true;
					menuActive = menuOpen;
					menuCursor = 2;
					resetCursor();
				} else if (subState == 6) {
					subState = 2;
					menuOpen = true;
					menuActive = menuOpen;
					resetCursor();
					menuCursor = 3;
				} else if (subState == 5) {
					subState = 2;
					menuOpen = true;
					menuActive = menuOpen;
					resetCursor();
					menuCursor = 2;
				} else if (subState == 3) {
					this.openMenu();
				}
				break;
			default:
				break;
			}
		}

		// After the result message, key 3 either starts the next dish or, past MAX_ROUNDS, starts
		// the ending.
		if (state == MODE_RESULT && subState == 2) {
			switch (key) {
			case 3:
				++dishCount;
				if (dishCount > MAX_ROUNDS) {
					state = MODE_ENDING;
					subState = 1;
					scrollX = 0;
					scrollOffset = 0;
					// Example: a 128 px wide screen gives (128 + 39) / 4 = 41 px between icons.
					slideStep = (screenWidth + 29 + 10) / 4;
					// The ending depends on cumulativeScore, which startNextRound builds from each
					// round's totalScore, and which takes the sixth dish's here. The good path
					// shows stepMessages 6 to 10 and the other path 10 to 14; the state 4 block
					// stops at index 11 or 15.
					cumulativeScore += totalScore;
					if (cumulativeScore > 48) {
						goodEnding = true;
						dialogIndex = 6;
					} else {
						goodEnding = false;
						dialogIndex = 10;
					}
				} else {
					this.startNextRound();
				}
				break;
			default:
				break;
			}
		} else if (state == MODE_ENDING) {
			switch (key) {
			case 3:
				switch (subState) {
				case 1:
					if (messageShown) {
						textPos = 0;
						stepCounter = 0;
						++dialogIndex;
						// The ending stops paging after index 10 or 14 and shows the game-over
						// screen.
						if ((goodEnding && dialogIndex == 11)
								|| (!goodEnding && dialogIndex == 15)) {
							++subState;
						}

						messageShown = false;
					} else {
						++stepCounter;
					}
					break;
				default:
					break;
				}
				break;
			case 4:
				// From the game-over screen key 4 restarts from the intro.
				if (subState == 2) {
					this.resetGame();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Paints the kitchen scene with its bottom edge at bottom: tiled wall, counter with stove,
	 * burners, the optional pan and flames, the figure on the right, and in cooking mode the top
	 * strip and clock. The six images are loaded together whenever any of them is missing.
	 */
	void drawKitchen(final Graphics graphics, final int bottom) {
		if (this.bgImage == null || this.boxImage == null
				|| this.dishpanImage == null || this.zhuguoImage == null
				|| this.gaugeImage == null || this.numImage == null) {
			try {
				this.bgImage = Image.createImage("/bk.png");
				this.boxImage = Image.createImage("/box.png");
				this.dishpanImage = Image.createImage("/dishpan.png");
				this.zhuguoImage = Image.createImage("/zhuguo.png");
				this.gaugeImage = Image.createImage("/t.png");
				this.numImage = Image.createImage("/num.png");
			} catch (Exception e) {
			}
		}

		// tiled background
		int columns = screenWidth / 22 + 2;
		int rows = bottom / 22 + 2;
		// Two extra columns and rows cover partly visible tiles. Example: a 128 px wide screen
		// gives 128 / 22 + 2 = 7 columns of 22 px tiles, each drawn inside its own clip.
		for (int col = 0; col < columns; ++col) {
			for (int row = 0; row < rows; ++row) {
				graphics.setClip(22 * col, 22 * row, 22, 22);
				graphics.drawImage(this.bgImage, 22 * col, 22 * row, Graphics.LEFT | Graphics.TOP);
			}
		}

		// A 31 px counter band with a 4 px edge above it, plus a framed area as wide as the
		// centred span.
		graphics.setClip(0, bottom - 31 - 4, screenWidth, 35);
		graphics.setColor(9609471);
		graphics.fillRect(0, bottom - 31, screenWidth, 31);
		graphics.setColor(5138175);
		graphics.fillRect(0, bottom - 31 - 4, screenWidth, 4);
		graphics.setColor(999679);
		// (screenWidth - w) >> 1 shifts the difference, since minus binds tighter than >>, giving
		// the left edge of a centred span w wide; the + form gives its right edge. Example: a 128
		// px screen and w 81 give 23 and 104.
		graphics.fillRect(screenWidth - this.potRects[0][2] >> 1, bottom - 31, 1, 31);
		graphics.fillRect(screenWidth + this.potRects[0][2] >> 1, bottom - 31, 1, 31);
		graphics.fillRect(screenWidth - this.potRects[0][2] >> 1, bottom - 8,
				this.potRects[0][2], 1);
		graphics.setColor(14015230);
		graphics.fillRect(screenWidth - this.potRects[0][2] - 2 >> 1, bottom - 31, 1, 31);
		graphics.fillRect(screenWidth + this.potRects[0][2] + 2 >> 1, bottom - 31, 1, 31);
		graphics.fillRect(screenWidth - this.potRects[0][2] + 2 >> 1, bottom - 8 - 1,
				this.potRects[0][2] - 2, 1);
		// The stove pieces stack upward from the counter edge by fixed pixel offsets.
		graphics.setClip(screenWidth - this.potRects[0][2] >> 1, bottom - 31 - 4 - 5 - 3,
				this.potRects[0][2], this.potRects[0][3]);
		// Sprites are drawn by clipping to the target rectangle and shifting the sheet back by the
		// source corner, using rect fields {srcX, srcY, width, height}.
		graphics.drawImage(this.boxImage, (screenWidth - this.potRects[0][2] >> 1)
				- this.potRects[0][0], bottom - 31 - 4 - 5 - 3 - this.potRects[0][1], Graphics.LEFT | Graphics.TOP);
		graphics.setClip(screenWidth - this.potRects[1][2] >> 1, bottom - 31 - 4 - 5,
				this.potRects[1][2], this.potRects[1][3]);
		graphics.drawImage(this.boxImage, (screenWidth - this.potRects[1][2] >> 1)
				- this.potRects[1][0], bottom - 31 - 4 - 5 - this.potRects[1][1], Graphics.LEFT | Graphics.TOP);
		if (state == MODE_COOKING) {
			this.drawTopIndicator(graphics);
		}

		// Two pieces per burner position, repeated 49 px and 12 px apart.
		for (byte i = 0; i < 2; ++i) {
			graphics.setClip((screenWidth - this.potRects[0][2] >> 1) + 5 + 49 * i,
					bottom - 31 - 4 - 5 - 3 - 5, this.potRects[3][2], this.potRects[3][3]);
			graphics.drawImage(this.boxImage, (screenWidth - this.potRects[0][2] >> 1)
					+ 5 + 49 * i - this.potRects[3][0],
					bottom - 31 - 4 - 5 - 3 - 5 - this.potRects[3][1], Graphics.LEFT | Graphics.TOP);
			graphics.setClip((screenWidth - this.potRects[0][2] >> 1) + 32 + 12 * i,
					bottom - 31 - 4 - 5 - 3 - 2, this.potRects[4][2], this.potRects[4][3]);
			graphics.drawImage(this.boxImage, (screenWidth - this.potRects[0][2] >> 1)
					+ 32 + 12 * i - this.potRects[4][0],
					bottom - 31 - 4 - 5 - 3 - 2 - this.potRects[4][1], Graphics.LEFT | Graphics.TOP);
		}

		graphics.setClip(screenWidth - this.potRects[6][2] >> 1, bottom - 26,
				this.potRects[6][2], this.potRects[6][3]);
		graphics.drawImage(this.boxImage, (screenWidth - this.potRects[6][2] >> 1)
				- this.potRects[6][0], bottom - 26 - this.potRects[6][1], Graphics.LEFT | Graphics.TOP);
		// The pan and its caption appear only while cooking with food in and a fire lit.
		if (state == MODE_COOKING && (ingredientsAdded && fireLevel < 10)) {
			int panX = (screenWidth - this.potRects[0][2] >> 1) + 10 + 2 * this.blinkPhase;
			int panY = bottom - 31 - 4 - 5 - 3 - 5 - 14 - this.panRects[2][3] + 10
					- 3 * this.blinkPhase;
			graphics.setClip(panX - 12, panY - 14, charWidth * 4, fontHeight + 2);
			if (this.blinkPhase == 0) {
				graphics.setColor(16777215);
			} else {
				graphics.setColor(0);
			}

			// Example: fireLevel 7 gives (7 + 1) / 2 - 3 = 1, the medium fire name.
			graphics.drawString(fireNames[(fireLevel + 1) / 2 - 3] + "\u7ffb\u7092\u4e2d",
					panX - 12, panY - 14, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(panX, panY, this.panRects[2][2], this.panRects[2][3]);
			graphics.drawImage(this.dishpanImage, panX - this.panRects[2][0],
					panY - this.panRects[2][1], Graphics.LEFT | Graphics.TOP);
		}

		if (showPanLeft) {
			graphics.setClip((screenWidth - this.potRects[0][2] >> 1) - 6,
					bottom - 31 - 4 - 5 - 3 - 5 - 14, this.panRects[0][2], this.panRects[0][3]);
			graphics.drawImage(this.dishpanImage, (screenWidth - this.potRects[0][2] >> 1)
					- 6 - this.panRects[0][0],
					bottom - 31 - 4 - 5 - 3 - 5 - 14 - this.panRects[0][1], Graphics.LEFT | Graphics.TOP);
		}

		// frame alternates between 0 and 1 as animFrame steps and chooses between the two sprites
		// of each animated piece.
		byte frame = (byte) (animFrame % 2);
		if (fireLevel < 10) {
			// Flame sprite fireLevel + frame, centred 16 px right of the span's left edge and
			// bottom-aligned on the burner.
			int fireX = (screenWidth - this.potRects[0][2] >> 1) + 5 + 11
					- (this.panRects[fireLevel + frame][2] >> 1);
			int fireY = bottom - 31 - 4 - 5 - 3 - 5 + 1 - this.panRects[fireLevel + frame][3];
			graphics.setClip(fireX, fireY, this.panRects[fireLevel + frame][2],
					this.panRects[fireLevel + frame][3]);
			graphics.drawImage(this.dishpanImage, fireX
					- this.panRects[fireLevel + frame][0], fireY
					- this.panRects[fireLevel + frame][1], Graphics.LEFT | Graphics.TOP);
		}

		// When shown, the figure and a flame on the second burner, 49 px to the right of the
		// first, always use the medium flame pair 7 and 8.
		if (showZhuguo) {
			graphics.setClip((screenWidth + this.potRects[0][2] >> 1) - 33,
					bottom - 31 - 4 - 5 - 3 - 5 - 1 - this.hintRects[frame][3],
					this.hintRects[frame][2], this.hintRects[frame][3]);
			graphics.drawImage(this.zhuguoImage, (screenWidth + this.potRects[0][2] >> 1)
					- 33 - this.hintRects[frame][0],
					bottom - 31 - 4 - 5 - 3 - 5 - 1 - this.hintRects[frame][3]
							- this.hintRects[frame][1], Graphics.LEFT | Graphics.TOP);
			// hintRects 2 and 3 are extra pieces drawn alternately with the two figure frames.
			if (frame == 0) {
				graphics.setClip((screenWidth + this.potRects[0][2] >> 1) - 32,
						bottom - 31 - 4 - 5 - 3 - 5 - 51, this.hintRects[2][2],
						this.hintRects[2][3]);
				graphics.drawImage(this.zhuguoImage, (screenWidth + this.potRects[0][2] >> 1)
						- 32 - this.hintRects[2][0],
						bottom - 31 - 4 - 5 - 3 - 5 - 51 - this.hintRects[2][1], Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.setClip((screenWidth + this.potRects[0][2] >> 1) - 23,
						bottom - 31 - 4 - 5 - 3 - 5 - 63, this.hintRects[3][2],
						this.hintRects[3][3]);
				graphics.drawImage(this.zhuguoImage, (screenWidth + this.potRects[0][2] >> 1)
						- 23 - this.hintRects[3][0],
						bottom - 31 - 4 - 5 - 3 - 5 - 63 - this.hintRects[3][1], Graphics.LEFT | Graphics.TOP);
			}

			int flameX = (screenWidth - this.potRects[0][2] >> 1) + 5 + 11 + 49
					- (this.panRects[7 + frame][2] >> 1);
			int flameY = bottom - 31 - 4 - 5 - 3 - 5 + 1 - this.panRects[7 + frame][3];
			graphics.setClip(flameX, flameY, this.panRects[7 + frame][2],
					this.panRects[7 + frame][3]);
			graphics.drawImage(this.dishpanImage, flameX - this.panRects[7 + frame][0],
					flameY - this.panRects[7 + frame][1], Graphics.LEFT | Graphics.TOP);
		}

		if (state == MODE_COOKING) {
			this.drawTimer(graphics);
		}

	}

	/**
	 * Blackens everything except the band from y 13 to 60, letterboxing the scene above the text
	 * box.
	 */
	void drawBackground(final Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, 13);
		graphics.fillRect(0, 60, screenWidth, screenHeight - 60);
	}

	void drawTopIndicator(final Graphics graphics) {
		graphics.setClip(screenWidth - this.potRects[2][2] >> 1, 0,
				this.potRects[2][2], this.potRects[2][3]);
		graphics.drawImage(this.boxImage, (screenWidth - this.potRects[2][2] >> 1)
				- this.potRects[2][0], -this.potRects[2][1], Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws one page of text in a grid of columns by rows characters, with an optional face on the
	 * left and the page arrow below. stepCounter selects the page, and drawing the last page sets
	 * messageShown so that handleKey moves on to the next message. Style 0 draws no face; 1 and 2
	 * pick rects[style - 1].
	 */
	void drawTextBox(final Graphics graphics, final int x, final int y,
			final int columns, final int rows, final String text, final byte style,
			Image face, final short[][] rects) {
		int textX;
		int textY;
		int lineStartX;
		if (style == 0) {
			textX = x;
			textY = y + 4;
			lineStartX = x;
		} else {
			byte faceIndex = (byte) (style - 1);
			lineStartX = x + rects[faceIndex][2] + 6;
			textX = lineStartX;
			textY = y + 4;
			graphics.setClip(x + 1, y, rects[faceIndex][2], rects[faceIndex][3]);
			// A sheet loaded here is kept only in the parameter for this call.
			if (face == null) {
				try {
					face = Image.createImage("/face.png");
				} catch (IOException e) {
				}
			}

			graphics.drawImage(face, x + 1 - rects[faceIndex][0], y - rects[faceIndex][1],
					Graphics.LEFT | Graphics.TOP);
		}

		int height = this.font.getHeight();
		int charW = this.font.stringWidth("\u4ee5");
		int length = text.length();
		textX += 2;
		textY += 2;
		// Example with 7 columns, 3 rows and 30 characters: lastLineChars 2, lineCount 5,
		// lastPageLines 2 and pageCount 2. Page 0 prints 21 characters, and the last page prints
		// one full line of 7 and then 2, ending at character 30.
		int lastLineChars = length % columns;
		int lineCount;
		if (lastLineChars == 0) {
			lineCount = length / columns;
		} else {
			lineCount = length / columns + 1;
		}

		int lastPageLines = lineCount % rows;
		int pageCount;
		if (lastPageLines == 0) {
			pageCount = lineCount / rows;
		} else {
			pageCount = lineCount / rows + 1;
		}

		if (this.arrowUdImage != null) {
			graphics.setClip(lineStartX + (columns >> 1) * charW, textY + (height + 2)
					* rows + 1 + animFrame % 2, 9, 5);
			graphics.drawImage(this.arrowUdImage, lineStartX + (columns >> 1) * charW,
					textY + (height + 2) * rows + 1 + animFrame % 2, Graphics.LEFT | Graphics.TOP);
		}

		graphics.setColor(16777215);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		textPos = stepCounter * columns * rows;
		// Every page before the last is full.
		if (stepCounter < pageCount - 1) {
			for (int line = 0; line < rows; ++line) {
				for (int col = 0; col < columns; ++col) {
					graphics.drawChar(text.charAt(textPos), textX, textY, Graphics.LEFT | Graphics.TOP);
					++textPos;
					textX += charW;
				}

				textX = lineStartX;
				textY += height + 2;
			}
			return;
		}

		// On the last page a line remainder of zero means a full page; the loops then print full
		// lines, or full lines followed by one partial line.
		if (lastLineChars == 0) {
			if (lastPageLines == 0) {
				lastPageLines = rows;
			}

			for (int line = 0; line < lastPageLines; ++line) {
				for (int col = 0; col < columns; ++col) {
					graphics.drawChar(text.charAt(textPos), textX, textY, Graphics.LEFT | Graphics.TOP);
					++textPos;
					textX += charW;
				}

				textX = lineStartX;
				textY += height + 2;
			}
		} else {
			if (lastPageLines == 0) {
				lastPageLines = rows;
			}

			for (int line = 0; line < lastPageLines - 1; ++line) {
				for (int col = 0; col < columns; ++col) {
					graphics.drawChar(text.charAt(textPos), textX, textY, Graphics.LEFT | Graphics.TOP);
					++textPos;
					textX += charW;
				}

				textX = lineStartX;
				textY += height + 2;
			}

			for (int col = 0; col < lastLineChars; ++col) {
				graphics.drawChar(text.charAt(textPos), textX, textY, Graphics.LEFT | Graphics.TOP);
				++textPos;
				textX += charW;
			}
		}

		messageShown = true;
	}

	/**
	 * Picks a 29 by 30 cell of cai.png: column dishClass - 1, the first row when totalScore is at
	 * least 5 and the second otherwise. Drawing the sheet at y 30 into a clip at y 30 shows its
	 * first row, while drawing it at y 0 shows the second. Example: dishClass 3 puts the sheet at
	 * x 50 - 58 = -8.
	 */
	void drawDishIcon(final Graphics graphics) {
		System.out.println("nowdishclass:" + dishClass);
		if (this.caiImage == null) {
			try {
				this.caiImage = Image.createImage("/cai.png");
			} catch (IOException e) {
			}
		}

		if (this.caiImage != null) {
			if (totalScore >= 5) {
				graphics.setClip(50, 30, 29, 30);
				graphics.drawImage(this.caiImage, 50 - (dishClass - 1) * 29, 30, Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.setClip(50, 30, 29, 30);
				graphics.drawImage(this.caiImage, 50 - (dishClass - 1) * 29, 0, Graphics.LEFT | Graphics.TOP);
			}
		}

	}

	void drawOverlay(Graphics graphics) {
	}

	void drawPlaceholder(Graphics graphics) {
	}

	/**
	 * Paints the screen for the current mode, then any dialog panel text on top with an arrow
	 * whose y moves by animFrame % 2.
	 */
	void drawState(Graphics graphics) {
		switch (state) {
		case MODE_START:
			this.drawIntro(graphics);
			break;
		case MODE_COOKING:
			this.drawMenu(graphics);
			break;
		case MODE_RESULT:
			this.drawDishResult(graphics);
			break;
		case MODE_ENDING:
			this.drawEnding(graphics);
			break;
		default:
			break;
		}

		if (this.dialog.hasText) {
			this.dialog.paint(graphics);
			if (this.arrowUdImage != null) {
				graphics.setClip(screenWidth - 9 >> 1, screenHeight - 7 + animFrame % 2, 9, 5);
				graphics.drawImage(this.arrowUdImage, screenWidth - 9 >> 1,
						screenHeight - 7 + animFrame % 2, Graphics.LEFT | Graphics.TOP);
			}
		}

	}

	/**
	 * Subs-state 1 is a black card with one line of text and the arrow; 2 is the kitchen with the
	 * story text box below; 3 is the kitchen with the figure, letterboxed to the band from y 13 to
	 * 52.
	 */
	void drawIntro(final Graphics graphics) {
		switch (subState) {
		case 1:
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(16777215);
			graphics.drawString("\u67d0\u5929...", screenWidth >> 1, screenHeight - 20 >> 1,
					Graphics.HCENTER | Graphics.TOP);
			if (this.arrowUdImage != null) {
				graphics.setClip(screenWidth - 9 >> 1, screenHeight - 7 + animFrame % 2, 9, 5);
				graphics.drawImage(this.arrowUdImage, screenWidth - 9 >> 1,
						screenHeight - 7 + animFrame % 2, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 2:
			this.drawKitchen(graphics, 98);
			this.drawBackground(graphics);
			// The kitchen bottom is placed at 98 and then letterboxed, leaving it visible between
			// y 13 and 60 above the 7 by 3 text box at y 70.
			this.drawTextBox(graphics, 5, 70, 7, 3, stepMessages[dialogIndex],
					textStyles[dialogIndex], this.faceImage, faceRects);
			break;
		case 3:
			showZhuguo = true;
			this.drawKitchen(graphics, 90);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, 13);
			graphics.fillRect(0, 52, screenWidth, screenHeight - 52);
			break;
		default:
			break;
		}

	}

	/**
	 * Subs-state 1 scrolls dish icons across the top band while paging the ending messages; 2
	 * shows the outlined end title and the restart hint.
	 */
	void drawEnding(final Graphics graphics) {
		switch (subState) {
		case 1:
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			this.drawSlideBand(graphics);
			if (this.caiImage != null) {
				for (int i = 0; i < 4; ++i) {
					graphics.setClip(scrollX + slideStep * i, 30, 29, 30);
					graphics.drawImage(this.caiImage, scrollX + slideStep * i
							- (scrollOffset + i) % 4 * 29, 30, Graphics.LEFT | Graphics.TOP);
				}
			}

			this.drawTextBox(graphics, 5, 70, 7, 3, stepMessages[dialogIndex],
					textStyles[dialogIndex], this.faceImage, faceRects);
			break;
		case 2:
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			this.drawOutlinedText("\u6e38 \u620f \u7ed3 \u675f", 0, 218103807,
					screenWidth >> 1, screenHeight - fontHeight - 30 >> 1, Graphics.HCENTER | Graphics.TOP,
					graphics);
			graphics.setColor(16777215);
			graphics.drawString("\u63095\u91cd\u65b0\u6e38\u620f", screenWidth >> 1,
					screenHeight - fontHeight - 4, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			break;
		}

	}

	/**
	 * Subs-state 1 waits while updateSlide brings the white band in; this draw advances to 2 when
	 * slideX reaches 0, and only then does key 3 act. Subs-state 2 shows the dish icon and a
	 * message with the count of dishes left, or stepMessages[6] after the last one.
	 */
	void drawDishResult(final Graphics graphics) {
		// foodsImage is released on every frame of the result screen.
		if (this.foodsImage != null) {
			this.foodsImage = null;
		}

		switch (subState) {
		case 1:
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			this.drawSlideBand(graphics);
			this.drawDishIcon(graphics);
			this.drawOverlay(graphics);
			if (slideX == 0) {
				++subState;
			}
			break;
		case 2:
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			this.drawSlideBand(graphics);
			this.drawDishIcon(graphics);
			this.drawOverlay(graphics);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			// The count built into the message is MAX_ROUNDS - dishCount; dishCount 2 gives 4.
			if (dishCount < MAX_ROUNDS) {
				this.drawTextBox(graphics, 5, 70, 7, 3,
						"\u7ec8\u4e8e\u70e7\u597d\u4e86\u4e00\u9053\uff0c\u8fd8\u6709"
								+ (MAX_ROUNDS - dishCount) + "\u9053,\u5feb\u6293\u7d27\u5427...",
						textStyles[5], this.faceImage, faceRects);
				break;
			}

			this.drawTextBox(graphics, 5, 70, 7, 3, stepMessages[6], textStyles[5],
					this.faceImage, faceRects);
			break;
		default:
			break;
		}

	}

	/**
	 * Draws the kitchen at full screen height, then either the open main menu or the screen for
	 * the current cooking subState. The grids load foods.png on demand.
	 */
	void drawMenu(final Graphics graphics) {
		this.drawKitchen(graphics, screenHeight);
		if (!menuOpen) {
			switch (subState) {
			case 1:
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setClip(screenWidth - this.panRects[1][2] >> 1, 65,
						this.panRects[1][2], this.panRects[1][3]);
				graphics.drawImage(this.dishpanImage, (screenWidth
						- this.panRects[1][2] >> 1)
						- this.panRects[1][0], 65 - this.panRects[1][1], Graphics.LEFT | Graphics.TOP);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				// The title shows dishCount, which resetGame starts at 1.
				this.drawOutlinedText("\u7b2c " + dishCount + " \u9053\u83dc", 0, 16777215,
						screenWidth >> 1, screenHeight - fontHeight - 30 >> 1, Graphics.HCENTER | Graphics.TOP,
						graphics);
				graphics.drawString("\u63095\u5f00\u59cb", screenWidth >> 1, screenHeight
						- fontHeight - 2, Graphics.HCENTER | Graphics.TOP);
				break;
			case 2:
				graphics.setClip(0, 0, screenWidth, screenHeight);
				this.drawOutlinedText("\u63091\u6253\u5f00\u83dc\u5355", 16777215, 0,
						screenWidth >> 1, screenHeight - fontHeight - 2, Graphics.HCENTER | Graphics.TOP,
						graphics);
				break;
			case 3:
				if (this.foodsImage == null) {
					try {
						this.foodsImage = Image.createImage("/foods.png");
					} catch (IOException e) {
					}
				}

				this.drawFoodMenu(graphics, foodCategoryNames, foodNames, this.foodsImage,
						foodRects);
				break;
			case 5:
				if (this.foodsImage == null) {
					try {
						this.foodsImage = Image.createImage("/foods.png");
					} catch (IOException e) {
					}
				}

				// Extras and seasonings share one grid layout, with categoryNames as the two tabs.
				this.drawFoodMenu(graphics, categoryNames, ingredientNames,
						this.foodsImage, menuIconRects);
				break;
			case 6:
				if (this.foodsImage == null) {
					try {
						this.foodsImage = Image.createImage("/foods.png");
					} catch (IOException e) {
					}
				}

				this.drawFoodMenu(graphics, categoryNames, ingredientNames,
						this.foodsImage, menuIconRects);
				break;
			case 7:
				this.drawOptionList(graphics, (screenWidth >> 1) - 30,
						screenHeight - 80 >> 1, (byte) 2, menuCount, fireNames,
						menuEnabled);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				this.drawOutlinedText("\u63091\u786e\u5b9a \u63093\u8fd4\u56de", 16777215, 0,
						screenWidth >> 1, screenHeight - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, graphics);
				break;
			default:
				break;
			}
		} else {
			this.drawOptionList(graphics, screenWidth - 30 >> 1, screenHeight - 80 >> 1,
					(byte) 4, menuCount, cookMenuItems, mainMenuEnabled);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			this.drawOutlinedText("\u63091\u786e\u5b9a \u63093\u8fd4\u56de", 16777215, 0,
					screenWidth >> 1, screenHeight - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, graphics);
		}

	}

	/**
	 * Draws a framed list sized from the font: (fontHeight + 2) per row plus 8 high and (charWidth
	 * + 1) per column plus 12 wide. The cursor row gets a filled bar; the other rows use the
	 * enabled or the greyed colour. The loop runs over menuCount, so items and enabled need at
	 * least that many entries.
	 */
	void drawOptionList(final Graphics graphics, final int x, final int y,
			final byte columns, final byte rows, final String[] items,
			final byte[] enabled) {
		int boxHeight = (fontHeight + 2) * rows + 8;
		int boxWidth = (charWidth + 1) * columns + 12;
		this.drawFrame(graphics, x, y, boxWidth, boxHeight);

		for (int i = 0; i < menuCount; ++i) {
			if (i == menuCursor) {
				graphics.setColor(7091712);
				graphics.fillRect(x + 4, y + 4 + i * (fontHeight + 2), boxWidth - 8,
						fontHeight + 2);
				graphics.setColor(16777215);
			} else if (enabled[i] == 1) {
				graphics.setColor(7091712);
			} else {
				graphics.setColor(8486012);
			}

			graphics.drawString(items[i], x + 8, y + 5 + i * (fontHeight + 2), Graphics.LEFT | Graphics.TOP);
		}

	}

	/**
	 * Draws one line of text centred on the screen in a box 4 px wider and 2 px taller than the
	 * text.
	 */
	void drawPopup(final String text, final Graphics graphics) {
		int width = font.stringWidth(text) + 4;
		int height = font.getHeight() + 2;
		int x = MainCanvas.screenWidth - width >> 1;
		int y = MainCanvas.screenHeight - height >> 1;
		graphics.setColor(0);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(16711680);
		graphics.drawRect(x, y, width, height);
		graphics.setColor(16777199);
		graphics.drawString(text, x + 2, y + 1, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws the text four times, offset by one pixel, in outlineColor, then once on top in
	 * textColor.
	 */
	void drawOutlinedText(final String text, final int outlineColor,
			final int textColor, final int x, final int y, final int anchor,
			final Graphics graphics) {
		graphics.setColor(outlineColor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.setColor(outlineColor);
		graphics.drawString(text, x + 1, y + 1, anchor);
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y - 1, anchor);
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Draws value right-aligned, its last digit ending at right, taking digits from a strip where
	 * digit d starts at d times digitWidth. Example: 47 draws 7 in the cell ending at right and 4
	 * one cell to the left. Zero draws a single 0, and a negative value draws nothing.
	 */
	void drawDigits(final Graphics graphics, final Image image, final int right,
			final int y, final int digitWidth, final int digitHeight, final int value) {
		int digitCount = 0;
		if (value != 0) {
			for (int rest = value; rest > 0; rest /= 10) {
				++digitCount;
				int digit = rest % 10;
				graphics.setClip(right - digitCount * digitWidth, y, digitWidth, digitHeight);
				graphics.drawImage(image, right - digitCount * digitWidth - digit
						* digitWidth, y, Graphics.TOP | Graphics.LEFT);
			}
			return;
		}

		graphics.setClip(right - digitWidth, y, digitWidth, digitHeight);
		graphics.drawImage(image, right - digitWidth, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws perLine characters per row, advancing x by the font height so the glyphs sit in square
	 * cells, then a last partial row with the remaining characters.
	 */
	public void drawWrappedText(final String text, final int x, final int y,
			final int perLine, final Graphics graphics) {
		graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		int drawX = x;
		int drawY = y;
		int width = MainCanvas.screenWidth;
		int index = 0;
		int height = this.font.getHeight();
		int fullLines = text.length() / perLine;
		int rest = text.length() % perLine;

		for (int line = 0; line < fullLines; ++line) {
			for (int i = 0; i < perLine; ++i) {
				char ch = text.charAt(index + i);
				graphics.setClip(drawX, drawY, width - 31, this.font.getHeight());
				graphics.drawChar(ch, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				drawX += height;
			}

			index += perLine;
			drawX = x;
			drawY += this.font.getHeight() + 2;
		}

		for (int i = 0; i < rest; ++i) {
			char ch = text.charAt(index + i);
			graphics.setClip(drawX, drawY, width - 31, this.font.getHeight());
			graphics.drawChar(ch, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			drawX += height;
		}

	}

	/**
	 * The sheet's second 11 px column is the empty gauge; the first column is revealed from y 83
	 * upward by gaugeLevel pixels.
	 */
	void drawGauge(final Graphics graphics) {
		graphics.setClip(screenWidth - 13, 5, 11, 78);
		graphics.drawImage(this.gaugeImage, screenWidth - 13 - 11, 5, Graphics.LEFT | Graphics.TOP);
		graphics.setClip(screenWidth - 13, 83 - gaugeLevel, 11, gaugeLevel);
		graphics.drawImage(this.gaugeImage, screenWidth - 13, 5, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * The clock is 35 px wide, centred at the top, and drawn only once num.png has loaded.
	 */
	void drawTimer(final Graphics graphics) {
		if (this.numImage != null) {
			this.drawClock(graphics, screenWidth - 35 >> 1, 6);
		}
	}

	/**
	 * The band extends 5 px past the right edge so it covers the whole width when slideX is 0.
	 */
	void drawSlideBand(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(slideX, 13, screenWidth + 5, 60);
	}

	/**
	 * Builds a bevelled border by filling successively inset rectangles; the last fill, inset 3
	 * px, is the face the list text sits on.
	 */
	void drawFrame(final Graphics graphics, final int x, final int y,
			final int width, final int height) {
		graphics.setClip(x, y, width, height);
		graphics.setColor(9314051);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(16758529);
		graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
		graphics.setColor(16776865);
		graphics.fillRect(x + 2, y + 1, width - 4, height - 2);
		graphics.setColor(9314051);
		graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
		graphics.setColor(16777215);
		graphics.fillRect(x + 2, y + 3, width - 4, height - 6);
		graphics.setColor(16768324);
		graphics.fillRect(x + 3, y + 3, width - 6, height - 6);
	}

	/**
	 * Draws a tabbed item grid: tabs 28 px apart across the top, items four per row at a 28 by 38
	 * px pitch, each a 22 px button with its sprite centred horizontally and bottom-aligned 19 px
	 * down, and the name beneath. Before food goes into the pan, a tray at the bottom shows the
	 * picked foods.
	 */
	void drawFoodMenu(final Graphics graphics, final String[] categories,
			final String[][] items, final Image image, final int[][][] rects) {
		if (this.menuImage == null || this.buttonImage == null
				|| this.arrowImage == null || this.kuangImage == null) {
			try {
				this.menuImage = Image.createImage("/pcmenu.png");
				this.buttonImage = Image.createImage("/pcbt.png");
				this.arrowImage = Image.createImage("/arrow.png");
				this.kuangImage = Image.createImage("/kuang.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(this.menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		if (!ingredientsAdded) {
			graphics.drawImage(this.kuangImage, 6, screenHeight - 28, Graphics.LEFT | Graphics.TOP);
		}

		// category tabs
		for (int i = 0; i < categories.length; ++i) {
			if (i == menuIndex) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16764787);
				graphics.fillRect(23 + i * 28 - 14, 4, 28, fontHeight + 4);
				this.drawOutlinedText(categories[i], 16777215, 0, 23 + 28 * i, 6, Graphics.HCENTER | Graphics.TOP,
						graphics);
				// While selecting, the tab arrow stays still; otherwise it alternates between the
				// sheet's two 12 px cells with a 1 px shift on animTimer parity.
				if (selecting) {
					graphics.setClip(12 + 28 * i - 12, 6, 12, 12);
					graphics.drawImage(this.arrowImage, 12 + 28 * i - 12, 6, Graphics.LEFT | Graphics.TOP);
				} else if (this.animTimer % 2 == 1) {
					graphics.setClip(12 + 28 * i - 12, 6, 12, 12);
					graphics.drawImage(this.arrowImage, 12 + 28 * i - 12, 6, Graphics.LEFT | Graphics.TOP);
				} else {
					graphics.setClip(12 + 28 * i - 13, 6, 12, 12);
					graphics.drawImage(this.arrowImage, 12 + 28 * i - 13 - 12, 6, Graphics.LEFT | Graphics.TOP);
				}
			} else {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(3427034);
				graphics.drawString(categories[i], 23 + 28 * i, 6, Graphics.HCENTER | Graphics.TOP);
			}
		}

		byte count = (byte) items[menuIndex].length;
		// ingredientCount follows the drawn tab so handleKey can bound the cursor.
		ingredientCount = count;
		int fullRows = count / 4;
		int rest = count % 4;
		for (int row = 0; row < fullRows; ++row) {
			for (int col = 0; col < 4; ++col) {
				int index = row * 4 + col;
				int[] rect = rects[menuIndex][index];
				graphics.setClip(12 + col * 28, 24 + row * 38, 22, 22);
				graphics.drawImage(this.buttonImage, 12 + col * 28, 24 + row * 38, Graphics.LEFT | Graphics.TOP);
				// Example: a 16 px wide, 17 px tall sprite in column 0, row 0 is placed at x 12 +
				// 11 - 8 = 15 and y 24 + 19 - 17 = 26.
				graphics.setClip(12 + col * 28 + 11 - (rect[2] >> 1),
						24 + row * 38 + 19 - rect[3], rect[2], rect[3]);
				graphics.drawImage(image, 12 + col * 28 + 11 - (rect[2] >> 1) - rect[0],
						24 + row * 38 + 19 - rect[3] - rect[1], Graphics.LEFT | Graphics.TOP);
				graphics.setClip(6 + 28 * col, 24 + row * 38 + 22 + 1, 28, fontHeight + 2);
				graphics.setColor(3427034);
				graphics.drawString(items[menuIndex][index], 23 + 28 * col,
						24 + row * 38 + 22 + 1, Graphics.HCENTER | Graphics.TOP);
				if (selecting && !confirming && index == ingredientCursor) {
					if (this.animTimer % 2 == 1) {
						graphics.setClip(12 + col * 28 - 10, 24 + row * 38 + 4, 12, 12);
						graphics.drawImage(this.arrowImage, 12 + col * 28 - 10,
								24 + row * 38 + 4, Graphics.LEFT | Graphics.TOP);
					} else {
						graphics.setClip(12 + col * 28 - 11, 24 + row * 38 + 4, 12, 12);
						graphics.drawImage(this.arrowImage, 12 + col * 28 - 11 - 12,
								24 + row * 38 + 4, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}

		for (int col = 0; col < rest; ++col) {
			int index = fullRows * 4 + col;
			int[] rect = rects[menuIndex][index];
			graphics.setClip(12 + col * 28, 24 + fullRows * 38, 22, 22);
			graphics.drawImage(this.buttonImage, 12 + col * 28, 24 + fullRows * 38, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(12 + col * 28 + 11 - (rect[2] >> 1),
					24 + fullRows * 38 + 19 - rect[3], rect[2], rect[3]);
			graphics.drawImage(image, 12 + col * 28 + 11 - (rect[2] >> 1) - rect[0],
					24 + fullRows * 38 + 19 - rect[3] - rect[1], Graphics.LEFT | Graphics.TOP);
			graphics.setColor(3427034);
			graphics.setClip(6 + 28 * col, 24 + fullRows * 38 + 22 + 1, 28, fontHeight + 2);
			graphics.drawString(items[menuIndex][index], 23 + 28 * col,
					24 + fullRows * 38 + 22 + 1, Graphics.HCENTER | Graphics.TOP);
			if (selecting && !confirming && index == ingredientCursor) {
				if (this.animTimer % 2 == 1) {
					graphics.setClip(12 + col * 28 - 10, 24 + fullRows * 38 + 4, 12, 12);
					graphics.drawImage(this.arrowImage, 12 + col * 28 - 10,
							24 + fullRows * 38 + 4, Graphics.LEFT | Graphics.TOP);
				} else {
					graphics.setClip(12 + col * 28 - 11, 24 + fullRows * 38 + 4, 12, 12);
					graphics.drawImage(this.arrowImage, 12 + col * 28 - 11 - 12,
							24 + fullRows * 38 + 4, Graphics.LEFT | Graphics.TOP);
				}
			}
		}

		if (!ingredientsAdded) {
			int shown = 0;
			for (int i = 0; i < 2; ++i) {
				// An index below 50 marks a filled slot, since empty slots hold 99.
				if (selectedItems[i][1] < 50) {
					int[] rect = rects[selectedItems[i][0]][selectedItems[i][1]];
					graphics.setClip(20 + 23 * i - (rect[2] >> 1),
							screenHeight - 28 + 21 - rect[3], rect[2], rect[3]);
					graphics.drawImage(image, 20 + 23 * i - (rect[2] >> 1) - rect[0],
							screenHeight - 28 + 21 - rect[3] - rect[1], Graphics.LEFT | Graphics.TOP);
					shown = 1;
				}
			}

			// With a pick in the tray two hint lines are drawn, otherwise one; each is drawn in
			// black and then 1 px to the right in white as a shadow.
			if (shown == 1) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				graphics.drawString("1\u786e\u5b9a3\u8fd4\u56de", screenWidth - 8,
						screenHeight - fontHeight * 2 - 6, Graphics.RIGHT | Graphics.TOP);
				graphics.drawString("5\u76f4\u63a5\u5165\u9505", screenWidth - 8,
						screenHeight - fontHeight - 6, Graphics.RIGHT | Graphics.TOP);
				graphics.setColor(16777215);
				graphics.drawString("1\u786e\u5b9a3\u8fd4\u56de", screenWidth - 7,
						screenHeight - fontHeight * 2 - 6, Graphics.RIGHT | Graphics.TOP);
				graphics.drawString("5\u76f4\u63a5\u5165\u9505", screenWidth - 7,
						screenHeight - fontHeight - 6, Graphics.RIGHT | Graphics.TOP);
				return;
			}

			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.drawString("1\u786e\u5b9a3\u8fd4\u56de", screenWidth - 8,
					screenHeight - fontHeight - 6, Graphics.RIGHT | Graphics.TOP);
			graphics.setColor(16777215);
			graphics.drawString("1\u786e\u5b9a3\u8fd4\u56de", screenWidth - 7,
					screenHeight - fontHeight - 6, Graphics.RIGHT | Graphics.TOP);
			return;
		}

		// After food is in the pan the grid is the extras or seasonings grid, which gets one
		// centred hint line.
		graphics.setClip(0, screenHeight - fontHeight - 8, screenWidth, fontHeight + 8);
		graphics.setColor(0);
		graphics.drawString("\u63095\u52a0\u5165 \u63093\u8fd4\u56de", screenWidth >> 1,
				screenHeight - fontHeight - 8, Graphics.HCENTER | Graphics.TOP);
		graphics.setColor(16777215);
		graphics.drawString("\u63095\u52a0\u5165 \u63093\u8fd4\u56de", (screenWidth >> 1) - 1,
				screenHeight - fontHeight - 8, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Draws minutes and seconds from timerSeconds. Each field below 10 gets a 0 drawn in its tens
	 * cell first, then the value. Example: 75 gives minutes 1 and seconds 15, shown as 01 and 15.
	 */
	void drawClock(final Graphics graphics, final int x, final int y) {
		int minutes = timerSeconds / 60;
		int seconds = timerSeconds % 60;
		int digitWidth = 7;
		int digitHeight = 8;
		if (seconds < 10) {
			this.drawDigits(graphics, this.numImage, x + 2 + 3 * (digitWidth + 1), y,
					digitWidth, digitHeight, 0);
		}

		this.drawDigits(graphics, this.numImage, x + 2 + 4 * (digitWidth + 1), y,
				digitWidth, digitHeight, seconds);
		if (minutes < 10) {
			this.drawDigits(graphics, this.numImage, x + (digitWidth + 1), y,
					digitWidth, digitHeight, 0);
		}

		this.drawDigits(graphics, this.numImage, x + 2 * (digitWidth + 1), y,
				digitWidth, digitHeight, minutes);
	}

	/**
	 * Adds the table score for the picked extra or seasoning, returns to the kitchen and reports
	 * the item. lookupScore and the message read selectedIngredient and menuIndex, so both are
	 * cleared only afterwards.
	 */
	void addIngredient() {
		totalScore += this.lookupScore();
		subState = 2;
		menuOpen = false;
		this.dialog.appendText("\u5df2\u7ecf\u52a0\u5165"
				+ ingredientNames[menuIndex][selectedIngredient] + "!");
		selectedIngredient = 99;
		menuIndex = 0;
	}

	/**
	 * Cooking frame step. blinkPhase drops on every call while animFrame is odd and is set from 0
	 * back to 3, so drawKitchen sees values 1 to 3.
	 */
	void updateFrame() {
		this.advanceAnim();
		if (animFrame % 2 == 1 && --this.blinkPhase == 0) {
			this.blinkPhase = 3;
		}

		this.advanceClock();
	}

	/**
	 * Classifies the picks and returns the base score. One food, or the same food twice, sets the
	 * class to its category plus one and returns 0. Two different foods set class 4 and return -10
	 * when either pick is outside category 0, or 0 when both are vegetables.
	 */
	int computeScore() {
		System.out.println("getBaseScores");
		int result = 0;
		int mainSlot = 0;
		int otherSlot = 0;
		if (selectedItems[1][1] == 99) {
			if (selectedItems[0][0] == 0) {
				dishClass = 1;
			} else if (selectedItems[0][0] == 1) {
				dishClass = 2;
			} else if (selectedItems[0][0] == 2) {
				dishClass = 3;
			}

			return 0;
		} else if (selectedItems[0][0] == selectedItems[1][0]
				&& selectedItems[0][1] == selectedItems[1][1]) {
			System.out.println("XXX");
			if (selectedItems[0][0] == 0) {
				dishClass = 1;
			} else if (selectedItems[0][0] == 1) {
				dishClass = 2;
			} else if (selectedItems[0][0] == 2) {
				dishClass = 3;
			}

			return 0;
		} else {
			// The loop returns at the first slot whose category is not 0.
			for (int i = 0; i < 2; ++i) {
				System.out.println("Hun + Su");
				if (selectedItems[i][0] != 0) {
					dishClass = 4;
					return -10;
				}

				mainSlot = i;
			}

			if (mainSlot == 0) {
				otherSlot = 1;
			}

			if (mainSlot == 1) {
				otherSlot = 0;
			}

			if (selectedItems[otherSlot][0] == 1) {
				int score = this.scoreTableMain[selectedItems[mainSlot][1]][selectedItems[otherSlot][1]];
				dishClass = 4;
				return score;
			} else if (selectedItems[otherSlot][0] == 2) {
				int score = -10;
				dishClass = 3;
				return score;
			} else {
				dishClass = 4;
				return result;
			}
		}
	}

	int getScore() {
		return this.score;
	}

	/**
	 * Intro frames only advance the animation counters.
	 */
	void tick() {
		this.advanceAnim();
	}

	/**
	 * Ending scroll: the icons move 2 px per frame. After one slideStep the row jumps back and
	 * scrollOffset advances, so (scrollOffset + i) % 4 in drawEnding shows the next icon in each
	 * slot.
	 */
	void updateScroll() {
		this.advanceAnim();
		switch (subState) {
		case 1:
			scrollX -= 2;
			if (scrollX < 0 - slideStep) {
				scrollX = 0;
				++scrollOffset;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Plays only with sound on and when none of the three sounds reports state 0, the playing
	 * state of this Sound API, so the sounds do not overlap; the sound is set to gain 240 and
	 * played once.
	 */
	void playTrySound() {
		if (MainCanvas.soundOn) {
			if (this.trySound.getState() != 0) {
				if (this.newSound.getState() != 0) {
					if (this.intSound.getState() != 0) {
						this.trySound.setGain(240);
						this.trySound.play(1);
					}
				}
			}
		}
	}

	/**
	 * Same guard as playTrySound.
	 */
	void playNewSound() {
		if (MainCanvas.soundOn) {
			if (this.trySound.getState() != 0) {
				if (this.newSound.getState() != 0) {
					if (this.intSound.getState() != 0) {
						this.newSound.setGain(240);
						this.newSound.play(1);
					}
				}
			}
		}
	}

	/**
	 * Same guard as playTrySound.
	 */
	void playIntSound() {
		if (MainCanvas.soundOn) {
			if (this.trySound.getState() != 0) {
				if (this.newSound.getState() != 0) {
					if (this.intSound.getState() != 0) {
						this.intSound.setGain(240);
						this.intSound.play(1);
					}
				}
			}
		}
	}

	/**
	 * Restores every static game field for a new game and returns to the intro's black card.
	 * dishCount restarts at 1 and cumulativeScore at 0, the figure and pan are hidden again, and
	 * caiImage is released.
	 */
	void resetGame() {
		this.tickCount = 0;
		this.score = 0;
		this.ready = false;
		state = MODE_START;
		subState = 1;
		textPos = 0;
		slideX = screenWidth;
		scrollOffset = 0;
		scrollX = 0;
		slideStep = 0;
		dishCount = 1;
		goodEnding = false;
		dialogIndex = 0;
		stepCounter = 0;
		messageShown = false;
		menuCursor = 0;
		menuOpen = false;
		menuActive = false;
		menuCursor = 0;
		menuCount = (byte) (cookMenuItems.length);
		fireLevel = 99;
		// The enable arrays are copied into rather than replaced, so the static arrays the draw
		// code reads stay the same objects.
		System.arraycopy(this.defaultMainMenuEnabled, 0, mainMenuEnabled, 0,
				this.defaultMainMenuEnabled.length);
		System.arraycopy(defaultMenuEnabled, 0, menuEnabled, 0,
				defaultMenuEnabled.length);
		menuIndex = 0;
		ingredientCursor = 0;
		ingredientsAdded = false;
		selectedItems[0][0] = 0;
		selectedItems[0][1] = 99;
		selectedItems[1][0] = 0;
		selectedItems[1][1] = 99;
		selectedIngredient = 99;
		dishClass = 0;
		cumulativeScore = 0;
		totalScore = 0;
		timerSeconds = 0;
		paused = false;
		selecting = false;
		confirming = false;
		ingredientCount = 0;
		showZhuguo = false;
		showPanLeft = false;
		this.pendingKey = -1;
		this.dialog.clear();
		stirA = 0;
		smallStart = 0;
		stirC = 0;
		largeStart = 0;
		stirB = 0;
		mediumStart = 0;
		if (this.caiImage != null) {
			this.caiImage = null;
		}

	}

	/**
	 * Sizes the cursor for the four-entry fire list.
	 */
	void resetSubMenu() {
		menuCursor = 0;
		menuCount = (byte) (fireNames.length);
	}

	/**
	 * Like resetGame but for the next dish: dishCount is kept, this round's totalScore is added to
	 * cumulativeScore before totalScore is cleared, play resumes at the dish title screen, and the
	 * figure and pan stay visible.
	 */
	void startNextRound() {
		this.tickCount = 0;
		this.score = 0;
		this.ready = false;
		state = MODE_COOKING;
		subState = 1;
		textPos = 0;
		slideX = screenWidth;
		dialogIndex = 0;
		stepCounter = 0;
		messageShown = false;
		menuCursor = 0;
		menuOpen = false;
		menuActive = false;
		menuCursor = 0;
		menuCount = (byte) (cookMenuItems.length);
		fireLevel = 99;
		System.arraycopy(this.defaultMainMenuEnabled, 0, mainMenuEnabled, 0,
				this.defaultMainMenuEnabled.length);
		System.arraycopy(defaultMenuEnabled, 0, menuEnabled, 0,
				defaultMenuEnabled.length);
		menuIndex = 0;
		ingredientCursor = 0;
		ingredientsAdded = false;
		selectedItems[0][0] = 0;
		selectedItems[0][1] = 99;
		selectedItems[1][0] = 0;
		selectedItems[1][1] = 99;
		selectedIngredient = 99;
		dishClass = 0;
		cumulativeScore += totalScore;
		totalScore = 0;
		timerSeconds = 0;
		paused = false;
		selecting = false;
		confirming = false;
		ingredientCount = 0;
		showZhuguo = true;
		showPanLeft = true;
		this.pendingKey = -1;
		this.dialog.clear();
		stirA = 0;
		smallStart = 0;
		stirC = 0;
		largeStart = 0;
		stirB = 0;
		mediumStart = 0;
		if (this.caiImage != null) {
			this.caiImage = null;
		}

	}

	/**
	 * Sizes the cursor for the five-entry main menu.
	 */
	void resetCursor() {
		menuCursor = 0;
		menuCount = (byte) (cookMenuItems.length);
	}

	void resetTimer() {
		timerSeconds = 0;
	}

	/**
	 * The band moves 8 px per call and is then held at 0. Example: a 128 px wide screen takes 16
	 * calls.
	 */
	void updateSlide() {
		this.advanceAnim();
		if (slideX > 0) {
			slideX -= 8;
		} else {
			slideX = 0;
		}

	}

	/**
	 * Entry point taking the canvas. The order matters: the mode's animation or timer step runs
	 * first, then one buffered key, then a repaint, so a key acts on state already advanced in
	 * this call and its result is painted at once. It always returns false.
	 */
	boolean update(MainCanvas canvas) {
		switch (state) {
		case MODE_START:
			this.tick();
			break;
		case MODE_COOKING:
			this.updateFrame();
			break;
		case MODE_RESULT:
			this.updateSlide();
			break;
		case MODE_ENDING:
			this.updateScroll();
			break;
		default:
			break;
		}

		if (this.pendingKey >= 0) {
			this.handleKey(this.pendingKey);
			this.pendingKey = -1;
		}

		canvas.repaintNow();
		return false;
	}

	void onIdle() {
	}

	/**
	 * animTimer counts 0 to 5; every sixth call steps animFrame down, wrapping from 0 to 10, so
	 * animFrame % 2 flips every six calls. The first lap starts from 20.
	 */
	private void advanceAnim() {
		if (animTimer < 5) {
			++this.animTimer;
		} else {
			this.animTimer = 0;
			if (animFrame > 0) {
				--animFrame;
			} else {
				animFrame = 10;
			}
		}

	}

	/**
	 * The clock stops while dialog text is showing.
	 */
	void advanceClock() {
		if (!this.dialog.hasText && ++timerSeconds >= 3599) {
			timerSeconds = 3599;
		}

	}

	/**
	 * Puts the food in the pan: back to the kitchen, the food entry disabled, and extras,
	 * seasonings and serve enabled. ingredientsAdded becomes true, which hides the pick tray and
	 * makes the next fire choice start timing.
	 */
	void startCooking() {
		subState = 2;
		mainMenuEnabled[1] = 0;
		mainMenuEnabled[2] = 1;
		mainMenuEnabled[3] = 1;
		mainMenuEnabled[4] = 1;
		// The message depends on whether a fire is lit yet.
		if (fireLevel == 99) {
			this.dialog.appendText("\u5c1a\u672a\u70b9\u706b\uff0c\u8bf7\u70b9\u706b\uff01");
		} else {
			this.dialog.appendText("\u7ffb\u7092\u4e2d\u53ef\u8c03\u8282\u706b\u5019");
			this.dialog.appendText("\u53ef\u52a0\u5165\u8f85\u6599\u548c\u8c03\u5473\u6599");
			this.dialog.appendText("\u968f\u65f6\u53ef\u4ee5\u8d77\u9505\u5165\u76d8\uff01");
		}

		menuOpen = false;
		ingredientsAdded = true;
	}
}
