/*
 * Covers visits. A new visit copies the scores of the patient's last visit, is written at once to
 * a file in the patient's folder, and appears selected in the tree. Its edits are stored when the
 * user moves on and are checked by reading a new Database. Further tests check that a visit that
 * cannot be written is reported, that a blank patient gets no visit, and that a visit opened from
 * the tree stays locked until the change button is pressed.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.Test;

import spirals.motol.database.Database;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class VisitPanelTest {

    @Test
    public void newVisitTakesTheLastScoresAndIsStored() throws Exception {
        MainFrame mf = Gui.fresh();
        Pacient pac = Gui.pacient(mf, "Čech", "01. 02. 1950", "01. 01. 2020");
        Gui.onEdt(() -> {
            // The existing visit is given a score and a diagnosis and saved, so the new visit has
            // values to copy.
            pac.getVisit(0).setRestTremorLeft(3);
            pac.getVisit(0).setDiagnose("ET");
            pac.getVisit(0).save();
            return null;
        });
        Gui.clickTree(mf, pac);
        Gui.onEdt(() -> { Gui.button(Gui.right(mf), "Nová návštěva").doClick(); return null; });
        VisitPanel panel = (VisitPanel) Gui.right(mf);
        // The file name is the patient's hash name, an underscore, the current time down to the
        // minute and ".xml", inside a folder with the same hash name.
        String name = pac.getHashName() + "_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm").format(new Date()) + ".xml";
        assertTrue(new File(new File(Gui.DATA, pac.getHashName()), name).exists());
        // the tree shows and selects the new visit under the patient
        Gui.waitUntil(() -> mf.getTree().getTree().getSelectionPath() != null
                && mf.getTree().getTree().getSelectionPath().getLastPathComponent() == pac.getVisit(1));
        // The patient node holds two children: the old visit and the new one.
        assertEquals(2, mf.getTree().getTree().getModel().getChildCount(pac));

        java.util.List<MyCombo> scores = Gui.all(panel, MyCombo.class);
        // Combo 0 holds the left rest tremor, copied as 3 from the last visit; combo 9 is the
        // right tapping score read back below.
        assertEquals(3, scores.get(0).getSelectedIndex());
        Gui.onEdt(() -> { scores.get(9).setSelectedIndex(4); return null; });
        Gui.type(Gui.all(panel, JTextField.class).get(0), "Parkinsonova choroba");
        Gui.type(Gui.all(panel, JEditorPane.class).get(0), "třes vpravo");
        // Selecting the patient leaves the visit panel, which stores its edits.
        Gui.clickTree(mf, pac);

        Visit read = Gui.onEdt(() -> {
            // A new Database built from the engine reads the stored files, so the checks see what
            // was written rather than the objects in memory.
            Database db = new Database(mf.getEngine());
            for (Pacient p : db.getAll())
                if (p.equals(pac))
                    return p.getLastVisit();
            return null;
        });
        assertEquals(3, read.getRestTremorLeft());
        assertEquals(4, read.getTappingRight());
        assertEquals("Parkinsonova choroba", read.getDiagnose());
        assertEquals("třes vpravo", read.getMemo());
    }

    @Test
    public void visitThatCannotBeWrittenIsReported() throws Exception {
        MainFrame mf = Gui.fresh();
        Pacient pac = Gui.pacient(mf, "Hora", "01. 02. 1950");
        // a file stands where the patient's folder belongs
        assertTrue(new File(Gui.DATA, pac.getHashName()).createNewFile());
        Gui.clickTree(mf, pac);
        Gui.click(Gui.button(Gui.right(mf), "Nová návštěva"));
        Gui.answer("Návštěvu nelze uložit!", "OK");
    }

    @Test
    public void blankPatientGetsNoVisit() throws Exception {
        MainFrame mf = Gui.fresh();
        Gui.onEdt(() -> { Gui.button(mf.getContentPane(), "Nový pacient").doClick(); return null; });
        Gui.onEdt(() -> { Gui.button(Gui.right(mf), "Nová návštěva").doClick(); return null; });
        assertTrue(Gui.right(mf) instanceof PacientPanel);
        // Gui.DATA still holds a single entry, so no visit folder or file was made and the patient
        // panel stays shown.
        assertEquals(1, Gui.DATA.list().length);
    }

    @Test
    public void visitFromTheTreeIsLockedUntilChanged() throws Exception {
        MainFrame mf = Gui.fresh();
        Pacient pac = Gui.pacient(mf, "Hora", "01. 02. 1950", "01. 01. 2020");
        Gui.clickTree(mf, pac.getVisit(0));
        VisitPanel panel = (VisitPanel) Gui.right(mf);
        // A visit chosen in the tree opens with its combos and text fields disabled until
        // changeButton is pressed.
        assertFalse(Gui.all(panel, MyCombo.class).get(0).isEnabled());
        assertFalse(Gui.all(panel, JTextField.class).get(0).isEnabled());
        Gui.onEdt(() -> { panel.changeButton.doClick(); return null; });
        assertTrue(Gui.all(panel, MyCombo.class).get(0).isEnabled());
        assertTrue(Gui.all(panel, JEditorPane.class).get(0).isEnabled());
    }
}
