package RalsaTec;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts CatMID in MicroEmulator, headless, and plays it as a player does: device key codes go to
 * MainCanvas.keyPressed and keyReleased, and the game's own loop runs the frames.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_1 = 49, KEY_3 = 51, KEY_5 = 53;

    private static boolean emulatorStarted;
    static MainCanvas game;

    /** Starts the MIDlet afresh, as a phone does after the last one ended, and returns its canvas. */
    static MainCanvas start() {
        if (CatMID.game != null) {
            CatMID.game.stopGame();
        }
        // Static fields keep their values in this JVM; a phone starts each run in a new VM.
        CatMID.game = null;
        MainCanvas.soundOn = true;
        CookingScreen.playerName = "";
        if (!emulatorStarted) {
            emulatorStarted = true;
            Headless.main(new String[] { "--appclassloader", "system", "RalsaTec.CatMID" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor(() -> CatMID.game != null);
        return game = CatMID.game;
    }

    /** Starts the MIDlet and cuts the splash short with two keys, up to the title menu. */
    static MainCanvas startAtTitle() {
        start();
        waitFor(() -> num(game, "state") == 23);
        press(KEY_5);
        press(KEY_5);
        waitFor(() -> num(game, "state") == 21 && flag(game, "inGameMenu"));
        return game;
    }

    /** Chooses an entry of the main menu (0 new game ... 4 exit), opening the menu first if needed. */
    static void choose(int item) {
        if (!flag(game, "inGameMenu")) {
            press(SOFT_LEFT);
        }
        pressUntil(DOWN, () -> num(game, "selectedMenuItem") == item);
        press(SOFT_LEFT);
    }

    /** Starts a new game from the title screen, up to the intro's opening card. */
    static CookingScreen newGame() {
        startAtTitle();
        choose(0);
        waitFor(() -> num(game, "state") == 22);
        return engine();
    }

    /** Starts a new game from the title screen and pages the intro up to the first dish. */
    static CookingScreen newGameAtFirstDish() {
        CookingScreen cook = newGame();
        pressUntil(DOWN, () -> num(cook, "state") != 1);
        return cook;
    }

    /** A new game at the first dish, the first vegetable in the pot and every message read. */
    static CookingScreen firstFoodInPot() {
        CookingScreen cook = newGameAtFirstDish();
        foodInPot();
        return cook;
    }

    /** From the dish's title card: into the kitchen, the first vegetable into the pot. */
    static void foodInPot() {
        press(KEY_5);
        press(KEY_1);
        press(DOWN);
        press(KEY_1);
        readMessages();
        press(KEY_1);
        readMessages();
        press(KEY_5);
        readMessages();
    }

    /** Chooses an entry of the cook menu (0 fire ... 4 serve) with '1', down and '1'. */
    static void cookMenu(int entry) {
        press(KEY_1);
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(KEY_1);
    }

    /** Adds an extra, or a seasoning, with '5' after moving right to it in its grid. */
    static void add(int menuEntry, int item) {
        cookMenu(menuEntry);
        for (int i = 0; i < item; i++) {
            press(RIGHT);
        }
        press(KEY_5);
    }

    static boolean messageShowing() {
        return flag(get(engine(), "dialog"), "hasText");
    }

    /** The message at the head of the queue, the one that the box shows. */
    static String message() {
        return (String) get(get(get(engine(), "dialog"), "head"), "text");
    }

    static void readMessages() {
        pressUntil(DOWN, () -> !messageShowing());
    }

    static CookingScreen engine() {
        return (CookingScreen) get(game, "gameEngine");
    }

    /**
     * Presses and releases a key. A key that MainCanvas passes on to the game waits in
     * CookingScreen until the next frame; this returns once that frame has handled it. The frame
     * then paints before it handles another key.
     */
    static void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        CookingScreen cook = engine();
        if (cook != null) {
            waitFor(() -> num(cook, "pendingKey") < 0);
        }
    }

    /** Presses a key until the game gets where it should, failing if it never does. */
    static void pressUntil(int keyCode, BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 40) {
                throw new AssertionError("the game did not get there");
            }
            press(keyCode);
        }
    }

    /** Waits for the game loop to run the given number of frames. */
    static void frames(int count) {
        try {
            Thread.sleep(70L * count);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text that the next paint of the canvas shows. */
    static String screenText() {
        final StringBuffer text = new StringBuffer();
        game.paint(new Graphics() {
            private Font font = Font.getDefaultFont();

            public void drawString(String s, int x, int y, int anchor) {
                text.append(s);
            }

            public Font getFont() {
                return font;
            }

            public void setFont(Font f) {
                font = f;
            }

            public void setClip(int x, int y, int width, int height) {}

            public void setColor(int rgb) {}

            public void fillRect(int x, int y, int width, int height) {}

            public void drawRect(int x, int y, int width, int height) {}

            public void drawLine(int x1, int y1, int x2, int y2) {}

            public void drawImage(Image image, int x, int y, int anchor) {}
        });
        return text.toString();
    }

    /** The colour of one pixel of the next paint of the canvas. */
    static int pixel(int x, int y) {
        Image image = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        game.paint(image.getGraphics());
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }

    /** Reads a field of the game; a Class target reads a static field. */
    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static int num(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static boolean flag(Object target, String name) {
        return (Boolean) get(target, name);
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
