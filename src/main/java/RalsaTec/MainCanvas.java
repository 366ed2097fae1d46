/*
 * Runs a small phone game on a full-screen Nokia canvas. A background thread started by the
 * constructor paces frames, advances the current screen through updateFrame and asks for repaints.
 * paint and keyPressed both switch on the state field to draw and react to the splash, title menu,
 * play, key-configuration and credits screens. A second field, phase, says whether play is idle,
 * running, paused or stopped; the run loop only advances screens while it is running and exits
 * once it is stopped. Start-up follows a fixed order: saved settings and scores are read, the
 * splash counts down, then finishLoading loads the menu art, measures the pop-up menu and creates
 * the CookingScreen engine. A finished round opens a name form whose result is ranked into a
 * ten-entry table and written back, with the key bindings and sound flag, as one record in the
 * record store.
 */
package RalsaTec;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is its own Runnable, so one thread drives all frames, and its own CommandListener for
 * the help and score forms it puts on screen.
 */
public class MainCanvas extends FullCanvas implements Runnable, CommandListener {
    private Image arrowImage;
    public static final int KEY_REPEAT_STEP = 4;
    private Image logoImage;
    private Image loadingImage;
    private Image tileImage;
    private Image menuImage;
    private Image iconSheet;
    private Image creditsImage;
    private Image titleImage;
    private Image coverImage;
    private int frameTick;
    /**
     * Target milliseconds per frame for the run loop. It is set to 60 in the constructor, and a
     * value of zero or less makes the loop stop itself.
     */
    private int frameDelay;
    /**
     * Vertical offsets that advanceBounce steps through while the pop-up menu is open; the index
     * runs 0 to 8 and wraps.
     */
    private int[] bounceOffsets;
    private int bounceIndex;
    /**
     * Source x, y, width and height in the cover sheet for the two 46 by 20 title cover frames;
     * pressState picks the row, so frame 0 is read from y 0 and frame 1 from y 20.
     */
    private int[][] coverOffsets;
    /**
     * Source rectangles of the two 9 by 5 arrow cells in the arrow image, as x, y, width, height.
     */
    private int[][] arrowBounds;
    /**
     * Source x, y, width and height of the 23 by 8 patch that paint lays over the title when
     * blinkFrame is a multiple of five.
     */
    private int[] coverRect;
    /**
     * Counts down from 9 to 0 and wraps, one step every fourth tick. Drawing uses it modulo 2 for
     * the one-pixel arrow bob and modulo 5 for the cover patch.
     */
    private int blinkFrame;
    /**
     * Row of coverOffsets drawn on the title. It starts at 1, is set to 1 by menu navigation and
     * goes back to 0 when any key is released.
     */
    private byte pressState;
    private TextField nameField;
    private int finalScore;
    private static final int STATE_MENU = 21;
    private static final int STATE_PLAY = 22;
    private static final int STATE_SPLASH = 23;
    /**
     * Stays zero until computeMenuLayout runs; the run loop and dispatchGameKey both treat zero as
     * a menu that is not ready and skip all menu handling.
     */
    private int menuHeight;
    private int menuWidth;
    private int rowHeight;
    private int menuX;
    private int menuY;
    /**
     * Side of one square cell in the icon sheet, taken from the sheet's height.
     */
    private int iconSize;
    /**
     * Set while the canvas is hidden or a form is showing; the run loop only sleeps in 10 ms steps
     * until showNotify clears it.
     */
    private boolean paused;
    /**
     * Index of the first row drawn in the score table and in the key-configuration list.
     */
    private short scrollOffset;
    /**
     * Holds one of the PHASE_ constants; only the transition helpers, stopGame and the run loop
     * write it.
     */
    private byte phase;
    /**
     * Splash frames left. It starts at 60; the logo shows above 30, the loading picture from 30
     * down, and the game art is loaded once it reaches 0.
     */
    private int loadCountdown;
    private String[] scoreHeaders;
    private String[] dialogButtons;
    static final int ROW_SIZE = 4;
    private String keyConfigTitle;
    private String[] keyLabels;
    /**
     * Highlighted row in the key-configuration list; the row whose index equals keyLabels.length
     * is the sound toggle.
     */
    private short selectedIndex;
    /**
     * Key codes bound to the engine's input slots; keyPressed passes the index of the first
     * matching entry to the engine. The defaults are the four direction codes followed by the
     * number keys 5, 1 and 3.
     */
    private int[] keyCodes;
    /**
     * Screen to go back to from credits, settings and score scrolling.
     */
    private int previousState;
    private int state;
    public static final int ACTION_HELP = 1;
    public static final int ACTION_RESUME = 2;
    public static final int ACTION_SAVE = 5;
    public static final byte PHASE_NONE = 0;
    public static final byte PHASE_PLAYING = 1;
    public static final byte STATE_MAIN_MENU = 3;
    public static final byte PHASE_PAUSED = 2;
    public static final byte STATE_LOADING = 4;
    static final int STATE_NEW_GAME = 1;
    static final int STATE_SETTINGS = 3;
    static final int STATE_TITLE = 0;
    static final int STATE_CREDITS = 2;
    private int lastSavedFlag;
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static final byte PHASE_STOPPED = 5;
    public static final int SPEED_LEVEL = 3;
    /**
     * Set by toggleMenu so that the next flushDisplay repaints the whole screen once instead of
     * only the menu rectangle.
     */
    private boolean needFullRepaint;
    public static int defaultSize = 12;
    private CookingScreen gameEngine;
    private CatMID midlet;
    public static boolean soundOn = true;
    private Font font;
    private String[] mainMenuItems;
    private boolean musicIconVisible;
    private boolean editingKey;
    private String recordStoreName;
    private int[] recordScores;
    private String[] recordNames;
    private int selectedMenuItem;
    /**
     * True while the pop-up menu is open; the run loop then skips updateFrame, so the game stands
     * still.
     */
    private boolean inGameMenu;
    private Command okCommand;
    private Thread gameThread;
    /**
     * Number of filled score rows, counted up to the first empty name.
     */
    private int recordCount;
    
