// Paper API stand-in.
package org.bukkit.map;

import java.awt.Color;
import java.awt.image.BufferedImage;

// A 128x128 image; text is not drawn.
public final class MapCanvas {
    public final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

    public void setPixelColor(int x, int y, Color color) { image.setRGB(x, y, color.getRGB()); }
    public void drawText(int x, int y, MinecraftFont font, String text) {}
}
