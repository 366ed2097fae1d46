/*
 * Drives the title menu, the in-game menu and the two soft keys through the Phone helpers, which
 * run the MIDlet headless and feed key codes to the canvas. Each test starts a fresh run, either
 * at the title menu or at the first dish, and checks the canvas's and engine's fields by
 * reflection and the painted text through screenText. A pause is checked by reading timerSeconds,
 * waiting a few frames and reading it again. The exit test reads the record store after the run
 * ends and before start launches the next run.
 */
package RalsaTec;

import static RalsaTec.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

public class MenuTest {

    @Test
    public void theRightSoftKeyPausesAndResumesPlay() {
        newGameAtFirstDish();
        // '5' leaves the dish's title card for play, where PlayTest shows the clock advancing over
        // three frames, so a frozen clock below can only come from the pause.
        press(KEY_5);
        press(SOFT_RIGHT);
        // Phase 2 holds while paused; the second press of the same key brings back phase 1.
        assertEquals(2, num(game, "phase"));
        assertTrue(screenText().contains("暂停中"));
        int second = num(CookingScreen.class, "timerSeconds");
        frames(3);
        assertEquals(second, num(CookingScreen.class, "timerSeconds"));

        press(SOFT_RIGHT);
        assertEquals(1, num(game, "phase"));
        frames(3);
        assertTrue(num(CookingScreen.class, "timerSeconds") > second);
    }

    @Test
    public void theMenuOpensOverPlayStopsItAndItsItemsWorkFromThere() {
        CookingScreen cook = newGameAtFirstDish();
        press(KEY_5);
        // The left soft key opens the menu over play; the kitchen hint is still painted under it,
        // and the clock holds while it is open.
        press(SOFT_LEFT);
        assertTrue(flag(game, "inGameMenu"));
        assertTrue(screenText().contains("按1打开菜单"));
        int second = num(CookingScreen.class, "timerSeconds");
        frames(3);
        assertEquals(second, num(CookingScreen.class, "timerSeconds"));
        // The right soft key closes the menu without choosing anything; state stays 22, the value
        // newGame waits for once a game is under way.
        press(SOFT_RIGHT);
        assertFalse(flag(game, "inGameMenu"));
        assertEquals(22, num(game, "state"));

        // inGameMenu is now false, so choose opens the menu with the left soft key before stepping
        // down to entry 0.
        choose(0);
        // The CookingScreen taken at the start goes back to state 1, whose opening card is the
        // text asserted next.
        waitFor(() -> num(cook, "state") == 1);
        assertTrue(screenText().contains("某天..."));
    }

    @Test
    public void creditsShowAndASoftKeyReturns() {
        startAtTitle();
        // Entry 1 puts the canvas in state 2, and the right soft key returns it to 21, the title
        // menu.
        choose(1);
        assertEquals(2, num(game, "state"));
        assertTrue(screenText().contains("策划"));
        press(SOFT_RIGHT);
        assertEquals(21, num(game, "state"));
    }

    @Test
    public void settingsToggleTheSoundRow() {
        startAtTitle();
        choose(2);
        assertEquals(3, num(game, "state"));
        // The flag that an earlier run saved was read back at the start.
        boolean soundOn = MainCanvas.soundOn;
        assertTrue(screenText().contains(soundOn ? "音效[开]" : "音效[关]"));
        // Each right soft key flips soundOn and its row label, so two presses leave the setting as
        // it was; the left soft key then leaves settings for state 21.
        press(SOFT_RIGHT);
        assertEquals(!soundOn, MainCanvas.soundOn);
        assertTrue(screenText().contains(soundOn ? "音效[关]" : "音效[开]"));
        press(SOFT_RIGHT);
        assertEquals(soundOn, MainCanvas.soundOn);
        press(SOFT_LEFT);
        assertEquals(21, num(game, "state"));
    }

    @Test
    public void helpPausesTheGameUntilItsCommandReturnsToTheCanvas() {
        startAtTitle();
        choose(3);
        Display display = Display.getDisplay(CatMID.instance);
        // waitFor polls for up to 20 seconds until the Form titled 帮助 is current.
        waitFor(() -> display.getCurrent() instanceof Form);
        assertEquals("帮助", ((Form) display.getCurrent()).getTitle());
        assertTrue(flag(game, "paused"));

        // The phone's left soft key carries the form's only command, 了解.
        J2SEButton softKey = null;
        for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
            if (((J2SEButton) button).getName().equals("SOFT1")) {
                softKey = (J2SEButton) button;
            }
        }
        SoftButton command = (SoftButton) softKey;
        // The form's command reaches the soft button some time after the form shows, so the test
        // waits for it before reading its label.
        waitFor(() -> command.getCommand() != null);
        assertEquals("了解", command.getCommand().getLabel());
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(softKey, '\0');
        // The command puts the canvas back on screen and then clears paused; both are awaited.
        waitFor(() -> display.getCurrent() == game);
        waitFor(() -> !flag(game, "paused"));
    }

    @Test
    public void exitSavesTheRecordsThatTheNextStartReadsBack() throws Exception {
        startAtTitle();
        choose(2);
        // Sound is turned off so that the saved value differs from the true that start forces
        // before each launch.
        if (MainCanvas.soundOn) {
            press(SOFT_RIGHT);
        }
        press(SOFT_LEFT);
        MainCanvas first = game;
        // Entry 4 ends the MIDlet: CatMID.instance becomes null and the old canvas, kept in first
        // because start replaces game, ends in phase 5.
        choose(4);
        assertNull(CatMID.instance);
        assertEquals(5, num(first, "phase"));

        // With false, openRecordStore opens only an existing store, so reaching the count shows
        // that exit wrote one record.
        RecordStore store = RecordStore.openRecordStore("MagicKitchen40a", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        start();
        assertNotSame(first, game);
        // start set soundOn to true before the launch, so false here can only come from the record
        // saved at exit.
        assertFalse(MainCanvas.soundOn);
    }
}