    /**
     * Sets the defaults, then in order measures the screen, restores the saved bindings, sound
     * flag and scores, loads the two splash images, starts the frame thread and marks the phase as
     * playing so that thread begins ticking the splash. An exception anywhere in that sequence is
     * swallowed, and the steps after it are not done.
     */
    public MainCanvas(CatMID midlet) {
        this.mainMenuItems = new String[] { "新游戏", "工作组", "设置", "帮助", "退出" };
        this.keyCodes = new int[] { -3, -4, -1, -2, 53, 49, 51 };
        this.keyLabels = new String[0];
        this.lastSavedFlag = 0;
        this.recordStoreName = "MagicKitchen40a";
        // Ten score slots; an empty name marks a free slot and ends the filled part of the table.
        this.recordScores = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.recordNames = new String[] { "", "", "", "", "", "", "", "", "", "" };
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.state = STATE_SPLASH;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.editingKey = false;
        this.recordCount = 0;
        this.finalScore = 0;
        this.scoreHeaders = new String[] { "\u6635\u79f0", "\u79ef\u5206", "\u6392\u540d" };
        this.dialogButtons = new String[] { "\u597d\u5566", "\u4fee\u6539", "\u5b8c\u6210" };
        this.keyConfigTitle = "键盘配置";
        this.logoImage = null;
        this.loadingImage = null;
        this.creditsImage = null;
        // At the 60 ms frame delay, 60 splash frames last about 3.6 seconds before the game art
        // loads, unless a key press shortens them.
        this.loadCountdown = 60;
        this.gameThread = null;
        this.phase = PHASE_NONE;
        this.frameDelay = 0;
        this.paused = false;
        this.menuHeight = 0;
        this.selectedMenuItem = 0;
        this.bounceOffsets = new int[] { 0, -1, -2, -3, -4, -3, -2, -1, 0 };
        this.bounceIndex = 0;
        this.inGameMenu = false;
        this.musicIconVisible = true;
        this.needFullRepaint = true;
        this.coverOffsets = new int[][] { { 0, 0, 46, 20 }, { 0, 20, 46, 20 } };
        this.arrowBounds = new int[][] { { 9, 0, 9, 5 }, { 0, 0, 9, 5 } };
        this.coverRect = new int[] { 4, 40, 23, 8 };
        this.frameTick = 0;
        this.blinkFrame = 0;
        // Starts at 1, so the title cover shows its second frame until the first key release.
        this.pressState = 1;
        try {
            // The real canvas size replaces the static defaults before any layout uses it.
            MainCanvas.screenWidth = this.getWidth();
            MainCanvas.screenHeight = this.getHeight();
            // Read before the thread starts, so the saved bindings and sound flag are in place
            // before the first tick.
            this.loadRecords();
            this.frameDelay = 60;
            this.logoImage = Image.createImage("/mt.png");
            this.loadingImage = Image.createImage("/co.png");
            this.midlet = midlet;
            (this.gameThread = new Thread(this)).start();
            this.startGame();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Advances the current screen by one tick. The run loop calls it only while the phase is
     * playing and the pop-up menu is closed. An exception is printed and that tick is dropped.
     */
    protected void updateFrame() {
        try {
            switch (this.state) {
                // A new game frees the title artwork before the engine resets, and play starts on
                // the next tick.
                case STATE_NEW_GAME: {
                    this.titleImage = null;
                    this.coverImage = null;
                    this.gameEngine.resetGame();
                    this.repaint();
                    this.state = STATE_PLAY;
                    break;
                }
                // On the title, the menu is reopened on every tick that finds it closed, because
                // key -6 always toggles it. dispatchGameKey returns 0 without opening it until the
                // layout has been measured.
                case STATE_MENU: {
                    if (!this.inGameMenu) {
                        this.dispatchGameKey(-6);
                    }
                    break;
                }
                case STATE_PLAY: {
                    // A true result ends the round: the score dialog is shown and the state
                    // returns to the title, whose artwork play dropped.
                    if (this.gameEngine.update(this)) {
                        this.showScoreDialog();
                        this.titleImage = Image.createImage("/st.png");
                        this.state = STATE_MENU;
                    }
                    break;
                }
                // The splash only counts down here; finishLoading moves the state on once the
                // count is spent.
                case STATE_SPLASH: {
                    this.finishLoading();
                    break;
                }
            }
        }
        catch (Exception x) {
            x.printStackTrace();
        }
    }
    
    /**
     * Only the OK command submits the name. It is kept in playerName so it pre-fills the next
     * dialog and is saved with the scores. Cancel or the help form's button just return to the
     * canvas.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            CookingScreen.playerName = this.nameField.getString();
            this.okCommand = null;
            this.nameField = null;
            this.submitScore(CookingScreen.playerName, this.finalScore);
        }
        this.showDisplay(this);
    }
    
    /**
     * Ranks the score under the given name, writes the record store, then recounts the filled
     * rows. A null name skips the ranking but still saves, and an empty name is replaced by a
     * default label.
     */
    public void submitScore(final String name, final int score) {
        if (name != null) {
            String b = name;
            if (b.length() == 0) {
                b = "玩家";
            }
            this.insertScore(score, b);
        }
        this.saveRecords();
        this.recordCount = 0;
        // For example, names a, b, "", ... give a recordCount of 2.
        while (this.recordCount < this.recordNames.length && this.recordNames[this.recordCount].length() > 0) {
            ++this.recordCount;
        }
        // Remembered so that score-table scrolling returns to the screen that was active here.
        this.previousState = this.state;
        this.scrollOffset = 0;
        if (this.inGameMenu) {
            this.toggleMenu();
        }
        this.showDisplay(this);
    }
    
    private void showHelp() {
        this.pauseGame();
        final Form form = new Form("帮助");
        form.append(new StringItem("", "【描述】\n家里要来客人了，老婆命令老公要烧出几道好菜。一旦菜炒砸了，晚上就会被罚跪键盘。\n【规则】\n游戏中，玩家必须严格按照菜肴的调配方法进行，烧菜的时候必须根据每个菜所需的时间和火候进行哦，否则等老婆回家就会挨骂。\n【操作】\n左功能键弹出系统菜单，右功能键暂停/恢复游戏，数字键1弹出游戏菜单，数字键1确定，数字键3取消或者返回上一级菜单。\n【提示】\n获取游戏攻略，查找更多信息请用手机访问：http://wap.publisher.example\n【客服】\n电话：021－55500000；E－mail：service@publisher.example\n"));
        form.setCommandListener(this);
        form.addCommand(new Command("了解", Command.CANCEL, 1));
        this.showDisplay(form);
    }
    
    /**
     * Walks down the table past every entry with a higher score and stops at the first empty slot
     * or the first entry it ties or beats. It shifts the rows below down, dropping the tenth, and
     * writes the new entry there. Example: scores 50, 30 and new 40 give index 1 and a table of
     * 50, 40, 30. Equal scores go above the existing entry.
     */
    private byte insertScore(final int score, final String name) {
        byte b1 = 0;
        while (b1 < 10) {
            if (this.recordNames[b1].length() == 0) {
                break;
            }
            if (score < this.recordScores[b1]) {
                ++b1;
            }
            else {
                // The copy runs from the bottom up, so each row is moved before it is overwritten.
                for (byte b2 = 9; b2 > b1; --b2) {
                    this.recordScores[b2] = this.recordScores[b2 - 1];
                    this.recordNames[b2] = this.recordNames[b2 - 1];
                }
                break;
            }
        }
        // All ten slots hold higher scores, so the score is not ranked and -1 is returned.
        if (b1 >= 10) {
            return -1;
        }
        this.recordScores[b1] = score;
        this.recordNames[b1] = name;
        return b1;
    }
    
    /**
     * Shows cover frame 0 again and, during play, tells the engine that no key is held.
     */
    protected void keyReleased(final int key) {
        this.pressState = 0;
        if (this.state == STATE_PLAY) {
            this.gameEngine.onIdle();
        }
    }
    
    /**
     * Moves from playing to paused; from any other phase it changes nothing and returns false.
     */
    private boolean enterPausedPhase() {
        if (this.phase != PHASE_PLAYING) {
            return false;
        }
        this.phase = PHASE_PAUSED;
        return true;
    }
    
    // Whether the given phase transition is valid in the current phase.
    private boolean isActionAllowed(final byte action) {
        // Codes 0, 2, 3 and 4 each need a particular phase. Any other code, such as 1 or 5, passes
        // in every phase. For example, code 4 passes only while paused.
        switch (action) {
            case 0: {
                if (this.phase != PHASE_PLAYING && this.phase != PHASE_PAUSED) {
                    return false;
                }
                break;
            }
            case 2: {
                if (this.phase != PHASE_PLAYING) {
                    return false;
                }
                break;
            }
            case 3: {
                if (this.phase != PHASE_NONE) {
                    return false;
                }
                break;
            }
            case 4: {
                if (this.phase != PHASE_PAUSED) {
                    return false;
                }
                break;
            }
        }
        return true;
    }
    
    /**
     * The platform calls this when the canvas leaves the screen, which freezes the run loop.
     */
    protected void hideNotify() {
        this.paused = true;
    }
    
    /**
     * Handles menu keys using the Nokia FullCanvas codes: -6 left soft key, -7 right soft key, -10
     * send key, -1 up and -2 down. It returns the selected item plus one when a selection closes
     * the menu, -1 when the key is consumed or the menu stays open, and 0 when the menu is closed
     * and the key is not a menu key. Example: third item selected, then -6, returns 3 and opens
     * settings.
     */
    private int handleGameCommand(final int key) {
        switch (key) {
            case -10: {
                if (this.inGameMenu) {
                    return this.toggleMenu();
                }
                break;
            }
            // The right soft key closes the menu and discards the item number, so it acts as
            // cancel.
            case -7: {
                if (this.inGameMenu) {
                    this.toggleMenu();
                    return -1;
                }
                break;
            }
            case -6: {
                return this.toggleMenu();
            }
            case -2: {
                if (this.inGameMenu) {
                    // Shows the pressed cover frame until the key is released.
                    this.pressState = 1;
                    this.nextMenuItem();
                    return -1;
                }
                break;
            }
            case -1: {
                if (this.inGameMenu) {
                    this.pressState = 1;
                    this.prevMenuItem();
                    return -1;
                }
                break;
            }
        }
        return this.inGameMenu ? -1 : 0;
    }
    
    /**
     * Uses the same key mapping and return values as handleGameCommand, except that navigation
     * leaves pressState unchanged.
     */
    private int handleMenuCommand(final int key) {
        switch (key) {
            case -10: {
                if (this.inGameMenu) {
                    return this.toggleMenu();
                }
                break;
            }
            case -7: {
                if (this.inGameMenu) {
                    this.toggleMenu();
                    return -1;
                }
                break;
            }
            case -6: {
                return this.toggleMenu();
            }
            case -2: {
                if (this.inGameMenu) {
                    this.nextMenuItem();
                    return -1;
                }
                break;
            }
            case -1: {
                if (this.inGameMenu) {
                    this.prevMenuItem();
                    return -1;
                }
                break;
            }
        }
        return this.inGameMenu ? -1 : 0;
    }
    
    /**
     * Sets the same flag that hideNotify sets; showNotify clears it when the canvas is shown again
     * after a form.
     */
    private void pauseGame() {
        this.paused = true;
    }
    
    /**
     * Wraps from the last item to the first.
     */
    private void nextMenuItem() {
        ++this.selectedMenuItem;
        if (this.selectedMenuItem >= this.mainMenuItems.length) {
            this.selectedMenuItem = 0;
        }
    }
    
    /**
     * Handles keys on the key-configuration screen.
     */
    protected void handleSettingsKey(final int key) {
        switch (key) {
            // On the sound row the right soft key flips the sound flag. On any other row it
            // switches capture mode on or off for the next key.
            case -7: {
                if (this.selectedIndex == this.keyLabels.length) {
                    MainCanvas.soundOn = !MainCanvas.soundOn;
                    this.repaint();
                    break;
                }
                this.editingKey = !this.editingKey;
                this.repaint();
                break;
            }
            // The left soft key leaves the screen.
            case -6: {
                this.state = this.previousState;
                this.repaint();
                break;
            }
            default: {
                // While capture is on, any other key, direction keys included, becomes the new
                // binding for the selected slot.
                if (this.editingKey) {
                    this.keyCodes[this.selectedIndex] = key;
                }
                // Keeps the selected row visible. Example: a font height of 15 gives a lineHeight
                // of 16, and a 208-pixel screen gives (208 - 32) / 16 - 1 = 10 rows. A
                // selectedIndex of 12 with an offset of 0 moves the offset to 2.
                if (this.scrollOffset > this.selectedIndex) {
                    this.scrollOffset = this.selectedIndex;
                }
                else {
                    final int lineHeight = this.font.getHeight() + 1;
                    final int visibleRows = (this.getHeight() - lineHeight * 2) / lineHeight - 1;
                    if (this.scrollOffset + visibleRows < this.selectedIndex) {
                        this.scrollOffset = (short)(this.selectedIndex - visibleRows);
                    }
                }
                this.repaint();
                break;
            }
        }
    }
    
    private boolean startGame() {
        if (this.phase != PHASE_NONE) {
            return false;
        }
        this.phase = PHASE_PLAYING;
        return true;
    }
    
    /**
     * Wraps from the first item to the last.
     */
    private void prevMenuItem() {
        --this.selectedMenuItem;
        if (this.selectedMenuItem < 0) {
            this.selectedMenuItem = this.mainMenuItems.length - 1;
        }
    }
    
    /**
     * True when the clip origin equals the menu rectangle's origin, which is what the partial
     * repaint requested by flushDisplay produces.
     */
    boolean isClipAtMenu(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        return clipX == this.menuX && clipY == this.menuY;
    }
    
    protected void showNotify() {
        this.paused = false;
    }
    
    /**
     * Resets editing, selection and scrolling, and closes the pop-up menu so its key handling does
     * not take the settings keys.
     */
    private void enterSettings() {
        this.previousState = this.state;
        this.state = STATE_SETTINGS;
        this.editingKey = false;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        if (this.inGameMenu) {
            this.toggleMenu();
        }
        this.repaint();
    }
    
    private boolean resumeFromPause() {
        if (this.phase != PHASE_PAUSED) {
            return false;
        }
        this.phase = PHASE_PLAYING;
        return true;
    }
    
    /**
     * Restores a full-screen clip after drawing one sheet cell.
     */
    static void setClipToScreen(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    
    /**
     * Sets the phase back to idle from any other phase; returns false if it was already idle.
     */
    private boolean returnToTitle() {
        if (this.phase == PHASE_NONE) {
            return false;
        }
        this.phase = PHASE_NONE;
        return true;
    }
    
    /**
     * Name, score and rank columns. Example for a width of 176: scoreX = 176 * 2 / 5 = 70 and
     * rankX = 70 + 53 + 10 = 133.
     */
    protected void drawScoreTable(final Graphics graphics) {
        final int screenWidth = MainCanvas.screenWidth;
        final int screenHeight = MainCanvas.screenHeight;
        final int scoreX = screenWidth * 2 / 5;
        final int rankX = scoreX + (screenWidth - scoreX) / 2 + 10;
        int rowY = 0;
        final int lineHeight = this.font.getHeight() + 1;
        // Stripes follow the parity of the absolute index, so each entry keeps its colour while
        // the list scrolls.
        final int[] rowColors = { 15724543, 16777199 };
        // The header strip is a flat button with no text, so drawWrappedText draws nothing on it.
        this.drawButton(0, 0, screenWidth, lineHeight + 3, graphics, null, 0, false);
        drawShadowText(this.scoreHeaders[0], 2, rowY + 1, graphics, 0);
        drawShadowText(this.scoreHeaders[1], scoreX, rowY + 1, graphics, 0);
        drawShadowText(this.scoreHeaders[2], rankX, rowY + 1, graphics, 0);
        rowY += lineHeight + 3;
        for (int i = this.scrollOffset; i < this.recordCount; ++i) {
            graphics.setColor(rowColors[i % 2]);
            graphics.fillRect(0, rowY, screenWidth, lineHeight);
            graphics.setColor(0);
            graphics.drawString(this.recordNames[i], 4, rowY + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(rowColors[i % 2]);
            // Repainting the score cell cuts off any long name at the score column.
            graphics.fillRect(scoreX - 2, rowY, screenWidth - scoreX + 2, lineHeight);
            graphics.setColor(0);
            graphics.drawString(new StringBuffer().append("").append(this.recordScores[i]).toString(), scoreX, rowY + 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(new StringBuffer().append("").append(i + 1).toString(), rankX, rowY + 1, Graphics.TOP | Graphics.LEFT);
            // Stops once the next row would start below the screen.
            if ((rowY += lineHeight) >= screenHeight) {
                break;
            }
        }
        // Blanks whatever is left under the last row.
        if (rowY < screenHeight) {
            graphics.setColor(16777215);
            graphics.fillRect(0, rowY, screenWidth, screenHeight);
        }
    }
    
    /**
     * Draws the corner icons and, while the menu is open, the menu picture, arrows and selected
     * label. mode is 0 on the title, and the phase value (1 playing, 2 paused) during play. The
     * icon sheet is a strip of square cells: drawing at x - k * iconSize inside a one-cell clip
     * shows cell k.
     */
    private void drawBottomBar(final Graphics graphics, final int mode) {
        final int iconSize = this.iconSize;
        final int iconX = MainCanvas.screenWidth - iconSize;
        final int iconY = MainCanvas.screenHeight - iconSize;
        // Menu closed: the left corner shows cell 2; the right corner shows cell 0 in modes 0 and
        // 2, and cell 3 in mode 1 when musicIconVisible is set.
        if (!this.inGameMenu) {
            graphics.setClip(1, iconY, iconSize, iconSize);
            graphics.drawImage(this.iconSheet, 1 - 2 * this.iconSize, iconY, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(iconX, iconY, iconSize, iconSize);
            switch (mode) {
                case 0:
                case 2: {
                    graphics.drawImage(this.iconSheet, iconX - 0 * iconSize, iconY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 1: {
                    if (this.musicIconVisible) {
                        graphics.drawImage(this.iconSheet, iconX - 3 * iconSize, iconY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }
            }
            graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            return;
        }
        // Menu open: the left corner shows cell 0, and the right corner shows cell 1 except in
        // mode 0.
        graphics.setClip(1, iconY, iconSize, iconSize);
        graphics.drawImage(this.iconSheet, 1 - 0 * iconSize, iconY, Graphics.TOP | Graphics.LEFT);
        if (mode != 0) {
            graphics.setClip(iconX, iconY, iconSize, iconSize);
            graphics.drawImage(this.iconSheet, iconX - 1 * iconSize, iconY, Graphics.TOP | Graphics.LEFT);
        }
        final int height = this.menuImage.getHeight();
        if (this.menuImage != null) {
            graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // The menu picture is centred horizontally, 6 pixels above the bottom edge.
            graphics.drawImage(this.menuImage, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - height - 6, Graphics.HCENTER | Graphics.TOP);
        }
        if (this.arrowImage != null) {
            // One arrow cell sits above the menu picture and the other at the bottom edge. The
            // parity of blinkFrame moves them one pixel in opposite directions.
            graphics.setClip(MainCanvas.screenWidth - this.arrowBounds[0][2] >> 1, MainCanvas.screenHeight - height - 12 + this.blinkFrame % 2, 9, 5);
            graphics.drawImage(this.arrowImage, (MainCanvas.screenWidth - this.arrowBounds[0][2] >> 1) - this.arrowBounds[0][0], MainCanvas.screenHeight - height - 12 + this.blinkFrame % 2 - this.arrowBounds[0][1], Graphics.TOP | Graphics.LEFT);
            graphics.setClip(MainCanvas.screenWidth - this.arrowBounds[1][2] >> 1, MainCanvas.screenHeight - 5 - this.blinkFrame % 2, 9, 5);
            graphics.drawImage(this.arrowImage, (MainCanvas.screenWidth - this.arrowBounds[1][2] >> 1) - this.arrowBounds[1][0], MainCanvas.screenHeight - 5 - this.blinkFrame % 2 - this.arrowBounds[1][1], Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        final int titleX = this.menuX + 1;
        final int titleTop = this.menuY + 1;
        graphics.setFont(this.font);
        // Only the selected item's label is shown, not the whole list.
        this.drawTitleBar(titleX, titleTop, this.menuWidth - 4, this.rowHeight, graphics, this.mainMenuItems[this.selectedMenuItem]);
        // Requesting another repaint keeps frames coming while the menu is open.
        this.repaint();
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    
    /**
     * Draws a white copy one pixel down and right, then the text in the given colour on top of it.
     */
    static void drawShadowText(final String s, final int x, final int y, final Graphics graphics, final int color) {
        graphics.setColor(16777215);
        graphics.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(color);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Needs tileImage, so it can only be used after loadGameImages. The tile stride is the tile
     * size plus one, which leaves one-pixel gaps of the base colour. The outline lies one pixel
     * outside the box, and the clip is reset to full screen before returning.
     */
    void drawButton(final int x, final int y, final int width, final int height, final Graphics graphics, final String text, final int textColor, final boolean pressed) {
        graphics.setColor(218, 172, 154);
        graphics.fillRect(x, y, width, height);
        graphics.setClip(x, y, width, height);
        final int tileWidth = this.tileImage.getWidth() + 1;
        final int tileHeight = this.tileImage.getHeight() + 1;
        final int right = x + width;
        final int bottom = y + height;
        for (int tileY = y; tileY < bottom; tileY += tileHeight) {
            for (int tileX = x; tileX < right; tileX += tileWidth) {
                graphics.drawImage(this.tileImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
        drawWrappedText(graphics, text, x, y, width, height, textColor);
        if (!pressed) {
            // Raised bevel: light top-left edges, dark bottom-right edges.
            graphics.setColor(255, 230, 230);
            graphics.drawLine(x, y + 1, x, y + height - 2);
            graphics.drawLine(x + 1, y, x + width - 2, y);
            graphics.setColor(120, 90, 90);
            graphics.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
            graphics.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
        }
    }
    
    // Draws the text centered in the box, breaking it into lines that fit the width.
    static void drawWrappedText(final Graphics graphics, String text, final int x, final int y, final int width, final int height, final int color) {
        // A null text leaves the box without any label.
        if (text == null) {
            return;
        }
        final Font font = graphics.getFont();
        if (text != null && text.length() > 0) {
            // Estimates the line count from the full width. Example: width 60 and text 100 pixels
            // wide give 100 / 56 + 1 = 2 lines. The block is centred vertically but starts no
            // higher than 2 pixels below the top.
            int lines = font.stringWidth(text) / (width - 4) + 1;
            int lineY = y + (height - (font.getHeight() + 1) * lines >> 1);
            if (lineY < y + 2) {
                lineY = y + 2;
            }
            for (; lines > 0 && text.length() > 0; --lines) {
                int lineWidth = font.stringWidth(text);
                String line;
                // When the rest does not fit with a 4-pixel margin, characters are taken while
                // they fit, and the remainder is kept for the next line.
                if (lineWidth + 4 > width) {
                    lineWidth = 0;
                    line = "";
                    int index = 0;
                    int charWidth;
                    for (; lineWidth < width && index < text.length(); lineWidth += charWidth, ++index) {
                        final char ch = text.charAt(index);
                        charWidth = font.charWidth(ch);
                        if (lineWidth + charWidth + 4 > width) {
                            break;
                        }
                        line = new StringBuffer().append(line).append(ch).toString();
                    }
                    text = text.substring(index);
                }
                else {
                    // The rest fits, so it is drawn whole and the loop ends.
                    line = text;
                    lines = 0;
                }
                // Each line is centred on its own measured width.
                drawShadowText(line, x + (width - lineWidth >> 1), lineY, graphics, color);
                lineY += font.getHeight() + 1;
            }
        }
    }
    
    /**
     * paint calls this after the engine has drawn, so while paused the board is fully hidden
     * behind black.
     */
    private void drawPauseOverlay(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("暂停中", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    
    /**
     * Shows the logo, then the loading picture, with a countdown hint and a black fade layer over
     * the first frames.
     */
    private void drawSplash(final Graphics graphics) {
        final int screenWidth = MainCanvas.screenWidth;
        final int screenHeight = MainCanvas.screenHeight;
        // Once finishLoading releases the logo, this draws nothing.
        if (this.logoImage != null) {
            if (this.loadCountdown <= 0) {
                graphics.setColor(179, 168, 202);
            }
            else {
                graphics.setColor(16777215);
            }
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (this.loadCountdown > 30) {
                graphics.drawImage(this.logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            else {
                graphics.drawImage(this.loadingImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            final int textOffset = this.font.getHeight() + 5;
            if (this.loadCountdown <= 0) {
                drawShadowText("载入中，请等待....", 4, screenHeight - textOffset, graphics, 0);
            }
            else {
                // The shown number is the countdown divided by 6; for example 60 shows 10 and 35
                // shows 5.
                drawShadowText("按键继续(" + this.loadCountdown / 6 + ")", 4, screenHeight - textOffset, graphics, 0);
            }
            // The top byte of the colour is alpha. At a countdown of 50, (50 - 40) * 255 / 20 =
            // 127, which gives a half-transparent black layer.
            if (this.loadCountdown > 40) {
                // Fade in from black over the first frames.
                DirectUtils.getDirectGraphics(graphics).fillPolygon(new int[] { 0, screenWidth, screenWidth, 0 }, 0, new int[] { 0, 0, screenHeight, screenHeight }, 0, 4, (this.loadCountdown - 40) * 255 / 20 << 24);
            }
        }
    }
    
    /**
     * Dispatches on state. States without a case here, such as the new-game tick state, draw
     * nothing.
     */
    protected void paint(final Graphics graphics) {
        graphics.setFont(this.font);
        switch (this.state) {
            case STATE_CREDITS: {
                this.drawCredits(graphics);
                break;
            }
            case STATE_SETTINGS: {
                this.drawKeyConfig(graphics);
                break;
            }
            case STATE_MENU: {
                graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                graphics.drawImage(this.titleImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // The title cover frame is clipped to a 46 by 20 box at (0, 88).
                if (this.coverImage != null) {
                    graphics.setClip(0, 88, 46, 20);
                    graphics.drawImage(this.coverImage, -this.coverOffsets[this.pressState][0], 88 - this.coverOffsets[this.pressState][1], Graphics.TOP | Graphics.LEFT);
                    // The extra patch appears when blinkFrame is 0 or 5.
                    if (this.blinkFrame % 5 == 0) {
                        graphics.setClip(24, 31, 23, 8);
                        graphics.drawImage(this.coverImage, 24 - this.coverRect[0], 31 - this.coverRect[1], Graphics.TOP | Graphics.LEFT);
                    }
                }
                this.drawBottomBar(graphics, 0);
                break;
            }
            case STATE_PLAY: {
                // The engine draws first; the pause overlay and bottom bar go on top, with the
                // phase passed as the bar mode.
                this.gameEngine.drawState(graphics);
                if (this.phase == PHASE_PAUSED) {
                    this.drawPauseOverlay(graphics);
                }
                this.drawBottomBar(graphics, this.phase);
                break;
            }
            case STATE_SPLASH: {
                this.drawSplash(graphics);
                break;
            }
        }
    }
    
    /**
     * Lists the bindings and the sound row on black, with two buttons along the bottom.
     */
    private void drawKeyConfig(final Graphics graphics) {
        final int screenWidth = MainCanvas.screenWidth;
        final int screenHeight = MainCanvas.screenHeight;
        final int lineHeight = this.font.getHeight() + 2;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        final int buttonX = 4;
        final int buttonY = screenHeight - lineHeight - 4;
        this.drawButton(buttonX, buttonY, this.font.stringWidth(this.dialogButtons[0]) + 6, lineHeight + 2, graphics, "好啦", 0, false);
        // The right button's label tells what the right soft key will do: dialogButtons[1] while
        // not capturing, dialogButtons[2] while capturing.
        final String s = this.editingKey ? this.dialogButtons[2] : this.dialogButtons[1];
        final int textWidth = this.font.stringWidth(s);
        this.drawButton(MainCanvas.screenWidth - textWidth - 10, buttonY, textWidth + 6, lineHeight + 2, graphics, s, 0, false);
        final int titleTop = 2;
        graphics.setColor(16777135);
        graphics.drawString(this.keyConfigTitle, 4, titleTop, Graphics.TOP | Graphics.LEFT);
        int rowY = titleTop + lineHeight;
        graphics.drawLine(0, rowY, screenWidth, rowY);
        ++rowY;
        // One row for each key label plus a final sound row, starting at scrollOffset.
        for (int i = this.scrollOffset; i <= this.keyLabels.length; ++i) {
            if (i == this.selectedIndex) {
                graphics.setColor(5197663);
                graphics.fillRect(0, rowY, screenWidth, lineHeight);
                // The selected row gets a 9 by 9 marker taken from x 34 of the icon sheet.
                graphics.setClip(2, rowY + (lineHeight >> 1) - 5, 9, 9);
                graphics.drawImage(this.iconSheet, 0 - 34, rowY + (lineHeight >> 1) - 5, Graphics.LEFT | Graphics.TOP);
                graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                graphics.setColor(16760767);
            }
            else {
                graphics.setColor(16777215);
            }
            if (i < this.keyLabels.length) {
                // Shows only the first word of the platform's name for the bound key.
                graphics.drawString(new StringBuffer().append(this.keyLabels[i]).append("[").append(this.firstToken(this.getKeyName(this.keyCodes[i]))).append("]").toString(), 12, rowY + 1, Graphics.TOP | Graphics.LEFT);
            }
            else {
                graphics.drawString("音效[" + (MainCanvas.soundOn ? "\u5f00" : "\u5173") + "]", 12, rowY + 1, Graphics.TOP | Graphics.LEFT);
            }
            rowY += lineHeight;
        }
    }
    
    /**
     * Repaints the whole screen once after the menu opens or closes, and after that only the menu
     * rectangle.
     */
    void flushDisplay() {
        if (this.needFullRepaint) {
            this.repaint(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            this.needFullRepaint = false;
        }
        else {
            this.repaint(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        }
    }
    
    /**
     * Routes a key by state. During play and on the title, the pop-up menu sees it first, then the
     * phase toggle, then the key bindings.
     */
    protected void keyPressed(final int key) {
        int action = 0;
        switch (this.state) {
            // On credits the right soft key goes back. Any other key falls through to the settings
            // key handler.
            case STATE_CREDITS: {
                if (key == -7) {
                    this.state = this.previousState;
                    this.repaint();
                    break;
                }
            }
            case STATE_SETTINGS: {
                this.handleSettingsKey(key);
                break;
            }
            case STATE_MENU: {
                // The title ignores the right soft key, so it cannot change the phase there.
                if (key == -7) {
                    return;
                }
            }
            default: {
                // A non-zero result means the menu consumed the key or a selection was made.
                action = this.dispatchGameKey(key);
                switch (action) {
                    // Action numbers equal the menu item index plus one.
                    case 1: {
                        this.state = STATE_NEW_GAME;
                        // Also leaves pause, so the run loop ticks the new game.
                        this.resumeFromPause();
                        break;
                    }
                    case 2: {
                        this.previousState = this.state;
                        this.state = STATE_CREDITS;
                        break;
                    }
                    case 3: {
                        this.enterSettings();
                        break;
                    }
                    case 4: {
                        this.showHelp();
                        break;
                    }
                    case 5: {
                        // Saves before stopping the thread and quitting.
                        this.saveRecords();
                        this.stopGame();
                        CatMID.quit();
                        break;
                    }
                }
                if (action != 0) {
                    return;
                }
                switch (key) {
                    // With the menu not involved, the right soft key cycles the phase: idle to
                    // playing, playing to paused, paused to playing.
                    case -7: {
                        switch (this.phase) {
                            case PHASE_NONE: {
                                this.startGame();
                                break;
                            }
                            case PHASE_PLAYING: {
                                this.enterPausedPhase();
                                break;
                            }
                            case PHASE_PAUSED: {
                                this.resumeFromPause();
                                break;
                            }
                        }
                        this.repaint();
                        return;
                    }
                }
                // Other keys become a slot index for the engine; the first matching slot wins, and
                // unbound keys are ignored.
                for (int i = 0; i < this.keyCodes.length; ++i) {
                    if (this.keyCodes[i] == key) {
                        this.gameEngine.setPendingKey(i);
                        break;
                    }
                }
                return;
            }
            case STATE_SPLASH: {
                // The first press skips the logo by jumping to 30. A later press sets 1, so the
                // next tick finishes the splash.
                if (this.loadCountdown > 30) {
                    this.loadCountdown = 30;
                    break;
                }
                if (this.loadCountdown > 1) {
                    this.loadCountdown = 1;
                }
                break;
            }
        }
    }
    
    /**
     * Sizes the menu from its widest label plus an icon margin on each side. Example: widest label
     * 36 and iconSize 16 give 36 + 48 + 2 = 86. Rows are the font height plus 6, and the box is
     * centred on screen.
     */
    private void computeMenuLayout() {
        this.iconSize = this.iconSheet.getHeight();
        int len = 0;
        for (int i = 0; i < this.mainMenuItems.length; ++i) {
            final int stringWidth = this.mainMenuItems[i].length() > 0 ? this.font.stringWidth(this.mainMenuItems[i]) : 0;
            if (len < stringWidth) {
                len = stringWidth;
            }
        }
        this.menuWidth = len + (this.iconSize + 8) * 2 + 2;
        this.rowHeight = this.font.getHeight() + 6;
        this.menuHeight = this.rowHeight * this.mainMenuItems.length + 4;
        this.menuX = MainCanvas.screenWidth - this.menuWidth >> 1;
        this.menuY = MainCanvas.screenHeight - this.menuHeight >> 1;
    }
    
    /**
     * Steps the bounce index only while the menu is open.
     */
    private void advanceBounce() {
        if (!this.inGameMenu) {
            return;
        }
        if (this.bounceIndex + 1 < this.bounceOffsets.length) {
            ++this.bounceIndex;
        }
        else {
            this.bounceIndex = 0;
        }
    }
    
    /**
     * Works in two stages. While the count is positive it ticks down and repaints; once it is
     * spent it plays the jingle and loads the game art.
     */
    private void finishLoading() {
        if (this.loadCountdown > 0) {
            try {
                --this.loadCountdown;
                // At zero the splash images are released and the title and credits art loaded.
                if (this.loadCountdown == 0) {
                    this.logoImage = null;
                    this.loadingImage = null;
                    this.titleImage = Image.createImage("/st.png");
                    this.creditsImage = Image.createImage("/work.png");
                }
                this.repaint();
            }
            catch (Exception ex) {}
            return;
        }
        // Start-up jingle in Nokia tone format.
        final byte[] buffer = { 2, 74, 58, 64, 4, 0, 59, 24, -126, -107, 51, 84, -111, -118, 13, -44, -59, 74, 48, -91, 76, -43, 36, 98, -125, 117, 51, 82, -107, 73, 22, -110, -119, 70, 16, -127, 26, -96, -36, 76, -96, -36, 76, -76, 0 };
        // A Nokia Sound built with format 1 (tone), set to gain 240 out of 255 and played once
        // when sound is on.
        final Sound sound = new Sound(buffer, 1);
        sound.setGain(240);
        if (MainCanvas.soundOn) {
            sound.play(1);
        }
        // loadGameImages moves the state to the title, so this branch runs only once when loading
        // succeeds.
        this.loadGameImages();
    }
    
    /**
     * The engine is created after the layout is measured, and the state changes last, so a failed
     * image load leaves the splash state in place.
     */
    private void loadGameImages() {
        try {
            this.tileImage = Image.createImage("/mbk.png");
            this.iconSheet = Image.createImage("/mmm.png");
            this.menuImage = Image.createImage("/menu.png");
            this.coverImage = Image.createImage("/coverchan.png");
            this.arrowImage = Image.createImage("/arrowud.png");
            this.computeMenuLayout();
            this.gameEngine = new CookingScreen(this.font);
            this.state = STATE_MENU;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Centres the label horizontally, 24 pixels above the bottom edge, working from the screen
     * size alone.
     */
    private void drawTitleBar(final int x, final int y, final int width, final int height, final Graphics graphics, final String s) {
        final int textTop = MainCanvas.screenHeight - 26;
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(6684672);
        graphics.drawString(s, MainCanvas.screenWidth >> 1, textTop + 2, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Returns the text before the first space, or the whole string if there is none; for example
     * "ab cd" gives "ab".
     */
    private String firstToken(final String s) {
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == ' ') {
                return s.substring(0, i);
            }
        }
        return s;
    }
    
    /**
     * The run loop exits at its next phase check.
     */
    void stopGame() {
        this.phase = PHASE_STOPPED;
        this.gameThread = null;
    }
    
    /**
     * Switches the MIDlet's display to the given screen.
     */
    void showDisplay(final Displayable displayable) {
        Display.getDisplay(this.midlet).setCurrent(displayable);
    }
    
    /**
     * At 60 ms per frame each blink step lasts about 240 ms, and a full 10-step cycle about 2.4
     * seconds.
     */
    private void advanceBlink() {
        if (this.frameTick < 3) {
            ++this.frameTick;
        }
        else {
            if (this.blinkFrame > 0) {
                --this.blinkFrame;
            }
            else {
                this.blinkFrame = 9;
            }
            this.frameTick = 0;
        }
    }
    
    /**
     * serviceRepaints blocks until the full-screen paint has run.
     */
    void repaintNow() {
        this.repaint(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        this.serviceRepaints();
    }
    
    /**
     * Reads the first non-empty record, looking at IDs from 1 up to below getNextRecordID. The
     * layout is the key codes as ints, the sound flag, the player name, then ten name and score
     * pairs. A read error partway keeps the fields already read; any other failure leaves the
     * defaults.
     */
    void loadRecords() {
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore(this.recordStoreName, true);
            for (int i = 1; i < openRecordStore.getNextRecordID(); ++i) {
                if (openRecordStore.getRecordSize(i) > 0) {
                    final byte[] record = openRecordStore.getRecord(i);
                    if (record != null) {
                        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
                        try {
                            // This order must match saveRecords field for field.
                            for (int j = 0; j < this.keyCodes.length; ++j) {
                                this.keyCodes[j] = dataInputStream.readInt();
                            }
                            MainCanvas.soundOn = dataInputStream.readBoolean();
                            CookingScreen.playerName = dataInputStream.readUTF();
                            for (int k = 0; k < 10; ++k) {
                                this.recordNames[k] = dataInputStream.readUTF();
                                this.recordScores[k] = dataInputStream.readInt();
                            }
                        }
                        catch (Exception ex) {}
                        dataInputStream.close();
                        break;
                    }
                }
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Writes the same layout as loadRecords reads. The whole store is deleted and recreated
     * holding one record, so the first record loadRecords finds is the current data.
     */
    void saveRecords() {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
        try {
            try {
                for (int i = 0; i < this.keyCodes.length; ++i) {
                    dataOutputStream.writeInt(this.keyCodes[i]);
                }
                dataOutputStream.writeBoolean(MainCanvas.soundOn);
                dataOutputStream.writeUTF(CookingScreen.playerName);
                for (int i = 0; i < 10; ++i) {
                    dataOutputStream.writeUTF(this.recordNames[i]);
                    dataOutputStream.writeInt(this.recordScores[i]);
                }
                // Deletion happens only after every field is in the memory buffer.
                RecordStore.deleteRecordStore(this.recordStoreName);
            }
            catch (Exception ex) {}
            dataOutputStream.close();
            final byte[] data = byteStream.toByteArray();
            final RecordStore store = RecordStore.openRecordStore(this.recordStoreName, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Pauses the loop and shows a form with the final score and a name field.
     */
    private void showScoreDialog() {
        this.pauseGame();
        final Form form = new Form("积分");
        this.finalScore = this.gameEngine.getScore();
        form.append(new StringItem("", new StringBuffer().append("您的得分:").append(this.finalScore).append("分").toString()));
        // The name field is pre-filled with the last name used and limited to 8 characters.
        form.append(this.nameField = new TextField("您的昵称:", CookingScreen.playerName, 8, TextField.ANY));
        form.setCommandListener(this);
        // The command is kept so commandAction can recognise it by identity.
        form.addCommand(this.okCommand = new Command("确定", Command.STOP, 1));
        form.addCommand(new Command("取消", Command.CANCEL, 1));
        this.showDisplay(form);
        this.repaint();
    }
    
    /**
     * Menu keys are not handled until the layout exists.
     */
    private int dispatchGameKey(final int key) {
        if (this.menuHeight <= 0) {
            return 0;
        }
        return this.handleGameCommand(key);
    }
    
    /**
     * Closing returns the selected item plus one, from 1 to 5; for example the fifth item gives 5,
     * which saves and quits. Opening returns -1. Either way the next flush repaints the full
     * screen.
     */
    private int toggleMenu() {
        this.needFullRepaint = true;
        if (this.inGameMenu) {
            this.inGameMenu = false;
            return this.selectedMenuItem + 1;
        }
        this.inGameMenu = true;
        return -1;
    }
    
    /**
     * Runs until the phase is stopped.
     */
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        while (this.phase != PHASE_STOPPED) {
            try {
                // While hidden or behind a form, it only polls.
                if (this.paused) {
                    Thread.sleep(10L);
                    continue;
                }
                // While the menu is open, it bounces and repaints the menu every pass, whether or
                // not play is running.
                if (this.menuHeight > 0) {
                    if (this.inGameMenu) {
                        this.advanceBounce();
                        this.flushDisplay();
                    }
                    else if (this.needFullRepaint) {
                        this.flushDisplay();
                    }
                }
                // When play is not running the loop just sleeps; while the menu is open the screen
                // is not advanced.
                if (this.menuHeight <= 0 || !this.inGameMenu) {
                    if (this.phase != PHASE_PLAYING) {
                        if (this.frameDelay > 0) {
                            Thread.sleep(this.frameDelay);
                            continue;
                        }
                        Thread.sleep(50L);
                        continue;
                    }
                    this.updateFrame();
                }
                // Blinking advances only on the title.
                if (this.state == STATE_MENU) {
                    this.advanceBlink();
                }
                // Sleeps for the rest of the frame. Example: a 60 ms frame that took 15 ms of work
                // sleeps 45 ms.
                if (this.frameDelay > 0) {
                    final long currentTimeMillis2 = System.currentTimeMillis();
                    if (currentTimeMillis2 - currentTimeMillis < this.frameDelay) {
                        Thread.sleep(this.frameDelay - (currentTimeMillis2 - currentTimeMillis));
                    }
                    currentTimeMillis = System.currentTimeMillis();
                    continue;
                }
                // A frame delay of zero or less ends the loop.
                this.phase = PHASE_STOPPED;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }
            break;
        }
        this.gameThread = null;
    }
    
    /**
     * Shows the credits picture at the top and four staff lines stacked upward from the bottom,
     * spaced by the engine's font height plus 2, with corner cell 0 of the icon sheet.
     */
    void drawCredits(final Graphics graphics) {
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (this.creditsImage != null) {
            graphics.drawImage(this.creditsImage, MainCanvas.screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
        }
        graphics.setColor(16777215);
        graphics.drawString("策划 阿明 张三", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - (CookingScreen.fontHeight + 2) * 4, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("制作 张三", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - (CookingScreen.fontHeight + 2) * 3, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("美工 李四", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - (CookingScreen.fontHeight + 2) * 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("测试 赵六", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - (CookingScreen.fontHeight + 2) * 1, Graphics.HCENTER | Graphics.TOP);
        graphics.setClip(MainCanvas.screenWidth - this.iconSize, MainCanvas.screenHeight - this.iconSize, this.iconSize, this.iconSize);
        graphics.drawImage(this.iconSheet, MainCanvas.screenWidth - this.iconSize, MainCanvas.screenHeight - this.iconSize, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Scrolls the score table. Example: a lineHeight of 16 on a 208-pixel screen shows (208 - 16 -
     * 3) / 16 = 11 rows, so 10 records give a maximum offset of -1 and no scrolling. Any key other
     * than up or down returns to the previous screen.
     */
    protected void handleScrollKey(final int key) {
        switch (key) {
            case -2: {
                final int lineHeight = this.font.getHeight() + 1;
                final int maxOffset = this.recordCount - (screenHeight - lineHeight - 3) / lineHeight;
                if (this.scrollOffset < maxOffset) {
                    ++this.scrollOffset;
                    this.repaint();
                }
                break;
            }
            case -1: {
                if (this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                this.repaint();
                break;
            }
            default: {
                this.state = this.previousState;
                this.repaint();
                break;
            }
        }
    }
}
