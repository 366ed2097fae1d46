/*
 * Plays the game from the intro through cooking to both endings, using the key presses a player
 * makes. The opening steps come from the Phone helpers, and resultShown waits for each dish's
 * result slide. The good-ending test sets dishCount and cumulativeScore by reflection so that it
 * reaches the sixth dish without playing five.
 */
package RalsaTec;

import static RalsaTec.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    @Test
    public void newGameShowsTheIntroThenTheFirstDish() {
        CookingScreen cook = newGame();
        assertTrue(screenText().contains("某天..."));
        press(DOWN);
        assertTrue(screenText().contains("今天家里有人来做客"));
        // DOWN pages the intro, state 1, until state 2, the dish's title card.
        pressUntil(DOWN, () -> num(cook, "state") != 1);
        assertEquals(2, num(cook, "state"));
        assertTrue(screenText().contains("第 1 道菜"));
        assertTrue(screenText().contains("按5开始"));
    }

    @Test
    public void cookingADishFromFoodToFireToTheNextDish() {
        CookingScreen cook = newGameAtFirstDish();
        press(KEY_5);
        assertTrue(screenText().contains("按1打开菜单"));
        int second = num(CookingScreen.class, "timerSeconds");
        frames(3);
        assertTrue(num(CookingScreen.class, "timerSeconds") > second);

        // '1' opens the cook menu, and DOWN and '1' open the food grid; readMessages clears the
        // grid's hints before its labels are checked.
        press(KEY_1);
        assertTrue(screenText().contains("火候控制配菜加辅料加调料起锅入盘"));
        press(DOWN);
        press(KEY_1);
        readMessages();
        assertTrue(screenText().contains("蔬菜肉类鱼类"));
        // '5' before any food is chosen is refused with a message instead of filling the pot.
        press(KEY_5);
        assertEquals("还未配菜，不能入锅！", message());
        readMessages();

        press(KEY_1);
        assertEquals("你已经选择了青菜", message());
        readMessages();
        press(KEY_1);
        // Choosing the same food a second time is refused.
        press(KEY_1);
        assertEquals("你不能再选青菜！", message());
        readMessages();
        press(KEY_1);
        press(RIGHT);
        press(KEY_1);
        readMessages();
        // A second food sets ingredientsAdded and makes dish class 4; ScoringTest's cases give
        // class 4 whenever a second food is present.
        assertTrue(flag(CookingScreen.class, "ingredientsAdded"));
        assertEquals(4, num(CookingScreen.class, "dishClass"));

        press(KEY_1);
        press(KEY_1);
        assertTrue(screenText().contains("小火中火大火关火"));
        // '3' backs out of the fire menu to the open cook menu, and '1' twice then lights the
        // small fire.
        press(KEY_3);
        assertTrue(flag(CookingScreen.class, "menuOpen"));
        press(KEY_1);
        press(KEY_1);
        assertTrue(screenText().contains("小火翻炒中"));
        // Backing out of the extras leaves no selection behind for the next dish's food grid.
        cookMenu(2);
        press(KEY_3);
        press(KEY_3);

        // Entry 4 serves the dish: state 3 shows the result with five dishes left, and DOWN moves
        // on to dish 2's title card.
        cookMenu(4);
        assertEquals(3, num(cook, "state"));
        resultShown(cook);
        assertTrue(screenText().contains("还有5道"));
        press(DOWN);
        assertEquals(2, num(CookingScreen.class, "dishCount"));
        assertTrue(screenText().contains("第 2 道菜"));
        // The next dish's food grid opens with no message and no first food, 99.
        press(KEY_5);
        cookMenu(1);
        assertFalse(messageShowing());
        assertEquals(99, ((byte[][]) get(CookingScreen.class, "selectedItems"))[0][1]);
    }

    @Test
    public void theSixthDishEndsTheGameAndFiveRestartsIt() {
        CookingScreen cook = newGameAtFirstDish();
        // Each of the six dishes gets one food and is served at once; only dish 1 adds garlic, so
        // the cumulative score ends at 1.
        for (int dish = 1; dish <= 6; dish++) {
            foodInPot();
            if (dish == 1) {
                // Garlic scores +1 with green vegetables.
                add(2, 2);
                readMessages();
            }
            cookMenu(4);
            resultShown(cook);
            press(DOWN);
        }
        assertEquals(1, num(CookingScreen.class, "cumulativeScore"));
        // State 4 is the ending; with a score of 1 goodEnding is false, and paging until the
        // sub-state leaves 1 lands on dialogIndex 15.
        assertEquals(4, num(cook, "state"));
        assertFalse(flag(CookingScreen.class, "goodEnding"));
        pressUntil(DOWN, () -> num(cook, "subState") != 1);
        assertEquals(15, num(CookingScreen.class, "dialogIndex"));
        assertTrue(screenText().contains("游 戏 结 束"));
        assertTrue(screenText().contains("按5重新游戏"));

        // '5' restarts at the intro, state 1, with the dish count back to 1 and both scores back
        // to 0.
        press(KEY_5);
        assertEquals(1, num(cook, "state"));
        assertTrue(screenText().contains("某天..."));
        assertEquals(1, num(CookingScreen.class, "dishCount"));
        assertEquals(0, num(CookingScreen.class, "cumulativeScore"));
        assertEquals(0, num(CookingScreen.class, "totalScore"));
    }

    @Test
    public void aCumulativeScoreOverFortyEightPlaysTheGoodEnding() {
        CookingScreen cook = firstFoodInPot();
        set(CookingScreen.class, "dishCount", 6);
        set(CookingScreen.class, "cumulativeScore", 48);
        // The sixth dish's garlic, +1, counts toward the ending too.
        add(2, 2);
        readMessages();
        cookMenu(4);
        resultShown(cook);
        assertTrue(screenText().contains("6道全部搞定"));
        press(DOWN);
        assertTrue(flag(CookingScreen.class, "goodEnding"));
        pressUntil(DOWN, () -> num(cook, "subState") != 1);
        // The good ending reaches dialogIndex 11, where the bad one reached 15.
        assertEquals(11, num(CookingScreen.class, "dialogIndex"));
    }

    /** Waits, as a player does, until the result slide has come in and shows its text. */
    static void resultShown(CookingScreen cook) {
        // Both are needed: subState 2 is the result slide, and messageShown is set only once its
        // last page is painted, as MessagesTest shows.
        waitFor(() -> num(cook, "subState") == 2 && flag(CookingScreen.class, "messageShown"));
    }
}
