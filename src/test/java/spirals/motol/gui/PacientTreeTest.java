/*
 * Builds four patients, each with a birth date and, for all but Chalupa, a date that the
 * visit-date search and the last-visit sort use. It then drives the search dialog, the lock toggle
 * and the sort chooser, and compares the tree's listing. search opens the dialog with "Hledej",
 * lets the caller set criteria, confirms with "Vyber" and waits for the dialog to close before the
 * tree is read.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class PacientTreeTest {
    private MainFrame mf;

    @Before
    public void fourPatients() throws Exception {
        mf = Gui.fresh();
        Gui.pacient(mf, "Ivan", "01. 01. 1950", "01. 01. 2010");
        Gui.pacient(mf, "Hora", "01. 01. 1960", "01. 03. 2024");
        Gui.pacient(mf, "Chalupa", "01. 01. 1970");
        Gui.pacient(mf, "Čech", "01. 01. 1980", "01. 05. 2020");
    }

    private void search(Consumer<SearchFrame> criteria) throws Exception {
        Gui.click(Gui.button(mf.getTree(), "Hledej"));
        SearchFrame sf = Gui.window(SearchFrame.class);
        Gui.onEdt(() -> { criteria.accept(sf); return null; });
        Gui.click(Gui.button(sf, "Vyber"));
        Gui.waitUntil(() -> !sf.isShowing());
    }

    private void lock() throws Exception {
        // The first Tree_Lock_Action switches the tree between the last search results and all
        // patients.
        Gui.onEdt(() -> { Gui.all(mf.getTree(), Tree_Lock_Action.class).get(0).doClick(); return null; });
    }

    @Test
    public void searchAndSwitchBetweenResultsAndAll() throws Exception {
        // Only Čech falls between "Ca" and "Čz": in the expected orders Ch comes after H, so
        // Chalupa lies beyond Čz, as Hora does.
        search(sf -> {
            sf.name.setSelected(true);
            sf.nameBegin.setText("Ca");
            sf.nameEnd.setText("Čz");
        });
        assertEquals("Čech", Gui.tree(mf));
        // several criteria give the union of their patients
        search(sf -> {
            // The 2019–2021 range matches Čech's 2020 date, and the 1965–1975 birth range matches
            // Chalupa's 1970.
            sf.date.setSelected(true);
            sf.dateBegin.setValue(Engine.getSimpleDate("01. 01. 2019"));
            sf.dateEnd.setValue(Engine.getSimpleDate("31. 12. 2021"));
            sf.born.setSelected(true);
            sf.bornBegin.setValue(Engine.getSimpleDate("01. 01. 1965"));
            sf.bornEnd.setValue(Engine.getSimpleDate("01. 01. 1975"));
        });
        assertEquals("Čech,Chalupa", Gui.tree(mf));
        // The first toggle shows all four, the second brings back the two results, and the third
        // shows all four again before a search with no criteria.
        lock();
        assertEquals("Čech,Hora,Chalupa,Ivan", Gui.tree(mf));
        lock();
        assertEquals("Čech,Chalupa", Gui.tree(mf));
        lock();
        search(sf -> { });
        assertEquals("Čech,Hora,Chalupa,Ivan", Gui.tree(mf));
        // a visit of today is found between today and today, as the dialog offers them
        Pacient dvorak = Gui.pacient(mf, "Dvořák", "01. 01. 1990");
        // The Visit gets a null previous visit and is saved at once, so its date is today.
        Gui.onEdt(() -> { new Visit(mf.getEngine(), dvorak, (Visit) null).save(); return null; });
        search(sf -> sf.date.setSelected(true));
        assertEquals("Dvořák", Gui.tree(mf));
    }

    /**
     * Clicks "Seřad", picks the option by its label, then polls the tree until the expected order
     * appears.
     */
    private void sort(String by, String expected) throws Exception {
        Gui.click(Gui.button(mf.getTree(), "Seřad"));
        Gui.choose(by);
        Gui.waitUntil(() -> {
            try {
                return expected.equals(Gui.tree(mf));
            } catch (Exception e) {
                // Gui.tree throws a checked Exception, which the condition rethrows unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void sortByBornDateLastVisitAndName() throws Exception {
        // Birth years ascend, 1950 to 1980. Last visits put Chalupa, who has none, first, then
        // 2024, 2020 and 2010. Names follow the same order as the unsorted tree.
        sort("data narození", "Ivan,Hora,Chalupa,Čech");
        sort("poslední návštevy", "Chalupa,Hora,Čech,Ivan");
        sort("jména", "Čech,Hora,Chalupa,Ivan");
    }
}
