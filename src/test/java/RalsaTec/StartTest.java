/*
 * Checks the splash fade and the two key presses that cut it short, the same steps startAtTitle
 * takes to reach the title menu.
 */
package RalsaTec;

import static RalsaTec.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashFadesInThenKeysCutItShortToTheTitleMenu() {
        start();
        waitFor(() -> num(game, "state") == 23);
        assertTrue(screenText().contains("按键继续("));

        // Half way through the fade the white splash is under a half-transparent black layer.
        set(game, "loadCountdown", 50);
        // pixel paints into an offscreen image and keeps the low, blue byte; white under a
        // half-transparent black layer blends to about 0x80, and the range allows for rounding.
        int grey = pixel(0, 0) & 0xff;
        assertTrue("fade level " + grey, grey > 0x60 && grey < 0xa0);

        // The first '5' sets the countdown to 30 and removes the fade layer; the second brings it
        // to 1 or less, after which the canvas reaches state 21.
        press(KEY_5);
        assertEquals(30, num(game, "loadCountdown"));
        assertEquals(0xffffff, pixel(0, 0));
        press(KEY_5);
        assertTrue(num(game, "loadCountdown") <= 1);

        waitFor(() -> num(game, "state") == 21 && flag(game, "inGameMenu"));
        assertTrue(screenText().contains("新游戏"));
        // DOWN and UP move the highlight to the credits entry and back.
        press(DOWN);
        assertTrue(screenText().contains("工作组"));
        press(UP);
        assertTrue(screenText().contains("新游戏"));
    }
}
