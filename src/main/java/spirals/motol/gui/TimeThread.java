/*
 * Background thread that draws the time since frame.startTime once a second, as minutes and
 * seconds in red on white, in the top-left corner of frame.screen. It skips drawing while
 * frame.firstPacket is true, and end() clears the flag that keeps the loop going.
 */
package spirals.motol.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

class TimeThread extends Thread {

    private boolean running;
    private CaptureFrame frame;
    private BufferedImage img = null;
    private int width, height;
    private Font font;

    public TimeThread(CaptureFrame cf) {
        frame = cf;
        font = new Font("Tahoma", Font.PLAIN, 20);
        FontMetrics fm = cf.getFontMetrics(font);
        // The image is sized to the width of "8888" and one line height in this font.
        width = fm.stringWidth("8888");
        height = fm.getHeight();
        img = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_3BYTE_BGR);
    }

    public void run() {
        running = true;
        while (running) {
            // Example: 125000 ms elapsed gives sec 125 and min 2, drawn as 2:05.
            long sec = (System.currentTimeMillis() - frame.startTime) / 1000;
            if (!frame.firstPacket) {
                long min = sec / 60;
                Graphics g = frame.screen.getGraphics();
                Graphics imgg = img.getGraphics();
                imgg.setColor(Color.WHITE);
                imgg.fillRect(0, 0, width, height);
                imgg.setColor(Color.RED);
                imgg.setFont(font);
                imgg.drawString(String.format("%d:%02d", min, sec % 60), 0, height);
                g.drawImage(img, 6, 6, width, height, null);
                imgg.dispose();
                g.dispose();
            }
            try {
                sleep(1000);
            } catch (Exception ex) {
            }
        }
    }

    public synchronized void end() {
        running = false;
    }
}
