// Paper API stand-in.
package org.bukkit.map;

import java.awt.*;
import java.awt.image.BufferedImage;

// A 128x128 image; text is drawn white in a small AWT font.
public final class MapCanvas {
    public final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

    public void setPixelColor(int x, int y, Color color) { image.setRGB(x, y, color.getRGB()); }

    public void drawText(int x, int y, MapFont font, String text) {
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
        g.drawString(text.replaceAll("§.", ""), x, y + 7);
    }
}
