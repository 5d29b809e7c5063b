/*
 * Checks that a patient typed into the patient panel is written to database.xml and listed in the
 * tree once the user moves on, and that a blank new patient is never stored. It also checks that
 * an existing patient opens locked, becomes editable through the change button, and is stored and
 * sorted again when left. Assertions read the data file afresh through database(), so each one
 * sees the file as it is at that moment.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.Test;

import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;

public class PacientPanelTest {

    /**
     * Reads the whole file as UTF-8 on every call, so the tests can match on attribute text such
     * as surname="Adam".
     */
    private static String database() throws Exception {
        return new String(Files.readAllBytes(new File(Gui.DATA, "database.xml").toPath()), "UTF-8");
    }

    @Test
    public void newPatientIsStoredWhenLeftAndABlankOneIsNot() throws Exception {
        MainFrame mf = Gui.fresh();
        Gui.onEdt(() -> { Gui.button(mf.getContentPane(), "Nový pacient").doClick(); return null; });
        PacientPanel panel = (PacientPanel) Gui.right(mf);
        List<JTextField> fields = Gui.all(panel, JTextField.class);
        Gui.type(fields.get(0), "Jana");
        Gui.type(fields.get(1), "Čechová");
        // The second "Nový pacient" click is what leaves the filled panel, and leaving is when the
        // patient is stored.
        Gui.onEdt(() -> {
            ((JFormattedTextField) fields.get(2)).setValue(Engine.getSimpleDate("03. 04. 1955"));
            Gui.all(panel, JComboBox.class).get(0).setSelectedIndex(1);
            // leaving it for another new, blank patient
            Gui.button(mf.getContentPane(), "Nový pacient").doClick();
            return null;
        });
        // The (?s) flag lets . cross line breaks, so the four attributes may sit anywhere in the
        // file but must be adjacent and in this order; the file text is the failure message.
        assertTrue(database(), database().matches(
                "(?s).*firstname=\"Jana\" surname=\"Čechová\" rhp=\"0\" born=\"03. 04. 1955\".*"));
        assertEquals("Čechová", Gui.tree(mf));
        // A third click leaves the blank patient opened by the second one; the file and the engine
        // must still hold just Jana.
        Gui.onEdt(() -> { Gui.button(mf.getContentPane(), "Nový pacient").doClick(); return null; });
        // split yields one more piece than there are "<pacient " tags, so a single tag gives two
        // pieces and a count of 1.
        assertEquals(1, database().split("<pacient ").length - 1);
        assertEquals(1, mf.getEngine().getDatabase().getPacientCount());
    }

    @Test
    public void changedPatientIsStoredAndSortedAgain() throws Exception {
        MainFrame mf = Gui.fresh();
        Pacient ivan = Gui.pacient(mf, "Ivan", "01. 01. 1950");
        Pacient hora = Gui.pacient(mf, "Hora", "01. 01. 1960");
        // The tree lists surnames in order, so Hora comes before Ivan.
        assertEquals("Hora,Ivan", Gui.tree(mf));
        Gui.clickTree(mf, ivan);
        PacientPanel panel = (PacientPanel) Gui.right(mf);
        // Index 1 is the surname field, the same one that received "Čechová" in the first test.
        JTextField surname = Gui.all(panel, JTextField.class).get(1);
        assertFalse(surname.isEnabled());
        Gui.onEdt(() -> { panel.changeButton.doClick(); return null; });
        assertTrue(surname.isEnabled());
        Gui.type(surname, "Adam");
        // Moving to another patient stores the change; "Adam" then sorts ahead of Hora.
        Gui.clickTree(mf, hora);
        assertTrue(database().contains("surname=\"Adam\"") && !database().contains("Ivan"));
        assertEquals("Adam,Hora", Gui.tree(mf));
    }
}
