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
        add(2, 2);
        assertEquals(1, num(CookingScreen.class, "totalScore"));
        assertTrue(message().startsWith("已经加入"));
        readMessages();

        add(3, 0);
        assertEquals(2, num(CookingScreen.class, "totalScore"));
    }

    @Test
    public void turningTheFireOffLightsNothingAndServingTimesTheLitFire() {
        CookingScreen cook = firstFoodInPot();
        press(SOFT_RIGHT);
        assertEquals(2, num(game, "phase"));

        // Paused, the loop leaves the kitchen alone: the keys go straight to handleKey at set seconds.
        fire(cook, 2, 10);
        fire(cook, 3, 20);
        fire(cook, 0, 30);
        fire(cook, 1, 120);
        // Served at 170 with the medium fire still lit: its 50 seconds meet class 1's window.
        set(CookingScreen.class, "timerSeconds", (short) 170);
        keys(cook, 5, 3, 3, 3, 3, 5);
        assertEquals(3, num(cook, "state"));
        assertEquals(90, num(CookingScreen.class, "stirA"));
        assertEquals(50, num(CookingScreen.class, "stirB"));
        assertEquals(10, num(CookingScreen.class, "stirC"));
        assertEquals(10, num(CookingScreen.class, "totalScore"));
    }

    @Test
    public void fireTimingEarnsTenInsideEachClassWindowAndLosesPastItsLimit() {
        startAtTitle();
        CookingScreen cook = engine();
        // dish class, seconds at small, medium and large fire, score
        int[][] cases = { { 1, 90, 50, 10, 10 }, { 1, 100, 50, 10, 0 }, { 1, 120, 60, 20, -4 },
                { 2, 50, 80, 10, 10 }, { 2, 100, 80, 20, -2 }, { 3, 90, 30, 40, 10 },
                { 3, 100, 80, 50, -2 }, { 4, 50, 20, 50, 10 }, { 4, 100, 40, 30, -4 } };
        for (int[] c : cases) {
            set(CookingScreen.class, "dishClass", (byte) c[0]);
            set(CookingScreen.class, "stirA", (short) c[1]);
            set(CookingScreen.class, "stirB", (short) c[2]);
            set(CookingScreen.class, "stirC", (short) c[3]);
            assertEquals(java.util.Arrays.toString(c), c[4], cook.calcScoreDelta());
        }
    }

    @Test
    public void theChosenFoodsSetTheDishClassAndBaseScore() {
        startAtTitle();
        CookingScreen cook = engine();
        byte[][] chosen = (byte[][]) get(CookingScreen.class, "selectedItems");
        // category and index of the first and second food (99: none), dish class, base score
        int[][] cases = { { 0, 0, 0, 99, 1, 0 }, { 1, 2, 0, 99, 2, 0 }, { 2, 1, 0, 99, 3, 0 },
                { 0, 0, 0, 3, 4, 0 }, { 0, 0, 1, 2, 4, -10 }, { 1, 0, 2, 1, 4, -10 } };
        for (int[] c : cases) {
            chosen[0][0] = (byte) c[0];
            chosen[0][1] = (byte) c[1];
            chosen[1][0] = (byte) c[2];
            chosen[1][1] = (byte) c[3];
            assertEquals(java.util.Arrays.toString(c), c[5], cook.computeScore());
            assertEquals(java.util.Arrays.toString(c), c[4], num(CookingScreen.class, "dishClass"));
        }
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
