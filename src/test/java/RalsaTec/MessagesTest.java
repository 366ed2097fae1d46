/*
 * Checks the message box and its queue: DOWN pages through a message and drops it, other keys
 * leave the queue alone, and the clock holds while a message shows. The helper message reads the
 * text at the queue's head and messageShowing reads the box's hasText flag, both by reflection.
 */
package RalsaTec;

import static RalsaTec.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void onlyTheDownArrowMovesTheQueueAndTheClockWaitsForIt() {
        CookingScreen cook = newGameAtFirstDish();
        // '5', '1', DOWN and '1' go into play, open the cook menu and open its second entry, the
        // food grid.
        press(KEY_5);
        press(KEY_1);
        press(DOWN);
        press(KEY_1);
        // The food grid of the first dish queues three hints.
        assertEquals("提示:", message());
        assertTrue(screenText().contains("提示:"));
        // The clock reading is taken while the hints show; it must not move over three frames.
        int second = num(CookingScreen.class, "timerSeconds");
        frames(3);
        assertEquals(second, num(CookingScreen.class, "timerSeconds"));

        // While the first hint shows, these keys leave the message in place, and they leave the
        // cursor at 0 and the first food at 99, none, so none of them reached the grid.
        press(KEY_5);
        press(KEY_1);
        press(KEY_3);
        press(LEFT);
        press(UP);
        assertEquals("提示:", message());
        assertEquals(0, num(CookingScreen.class, "ingredientCursor"));
        assertEquals(99, ((byte[][]) get(CookingScreen.class, "selectedItems"))[0][1]);
        press(DOWN);
        assertEquals("按1确定 按3返回", message());
        // Two more DOWNs drop the rest of the three hints; only then does the clock move again,
        // and the sub-state stays 3.
        press(DOWN);
        press(DOWN);
        assertFalse(messageShowing());
        frames(3);
        assertTrue(num(CookingScreen.class, "timerSeconds") > second);
        assertEquals(3, num(cook, "subState"));
    }

    @Test
    public void aMessageLongerThanOneBoxTakesAPageMoreBeforeTheNextOne() {
        newGame();
        // The first DOWN leaves the opening card for a message longer than the box; after the loop
        // paints, only its first page shows and messageShown is still false.
        press(DOWN);
        frames(2);
        String firstPage = screenText();
        assertTrue(firstPage.contains("今天家里有人来做客"));
        assertFalse(firstPage.contains("可别让我丢脸"));
        assertFalse(flag(CookingScreen.class, "messageShown"));

        // The second DOWN shows the last page and sets messageShown, yet dialogIndex stays 0 until
        // the next DOWN.
        press(DOWN);
        frames(2);
        assertTrue(screenText().contains("炒出6道好菜来，可别让我丢脸。"));
        assertTrue(flag(CookingScreen.class, "messageShown"));
        assertEquals(0, num(CookingScreen.class, "dialogIndex"));

        // The next message fits one box, so its first paint is its last page.
        press(DOWN);
        assertEquals(1, num(CookingScreen.class, "dialogIndex"));
        frames(2);
        assertTrue(screenText().contains("鸡汤我已经煮了"));
        press(DOWN);
        assertEquals(2, num(CookingScreen.class, "dialogIndex"));
    }

    @Test
    public void aMessageOfSeveralLinesScrollsPastItsBlankLineBeforeTheNextOne() {
        newGameAtFirstDish();
        press(KEY_5);
        ((MessagePanel) get(engine(), "dialog")).appendText("第一行\n\n第三行");
        assertTrue(screenText().contains("第一行"));
        press(DOWN);
        press(DOWN);
        assertTrue(screenText().contains("第三行"));
        press(DOWN);
        assertFalse(messageShowing());
    }
}
