/*
 * Draws a live price chart for one material and timeframe onto a 128×128 map canvas. Each render
 * call pulls the recent price series and the current quote from the market service. It skips
 * repainting when the series is unchanged and less than a second has passed; otherwise it paints
 * background bars, a grid, a polyline of the series, a horizontal reference line and text labels.
 * The non-null minimum and maximum of the series set one vertical scale shared by the polyline and
 * the reference line. Private helpers do every pixel write, and most of them clip to the canvas
 * edge.
 */
package com.example.emeraldstandard.market.stats;

import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.util.TextUtil;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;

public final class ChartMapRenderer extends MapRenderer {
    private final MarketService market;
    private final Material material;
    private final MarketTimeframe timeframe;

    /**
     * Time and series hash of the last repaint. Both start at zero, so the first call draws.
     */
    private long lastRedrawMillis = 0L;
    private int lastHash = 0;

    public ChartMapRenderer(MarketService market, Material material, MarketTimeframe timeframe) {
        // Passing false gives all viewing players one shared canvas, so the redraw throttle below
        // serves every player.
        super(false);
        this.market = market;
        this.material = material;
        this.timeframe = timeframe;
    }

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        List<Long> series = market.historyWindow(material, timeframe.windowMillis, timeframe.maxPoints);
        MarketService.Quote quote = market.quote(material);

        // Change detection uses the series hash. A repaint happens when the hash differs or when
        // at least 1000 ms have passed, so a change that only touches the quote, such as a new
        // best bid, shows within about a second.
        int hash = series.hashCode();
        long now = System.currentTimeMillis();
        if (hash == lastHash && (now - lastRedrawMillis) < 1000L) {
            return;
        }
        lastHash = hash;
        lastRedrawMillis = now;

        // Background
        fill(canvas, 0, 0, 128, 128, new Color(18, 24, 30));

        // Header bar
        fill(canvas, 0, 0, 128, 12, new Color(30, 38, 46));

        // Bottom info bar
        fill(canvas, 0, 116, 128, 12, new Color(24, 30, 36));

        // Chart area
        int left = 8;
        int top = 16;
        int width = 112;
        int height = 92;

        fill(canvas, left, top, width, height, new Color(10, 14, 18));

        // Grid
        for (int i = 0; i <= 4; i++) {
            int y = top + (i * height / 4);
            hLine(canvas, left, left + width - 1, y, new Color(28, 34, 40));
        }
        for (int i = 0; i <= 4; i++) {
            int x = left + (i * width / 4);
            vLine(canvas, x, top, top + height - 1, new Color(24, 30, 36));
        }

        // Scale values
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (Long p : series) {
            if (p == null) continue;
            if (p < min) min = p;
            if (p > max) max = p;
        }
        // Without usable history the scale collapses to one price: the smoothed quote, else the
        // last trade, else 1, and never below 1 cent.
        if (series.isEmpty() || min == Long.MAX_VALUE) {
            min = Math.max(1L, quote.smoothedCents() != null ? quote.smoothedCents()
                    : (quote.lastTradeCents() != null ? quote.lastTradeCents() : 1L));
            max = min;
        }
        // Keeps max - min at least 1 so the divisions below never divide by zero. A flat series at
        // 500 becomes the range 500 to 501 and draws along the bottom row.
        if (max <= min) {
            max = min + 1L;
        }

        // Draw price line
        if (!series.isEmpty()) {
            int n = series.size();
            int prevX = -1;
            int prevY = -1;
            for (int i = 0; i < n; i++) {
                long p = series.get(i);
                // Points spread over pixels left to left+111; with n = 5 the offsets are 0, 27,
                // 55, 83 and 111. A single point sits at the left edge, which avoids dividing by n
                // - 1 = 0.
                int x = left + (n == 1 ? 0 : (i * (width - 1) / (n - 1)));
                // Normalising and flipping puts the minimum on row 107 and the maximum on row 16.
                // For example min 100, max 200 and p 150 give round(45.5) = 46, so y = 61.
                double norm = (double) (p - min) / (max - min);
                norm = Math.max(0.0, Math.min(1.0, norm));
                int y = top + (height - 1) - (int) Math.round(norm * (height - 1));

                // Each segment joins a point to the previous one, so the first point only gets a
                // dot.
                if (prevX >= 0) {
                    line(canvas, prevX, prevY, x, y, new Color(85, 220, 120));
                }
                dot(canvas, x, y, new Color(120, 245, 155));
                prevX = x;
                prevY = y;
            }
        }

