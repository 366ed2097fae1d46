/*
 * Stand-in for the handset's Nokia UI API, which no registry serves: fills a polygon in an ARGB
 * colour, blended over what is drawn by its alpha byte.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics
{
    private final Graphics g;

    DirectGraphics(Graphics g)
    {
        this.g = g;
    }

    /**
     * Paints the pixels whose centres lie inside the polygon (even-odd rule) into an image with
     * alpha, which drawImage blends over the screen.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
    {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++)
        {
            minX = Math.min(minX, xPoints[xOffset + i]);
            maxX = Math.max(maxX, xPoints[xOffset + i]);
            minY = Math.min(minY, yPoints[yOffset + i]);
            maxY = Math.max(maxY, yPoints[yOffset + i]);
        }
        int width = maxX - minX, height = maxY - minY;
        if (nPoints < 3 || width <= 0 || height <= 0)
            return;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            double py = minY + y + 0.5;
            for (int x = 0; x < width; x++)
            {
                double px = minX + x + 0.5;
                boolean inside = false;
                for (int i = 0, j = nPoints - 1; i < nPoints; j = i++)
                {
                    double xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
                    double xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
                    if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi)
                        inside = !inside;
                }
                if (inside)
                    argb[y * width + x] = argbColor;
            }
        }
        g.drawImage(Image.createRGBImage(argb, width, height, true), minX, minY, Graphics.TOP | Graphics.LEFT);
    }
}
