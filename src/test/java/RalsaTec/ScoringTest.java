package RalsaTec;

import static RalsaTec.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoringTest {

    @Test
    public void anExtraAndASeasoningEachScoreOnceFromTheirOwnColumn() {
        firstFoodInPot();
        assertEquals(0, num(CookingScreen.class, "totalScore"));

        // Green vegetables' row: the third extra (garlic) scores +1, the first seasoning (salt) +1.
        press(KEY_1);
        press(DOWN);
        press(DOWN);
        press(KEY_1);
        press(RIGHT);
        press(RIGHT);
        press(KEY_5);
        assertEquals(1, num(CookingScreen.class, "totalScore"));
        assertTrue(((String) get(get(get(engine(), "dialog"), "head"), "text")).startsWith("已经加入"));
        readMessages();

        press(KEY_1);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(KEY_1);
        press(KEY_5);
        assertEquals(2, num(CookingScreen.class, "totalScore"));
    }

    @Test
    public void turningTheFireOffLightsNothingAndAMetWindowEarnsTen() {
        CookingScreen cook = firstFoodInPot();
        press(SOFT_RIGHT);
        assertEquals(2, num(game, "phase"));

        // Paused, the loop leaves the kitchen alone: the keys go straight to handleKey at set seconds.
        fire(cook, 2, 10);
        fire(cook, 3, 20);
        fire(cook, 0, 30);
        fire(cook, 1, 120);
        fire(cook, 3, 170);
        assertEquals(90, num(CookingScreen.class, "stirA"));
        assertEquals(50, num(CookingScreen.class, "stirB"));
        assertEquals(10, num(CookingScreen.class, "stirC"));

        keys(cook, 5, 3, 3, 3, 3, 5);
        assertEquals(3, num(cook, "state"));
        assertEquals(10, num(CookingScreen.class, "totalScore"));
    }

    /**
     * Sets the clock, then opens the cook menu with '1' (index 5), chooses its fire entry and an
     * entry of the fire menu (0 small ... 2 large, 3 off), moving down with index 3.
     */
    private static void fire(CookingScreen cook, int entry, int second) {
        set(CookingScreen.class, "timerSeconds", (short) second);
        keys(cook, 5, 5);
        for (int i = 0; i < entry; i++) {
            keys(cook, 3);
        }
        keys(cook, 5);
    }

    private static void keys(CookingScreen cook, int... keys) {
        for (int key : keys) {
            cook.handleKey(key);
        }
    }
}