        // Mark/smoothed price line
        Long ref = quote.smoothedCents() != null ? quote.smoothedCents()
                : (quote.markCents() != null ? quote.markCents() : quote.lastTradeCents());
        // The reference price prefers smoothed, then mark, then last trade. Clamping pins a price
        // outside the series range to the top or bottom row.
        if (ref != null) {
            double norm = (double) (ref - min) / (max - min);
            norm = Math.max(0.0, Math.min(1.0, norm));
            int y = top + (height - 1) - (int) Math.round(norm * (height - 1));
            hLine(canvas, left, left + width - 1, y, new Color(240, 210, 90));
        }

        // Labels
        String title = shortName(material.name()) + " " + timeframe.label;
        String last = "L " + TextUtil.money(quote.lastTradeCents());
        String bidAsk = "B " + TextUtil.money(quote.bestBidCents()) + " A " + TextUtil.money(quote.bestAskCents());
        // Shows the scale actually used, so a flat series reads one cent wider than its data.
        String range = TextUtil.money(min) + "-" + TextUtil.money(max);
        // Text rows sit in the header bar at y 2, above the bottom bar at y 109, and inside it at
        // y 118.
        safeDrawText(canvas, 2, 2, title, new Color(230, 230, 230));
        safeDrawText(canvas, 2, 118, last + "  " + range, new Color(220, 220, 220));
        safeDrawText(canvas, 2, 109, bidAsk, new Color(180, 190, 205));
    }

    /**
     * Any Throwable from drawing is swallowed, so one failed label does not stop the labels after
     * it.
     */
    private static void safeDrawText(MapCanvas canvas, int x, int y, String text, Color color) {
        try {
            // Always drawn as white text
            canvas.drawText(x, y, MinecraftFont.Font, "§34;" + text);
        } catch (Throwable ignored) {
            // If font drawing isn't supported in some environment, fail silently.
        }
    }

    /**
     * Has no bounds checks, so callers must keep the rectangle within 0..127 on both axes, as
     * every call in render does.
     */
    private static void fill(MapCanvas canvas, int x, int y, int w, int h, Color color) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) {
                canvas.setPixelColor(xx, yy, color);
            }
        }
    }

    /**
     * Clamps x to the canvas and draws nothing when y is off the canvas or x1 exceeds x2.
     */
    private static void hLine(MapCanvas canvas, int x1, int x2, int y, Color color) {
        for (int x = Math.max(0, x1); x <= Math.min(127, x2); x++) {
            if (y < 0 || y >= 128) continue;
            canvas.setPixelColor(x, y, color);
        }
    }

    /**
     * Vertical counterpart of hLine, with the same clamping.
     */
    private static void vLine(MapCanvas canvas, int x, int y1, int y2, Color color) {
        for (int y = Math.max(0, y1); y <= Math.min(127, y2); y++) {
            if (x < 0 || x >= 128) continue;
            canvas.setPixelColor(x, y, color);
        }
    }

    /**
     * Paints a 3×3 block centred on the point and drops pixels beyond the canvas, so points on the
     * chart edge stay in bounds.
     */
    private static void dot(MapCanvas canvas, int x, int y, Color color) {
        for (int yy = y - 1; yy <= y + 1; yy++) {
            for (int xx = x - 1; xx <= x + 1; xx++) {
                if (xx < 0 || xx >= 128 || yy < 0 || yy >= 128) continue;
                canvas.setPixelColor(xx, yy, color);
            }
        }
    }

    /**
     * Bresenham's line algorithm. err tracks the gap between the ideal line and the pixel grid,
     * and each step moves in x, in y or in both until it reaches (x1, y1). Only the off-canvas
     * pixels are skipped, not the whole line.
     */
    private static void line(MapCanvas canvas, int x0, int y0, int x1, int y1, Color color) {
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;

        int x = x0;
        int y = y0;
        while (true) {
            if (x >= 0 && x < 128 && y >= 0 && y < 128) {
                canvas.setPixelColor(x, y, color);
            }
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y += sy;
            }
        }
    }

    // Compact material name that fits in the header bar
    private static String shortName(String material) {
        String[] parts = material.split("_");
        // A single word keeps its first 8 letters in upper case, so NETHERITE becomes NETHERIT.
        if (parts.length == 1) {
            return parts[0].substring(0, Math.min(8, parts[0].length())).toUpperCase(Locale.ROOT);
        }
        // Multi-word names become title case with spaces, so DIAMOND_SWORD becomes Diamond Sword.
        // Empty pieces from doubled underscores are skipped.
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1).toLowerCase(Locale.ROOT));
            // The length check runs after appending, so the word that crosses 14 characters is
            // kept: LIGHT_BLUE_STAINED_GLASS gives Light Blue Stained, which is 18 characters.
            if (sb.length() >= 14) break;
        }
        return sb.toString();
    }
}
