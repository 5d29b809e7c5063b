/*
 * Covers starting and ending the program. A fresh start creates database.xml, and a second start
 * loads it. The exit and malformed-database cases run main below in a separate JVM through
 * child(), because those paths end the process, and the test reads the exit status and the data
 * file afterwards. The last test opens the about box and the settings dialog and checks the stored
 * tablet choice.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import spirals.motol.database.Pacient;

public class StartTest {

    @Test
    public void createsThenLoadsTheDatabase() throws Exception {
        MainFrame mf = Gui.fresh();
        assertTrue(new File(Gui.DATA, "database.xml").exists());
        DatabasePanel panel = (DatabasePanel) Gui.right(mf);
        // The database panel's second text field shows 0 for the newly created database.
        assertEquals("0", Gui.all(panel, JTextField.class).get(1).getText());
        Gui.onEdt(() -> { mf.dispose(); return null; });
        // No message this time: start() would time out waiting behind it.
        MainFrame again = Gui.start();
        assertNotNull(again.getTree());
    }

    /** Runs main below in a child program and gives its exit status. */
    private static int child(String... args) throws Exception {
        // The child reuses this JVM's java binary, classpath, library path and project.root, so it
        // finds the same classes and data folder; its main class is this test class.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Dproject.root=" + System.getProperty("project.root"), StartTest.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // inheritIO puts the child's output into the test log.
        Process child = new ProcessBuilder(cmd).inheritIO().start();
        try {
            // waitFor returns false if the child runs past 60 seconds; destroyForcibly in finally
            // leaves no child running either way.
            assertTrue("the program did not end", child.waitFor(60, TimeUnit.SECONDS));
            return child.exitValue();
        } finally {
            child.destroyForcibly();
        }
    }

    @Test
    public void exitStoresTheChangedPanelAndEndsTheProgram() throws Exception {
        Gui.reset();
        // Status 0 comes from the program itself, since main's own fallback exits with 2. The
        // surname was only typed, so finding it in the file shows that "Konec" stores the open
        // panel.
        assertEquals(0, child());
        assertTrue(new String(Files.readAllBytes(new File(Gui.DATA, "database.xml").toPath()), "UTF-8")
                .contains("surname=\"Exitová\""));
    }

    @Test
    public void malformedDatabaseIsReportedAndKept() throws Exception {
        Gui.reset();
        Gui.DATA.mkdir();
        File db = new File(Gui.DATA, "database.xml");
        // A truncated XML document; the program must exit with status 1 and leave these exact
        // bytes in place rather than write a new database.
        Files.write(db.toPath(), "<database backup=".getBytes("UTF-8"));
        assertEquals(1, child("malformed"));
        assertEquals("<database backup=", new String(Files.readAllBytes(db.toPath()), "UTF-8"));
    }

    /**
     * The child program: with "malformed", the start's message is answered; else the exit test's
     * steps, a new patient on the right, then "Konec".
     */
    public static void main(String[] args) throws Exception {
        // Any argument selects the malformed case. The finally block exits with 2 only if the
        // program has not already ended the JVM, including when answering the message fails.
        if (args.length > 0) {
            Main.main(args);
            try {
                Gui.answer("Nelze načíst databázi!", "OK");
                Thread.sleep(30000);
            } finally {
                System.exit(2);
            }
        }
        MainFrame mf = Gui.start();
        Gui.onEdt(() -> {
            mf.setRightPanel(new PacientPanel(mf, new Pacient(mf.getEngine().getDatabase()), true));
            return null;
        });
        // Field 1 of the new patient's panel is the surname; nothing saves it before "Konec".
        Gui.type(Gui.all(Gui.right(mf), JTextField.class).get(1), "Exitová");
        Gui.click(Gui.button(mf.getContentPane(), "Konec"));
        // Leaves time for "Konec" to end the JVM; reaching exit(2) marks that it did not.
        Thread.sleep(30000);
        System.exit(2);
    }

    @Test
    public void aboutAndConfigure() throws Exception {
        MainFrame mf = Gui.fresh();
        Gui.click(Gui.button(mf.getContentPane(), "O programu"));
        Gui.window(MainFrame_AboutBox.class);
        // The about box is closed through its "OK" button.
        Gui.answer(null, "OK");
        Gui.click(Gui.button(mf.getContentPane(), "Nastavení"));
        ConfigFrame config = Gui.window(ConfigFrame.class);
        Gui.onEdt(() -> { config.tablets.setSelectedIndex(1); return null; });
        Gui.click(Gui.button(config, "OK"));
        Gui.waitUntil(() -> !config.isShowing());
        // Settings are written to config.xml in the working directory, not under Gui.DATA.
        String xml = new String(Files.readAllBytes(new File("config.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<defTablet value=\"1\""));
        // Choosing index 1 must also switch the engine's active tablet, not just the stored value.
        assertEquals("Wacom Intuos A4", mf.getEngine().getTablet().getTabletInfo().getTabletName());
    }
}
