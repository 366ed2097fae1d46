/*
 * MIDlet entry point that keeps a static self-reference so getDisplay and quit can reach it from
 * anywhere; startApp builds and shows one MainCanvas, and quit stops the game before notifying the
 * platform.
 */
package RalsaTec;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CatMID extends MIDlet
{
    static MainCanvas       game=null;
    static CatMID           instance;

    public CatMID()
    {
        instance =this;
    }
    public void destroyApp(boolean unconditional){}

    static Display getDisplay()
    {
        return Display.getDisplay(instance);
    }

    public void pauseApp(){}

    public static void quit()
    {
        game.stopGame();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void startApp()
    {
        // startApp runs again on each resume, so the null check keeps a single canvas.
        if (game==null)
        {
            game=new MainCanvas(this);
            game.showDisplay(game);
        }
    }
}
