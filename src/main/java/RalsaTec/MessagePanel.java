/*
 * Queues text messages in a linked list and shows them one at a time in a box at the bottom of the
 * screen. appendText wraps only the first message at once; advance with key 3 either scrolls the
 * current wrapped lines or drops the head and wraps the next message. wrapText sets lines,
 * lineCount, scrollPos and boxHeight, which paint reads to draw the box, the visible window of
 * lines and a bobbing arrow. The wrapping flag makes paint skip drawing while lines are being
 * rebuilt.
 */
package RalsaTec;

import javax.microedition.lcdui.Graphics;

public class MessagePanel
{
	public CookingScreen canvas;
    private boolean hasMore, overflow;
    public boolean needsRedraw, active, hasText;
    boolean wrapping;
	private String lines[];
	private int lineCount, scrollPos;
    public int maxLines;
    public int     boxWidth=MainCanvas.screenWidth-4,boxHeight=30;
    public int     index,padding;
    private TextNode head,tail;
    int           arrowOffset=1,frameCount=0;
    public static final int GENERAL_ALIGN=0;
	/*
	 * Keep Track of whether text from event has overflowed
	 * meaning it needs to be split into pieces and scrolled through
	 */

    public MessagePanel(CookingScreen canvas)
    {
        this.canvas=canvas;
        // The line count comes from the starting height of 30 less 10 of padding, divided by the
        // line pitch defaultSize+6; a size of 4 would give 20/10 = 2 lines.
        maxLines = (boxHeight-10)/(MainCanvas.defaultSize+6);

        head=null;
    }
    public void appendText(String s)
    {
        if (head==null)
        {
            head=new TextNode(s,null);
            tail=head;
            // Later messages are only linked in here and are wrapped when advance reaches them.
            lines=wrapText(s);
        }
        else
        {
            TextNode temp=new TextNode(s,null);
            tail.next=temp;
            tail=temp;

        }
        hasText=true;
    }
    /**
     * The next appendText after this starts a new queue and wraps its text at once.
     */
    public void clear()
    {
        head=null;
        tail=null;
        hasText=false;
    }
    // Scrolls a message that overflows the box by one line, then moves on to the next queued
    // message when asked to continue
    public void advance(int key)
    {
        switch (key)
        {
            case 3:
                {
                    // scrollPos moves one line per press until it equals lineCount, and only after
                    // that does the same key move on to the next message.
                    if (scrollPos<lineCount)
                    {
                        scrollPos++;
                        break;
                    }
                    head=head.next;
                    if (head!=null)
                    lines=wrapText(head.text);
                    else
                        hasText=false;
                }
                break;
        }
    }
	public void paint(Graphics g)
    {
        if (wrapping) return;
		MainCanvas.setClipToScreen(g);
		g.setColor(0x1128bd);
		g.fillRect((MainCanvas.screenWidth-boxWidth)/2,MainCanvas.screenHeight-boxHeight-2,boxWidth,boxHeight);
		g.setColor(0x78b8e0);
		g.fillRect((MainCanvas.screenWidth-boxWidth)/2+2,MainCanvas.screenHeight-boxHeight,boxWidth-4,boxHeight-4);
		g.setColor(0xffffff);
		MainCanvas.setClipToScreen(g);
		if (lineCount<=maxLines)
		{
			
			for (int i=0; i<lineCount; i++)
            {
				g.drawString(lines[i], (MainCanvas.screenWidth-boxWidth)/2+5, (MainCanvas.screenHeight-boxHeight-2)+6+i*(MainCanvas.defaultSize+6),
						Graphics.LEFT | Graphics.TOP);
            }
        }
        else
        {
			MainCanvas.setClipToScreen(g);
			for (int i=scrollPos-(maxLines/2+1); i<maxLines+scrollPos-(maxLines/2+1); i++)
			{
				g.drawString(lines[i], (MainCanvas.screenWidth-boxWidth)/2+5, (MainCanvas.screenHeight-boxHeight-2)+6+
									   (i-scrollPos+(maxLines/2+1))*(MainCanvas.defaultSize+6), Graphics.LEFT | Graphics.TOP);
            }
			if (scrollPos!=lineCount)
			{
				int startX=(MainCanvas.screenWidth-boxWidth>>1)+boxWidth-12,
									startY=MainCanvas.screenHeight-2-7-arrowOffset;
				// The 9x5 clip shows only part of the image drawn 16 pixels higher, and
				// arrowOffset flips sign every fourth paint, which bobs the arrow by two pixels.
				g.setClip(startX,startY,9,5);
				g.drawImage(canvas.arrowUdImage,startX,startY-16,Graphics.LEFT | Graphics.TOP);
				frameCount++;
				if (frameCount>3)
				{
					arrowOffset*=-1;
					frameCount=0;
				}
			}
        }
    }
	private String[] wrapText(String s)
    {

        // Each slot is set to an empty string below so that characters can be appended with +=.
        String[] text=new String[100];
        /* Break the text into lines that fit the box width,
		 * measured character by character
		 */
        int i,currentLength=0,currentLine=0;
        wrapping=true;
        for (i=0; i<text.length; i++)
            text[i]="";
        for (i=0; i<s.length(); i++)
        {
            char ch=s.charAt(i);
            // A character that would pass boxWidth-10 starts a new line before it is added.
            if (currentLength+canvas.font.charWidth(ch)>boxWidth-10)
            {
                currentLine++;
                currentLength=0;
            }
            // A newline ends the line without being stored in the text.
            if (ch=='\n')
            {
                currentLine++;
                currentLength=0;
            }
            else
            {
                currentLength+=canvas.font.charWidth(ch);
                text[currentLine]+=ch;
            }
        }
        // The line count runs to the last line with text, so a blank line made by "\n\n" stays
        // inside the text. At most 100 lines fit.
        lineCount=0;
        for (i=0; i<text.length; i++)
        {
            if (text[i].length()>0)
            {
                lineCount=i+1;
            }
        }
        if (lineCount<maxLines)
        {
            // The box shrinks to fit short text, so one line at a size of 4 gives 1*10+10 = 20
            // pixels.
            boxHeight=lineCount*(MainCanvas.defaultSize+6)+10;
            hasMore=false;
            overflow=false;
        }
        else
            overflow=true;
        scrollPos=maxLines/2+1;
        String[] lines=new String[lineCount];
        for (i=0; i<lineCount; i++)
        {
            lines[i]=text[i];
        }
        wrapping=false;
        return lines;
    }

    /**
     * Singly linked queue node; head is the message being shown and tail is where appendText links
     * the next one.
     */
    public class TextNode
    {
        String  text;
        TextNode    next;
        public TextNode(String t, TextNode n)
        {
            text=t;
            next=n;
        }
    }

}
