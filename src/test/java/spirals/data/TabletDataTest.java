/*
 * Tests TabletData storage and drawing. Points are saved to a zip and read back, a zip entry
 * ending in a partial record is read, and SkrbekTabletDataViewer output is measured by painting it
 * onto an image. The ink helper is public because CaptureTest measures viewer windows with it too.
 */
package spirals.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

import tablet.TabletInfo;
import tablet.TabletPoint;

public class TabletDataTest {
    private final TabletInfo ti = new TabletInfo("Wacom Intuos A5", 0, 20320, 0, 15240);

    /**
     * x, y, button state and time go into slots 0, 1, 2 and 6 of the packet array. The other slots
     * stay fixed, so only these four values differ between points.
     */
    private static TabletPoint point(int x, int y, int buttons, int time) {
        return new TabletPoint(new int[] {x, y, buttons, 900, 450, 1023, time, 7});
    }

    @Test
    public void savedZipReadsBackToTheSamePoints() {
        TabletData data = new TabletData(ti);
        data.add(point(20320, 15240, 1, 0));
        // Times with the top bit set are negative as ints. The later asserts require getTime to
        // give them back unsigned: for example, int -1879048192 (0x90000000) must read back as
        // 2415919104.
        data.add(point(0, 16777215, 0, 0x90000000));
        data.add(point(1, 2, 1, 0xffffffff));
        File file = new File("roundtrip.zip");
        assertTrue(data.save(file));
        TabletData read = new TabletData(file, ti);
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++)
            assertEquals(data.get(i).toString(), read.get(i).toString());
        assertEquals(0x90000000L, read.get(1).getTime());
        assertEquals(0xffffffffL, read.get(2).getTime());
    }

    @Test
    public void recordCutShortIsDroppedAndThePointsBeforeItKept() throws Exception {
        File file = new File("cut.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("cut.dat"));
            point(5, 6, 1, 7).print(out);
            // The ten zero bytes after one complete record must be treated as an unfinished record
            // and dropped. Only the point with y 6 should remain.
            out.write(new byte[10]);
        }
        TabletData read = new TabletData(file, ti);
        assertEquals(1, read.size());
        assertEquals(6, read.get(0).getY());
    }

    /** The bounding box of the black pixels that the painter draws over a white image of the screen's size. */
    public static Rectangle ink(JComponent screen, Consumer<Graphics> painter) {
        BufferedImage img = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image is all zero, which is black. The default Graphics colour of a
        // BufferedImage is white, so this fill clears the image and only black that the painter
        // draws is counted.
        img.getGraphics().fillRect(0, 0, img.getWidth(), img.getHeight());
        painter.accept(img.getGraphics());
        Rectangle res = null;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) == 0)
                    res = res == null ? new Rectangle(x, y, 1, 1) : res.union(new Rectangle(x, y, 1, 1));
        return res;
    }

    @Test
    public void skrbekViewerPaintsTouchedStrokesAndDetailFitsThem() {
        TabletData data = new TabletData(ti);
        data.add(point(10000, 7000, 1, 0));
        data.add(point(11000, 8000, 1, 10));
        // a pen-up move far away is not drawn
        data.add(point(20000, 15000, 0, 20));
        JPanel screen = new JPanel();
        screen.setSize(610, 410);
        SkrbekTabletDataViewer viewer = new SkrbekTabletDataViewer(screen, data, true);
        Rectangle whole = ink(screen, viewer::paint);
        // If the pen-up point at 20000,15000 were drawn, the ink would reach far to the right. The
        // limits on x and width accept only the short stroke near the middle of the 610-pixel
        // screen.
        assertTrue(whole.toString(), whole.width > 20 && whole.width < 40 && whole.x > 280 && whole.x < 320);
        // detail fits the box of all the points: here the stroke alone
        TabletData stroke = new TabletData(ti);
        stroke.add(data.get(0));
        stroke.add(data.get(1));
        viewer.setTabletData(stroke);
        viewer.setDetail(true);
        Rectangle detail = ink(screen, viewer::paint);
        // In detail mode, the 1000 by 1000 box of the two points is scaled to fill the screen, so
        // the stroke spans over 300 pixels both ways.
        assertTrue(detail.toString(), detail.width > 300 && detail.height > 300);
    }
}
