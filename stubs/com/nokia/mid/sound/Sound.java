/*
 * Stand-in for the handset's Nokia Sound API, which no registry serves. The tone player is a
 * device: with no speaker to drive, a tone is over as soon as play returns, so the state is never
 * 0 (playing) and the game's next tone is never dropped.
 */
package com.nokia.mid.sound;

public class Sound
{
    public Sound(byte[] data, int type)
    {
    }

    public int getState()
    {
        return 1;
    }

    public void setGain(int gain)
    {
    }

    public void play(int loop)
    {
    }
}
