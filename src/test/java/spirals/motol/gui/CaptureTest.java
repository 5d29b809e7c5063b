/*
 * Tests the windows that VisitPanel opens for one visit, which is created before each test.
 * Capture tests pick a test type, press Start and append packet lines to the file named by the
 * GALVOVIO_PACKETS environment variable. They wait for cf.data to become true, then stop and save,
 * and check the stored points. The viewer and edit tests store a square recording first, then
 * check how it is drawn and what is saved when the edit window is closed.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Before;
import org.junit.Test;

import spirals.data.TabletData;
import spirals.data.TabletDataTest;
import spirals.motol.database.Data;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import tablet.Tablet;

public class CaptureTest {
    private MainFrame mf;
    private Visit visit;

    @Before
    public void openVisit() throws Exception {
        // A fresh program with one patient and one visit. Clicking the visit puts its VisitPanel
        // on the right.
        mf = Gui.fresh();
        Pacient pac = Gui.pacient(mf, "Chalupa", "01. 02. 1950", "01. 01. 2020");
        visit = pac.getVisit(0);
        Gui.clickTree(mf, visit);
    }

    private CaptureFrame openCapture() throws Exception {
        // CaptureFrame is modal, so the click is posted and the test thread then waits for the
        // window to show.
        Gui.click(Gui.button(Gui.right(mf), "Nový záznam"));
        return Gui.window(CaptureFrame.class);
    }

    /** Chooses the test, presses Start and moves the pen: each line is one packet. */
    private void draw(CaptureFrame cf, String test, String... packets) throws Exception {
        Gui.onEdt(() -> {
            ((JRadioButton) Gui.button(cf, test)).setSelected(true);
            cf.startButton.doClick();
            return null;
        });
        // the capture thread first drains what the pen sent before Start
        Thread.sleep(500);
        Files.write(new File(System.getenv("GALVOVIO_PACKETS")).toPath(), Arrays.asList(packets),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        // The extra 300 ms after cf.data turns true gives the remaining lines time to be read.
        Gui.waitUntil(() -> cf.data);
        Thread.sleep(300);
    }

    private TabletData saved(int index) {
        Data d = visit.getData().get(index);
        // The file is reopened with the tablet info stored in the Data, as the viewer would read
        // it.
        return new TabletData(d.getFile(), d.getTabletInfo());
    }

    @Test
    public void captureStoresThePointsTrimmedAsTheTestSays() throws Exception {
        CaptureFrame cf = openCapture();
        // Two touched packets, then one with the pen up. For this test type the pen-up end is
        // trimmed, so two points remain and the second has x 200.
        draw(cf, "Spirála pravá", "100 100 1 0 0 500 0 1", "200 200 1 0 0 500 10 1", "300 300 0 0 0 0 20 1");
        // The second click on Start stops the capture before saving.
        Gui.onEdt(() -> { cf.startButton.doClick(); cf.saveButton.doClick(); return null; });
        TabletData trimmed = saved(0);
        assertEquals(2, trimmed.size());
        assertEquals(200, trimmed.get(1).getX());
        assertTrue(Gui.all(cf.getContentPane(), JLabel.class).stream().anyMatch(l -> " (1)".equals(l.getText())));

        // "Přímka" starts at the first touch, which only sets the time base, and keeps the pen-up end
        draw(cf, "Přímka", "50 50 0 0 0 0 0 1", "100 100 1 0 0 500 5 1", "200 200 1 0 0 500 15 1",
                "300 300 0 0 0 0 25 1");
        Gui.onEdt(() -> { cf.startButton.doClick(); cf.saveButton.doClick(); return null; });
        TabletData full = saved(1);
        assertEquals(2, full.size());
        // The first touch at time 5 is the base, so the touched packet at 15 is stored as 10. The
        // pen-up packet at 25 is kept as the second point.
        assertEquals(10, full.get(0).getTime());
        assertFalse(full.get(1).isTouched());

        // After closing, the visit file must name the second recording, and the panel's list,
        // rebuilt after the modal frame closes, must show both recordings.
        Gui.onEdt(() -> { Gui.button(cf, "Ukonči").doClick(); return null; });
        String xml = new String(Files.readAllBytes(visit.getFile().toPath()), "UTF-8");
        assertTrue(xml.contains(visit.getData().get(1).toFileName()));
        assertEquals(2, Gui.all(Gui.right(mf), javax.swing.JList.class).get(0).getModel().getSize());
    }

    @Test
    public void timeoutEndsTheCaptureAndStartWorksAgain() throws Exception {
        CaptureFrame cf = openCapture();
        // The second argument is set to 1 before Start and back to 60 afterwards. This way the
        // first capture ends with the message, and the second has time to take packets.
        Tablet.getInstance(mf.getEngine().getTablet().getTabletInfo(), 1);
        Gui.onEdt(() -> { cf.startButton.doClick(); return null; });
        Gui.answer("Snímání bylo ukončeno", "OK");
        // Start is pressed only after its label reads "Start" again, which shows the ended capture
        // has reset the button.
        Gui.waitUntil(() -> cf.startButton.getText().equals("Start"));
        Tablet.getInstance(mf.getEngine().getTablet().getTabletInfo(), 60);
        draw(cf, "Spirála levá", "100 100 1 0 0 500 0 1", "200 200 1 0 0 500 10 1");
        Gui.onEdt(() -> { cf.startButton.doClick(); cf.saveButton.doClick(); return null; });
        assertEquals(2, saved(0).size());
    }

    private void recording() throws Exception {
        Gui.recording(mf, visit);
        Gui.onEdt(() -> {
            // The tree is clicked again so a new VisitPanel lists the stored recording. Selecting
            // it enables the view and change buttons.
            Gui.clickTree(mf, visit);
            Gui.all(Gui.right(mf), javax.swing.JList.class).get(0).setSelectedIndex(0);
            return null;
        });
    }

    private static Rectangle ink(JComponent screen) throws Exception {
        // The viewer's screen is painted onto an image on the event thread, and the bounds of the
        // ink are returned.
        return Gui.onEdt(() -> TabletDataTest.ink(screen, screen::paint));
    }

    @Test
    public void viewerDrawsTheRecordingAndDetailFitsIt() throws Exception {
        recording();
        Gui.onEdt(() -> { Gui.button(Gui.right(mf), "Zobraz záznam").doClick(); return null; });
        DataViewerFrame viewer = Gui.window(DataViewerFrame.class);
        Rectangle whole = ink(viewer.screen);
        Gui.onEdt(() -> { Gui.button(viewer, "Detail").doClick(); return null; });
        Rectangle detail = ink(viewer.screen);
        // The square is 1000 units across, so it is drawn small at first. In detail mode it must
        // fill over three quarters of the screen height.
        assertTrue(whole.width > 10 && whole.width < 60);
        assertTrue(detail.height > viewer.screen.getHeight() * 3 / 4);
    }

    @Test
    public void changedRecordingIsStoredOnClose() throws Exception {
        recording();
        Gui.click(Gui.button(Gui.right(mf), "Změň záznam"));
        EditDataFrame edit = Gui.window(EditDataFrame.class);
        Gui.onEdt(() -> {
            edit.type.setSelectedItem("Přímka");
            edit.tablet.setSelectedIndex(1);
            edit.memo.setText("roztřesená");
            return null;
        });
        Gui.click(Gui.button(edit, "Zavři"));
        // Closing a changed recording asks whether to save, and "Ano" confirms.
        Gui.answer("Uložit?", "Ano");
        Gui.waitUntil(() -> !edit.isShowing());
        String xml = new String(Files.readAllBytes(visit.getFile().toPath()), "UTF-8");
        // The visit file must hold the new type, the memo and the name of the tablet chosen at
        // index 1.
        assertTrue(xml, xml.contains("desc=\"Přímka\"") && xml.contains("roztřesená") && xml.contains("Intuos A4"));
        // Changing the type moves the recording's count from "Spirála pravá" to "Přímka": 0 and 1.
        assertEquals(1, visit.getTestList().getHist("Přímka"));
        assertEquals(0, visit.getTestList().getHist("Spirála pravá"));
    }
}
