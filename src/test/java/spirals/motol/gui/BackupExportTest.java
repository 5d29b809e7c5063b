/*
 * Drives the running program through the Gui helpers and checks the files it writes. Export must
 * produce a zip with the database file last, patients renumbered, names removed and recordings
 * renamed, and it must not change the tree order. Backup is tested three ways: cancelled, into a
 * folder and into a zip. After each, the backup date in database.xml or in the database object is
 * checked.
 */
package spirals.motol.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

import spirals.motol.database.Database;
import spirals.motol.database.Pacient;

public class BackupExportTest {

    /**
     * Entry names are returned in the order the zip stores them, so the last one is the last entry
     * written.
     */
    private static List<String> entries(ZipFile zip) {
        List<String> res = new ArrayList<>();
        for (ZipEntry e : Collections.list(zip.entries()))
            res.add(e.getName());
        return res;
    }

    private static String read(ZipFile zip, String entry) throws Exception {
        try (Scanner s = new Scanner(zip.getInputStream(zip.getEntry(entry)), "UTF-8")) {
            // With the \A delimiter, Scanner returns the whole entry as a single token.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void exportIsAnonymisedAndRenamed() throws Exception {
        MainFrame mf = Gui.fresh();
        // Čech is the only patient with a recording. The recording sits in the visit dated 01. 05.
        // 2020, which names the visit file checked below.
        Pacient cech = Gui.pacient(mf, "Čech", "01. 01. 1950", "01. 05. 2020");
        Gui.pacient(mf, "Hora", "01. 01. 1960", "01. 03. 2024");
        Gui.recording(mf, cech.getVisit(0));
        // patients without a visit tie in this order, and keep their places
        for (String name : new String[] {"Adam", "Beneš", "Dušek", "Fiala"})
            Gui.pacient(mf, name, "01. 01. 1970");
        // The sort runs on the event thread, and the resulting order is saved so the export can be
        // shown to leave it unchanged.
        Gui.onEdt(() -> { mf.getEngine().getDatabase().sort(Database.SORT.byLastVisit); return null; });
        String order = Gui.tree(mf);
        File out = new File("export.zip").getAbsoluteFile();
        // Gui.click posts the click, so the file chooser and the message that follow can be
        // answered from this thread.
        Gui.click(Gui.button(mf.getContentPane(), "Export"));
        Gui.chooseFile(out);
        Gui.answer("Export databáze proběhl", "OK");
        assertEquals(order, Gui.tree(mf));
        try (ZipFile zip = new ZipFile(out)) {
            List<String> names = entries(zip);
            assertEquals("database.xml", names.get(names.size() - 1));
            String db = read(zip, "database.xml");
            // Six patients were stored, so the new IDs must run from 00000001 up to 00000006 as
            // eight-digit numbers.
            assertTrue(db, db.contains("ID=\"00000001\"") && db.contains("ID=\"00000006\""));
            // Jan is every patient's first name in Gui.pacient, so neither surnames nor first
            // names may remain in the export.
            assertFalse(db.contains("Čech") || db.contains("Hora") || db.contains("Jan"));
            String rec = names.stream().filter(n -> n.endsWith("_2020_01_01_10_00_00.zip")).findFirst().get();
            // The first eight characters of the entry are the new ID, which is also the folder the
            // recording is placed in.
            String id = rec.substring(0, 8);
            assertEquals(id + "/" + id + "_2020_01_01_10_00_00.zip", rec);
            // The visit file for 01. 05. 2020 must point to the recording by its new name, not by
            // the patient's hash name.
            assertTrue(read(zip, id + "/" + id + "_2020_05_01_00_00.xml")
                    .contains("file=\"" + id + "_2020_01_01_10_00_00.zip\""));
        }
    }

    private static String database() throws Exception {
        return new String(Files.readAllBytes(new File(Gui.DATA, "database.xml").toPath()), "UTF-8");
    }

    @Test
    public void backupIntoAFolderAndAZip() throws Exception {
        Gui.reset();
        Gui.DATA.mkdir();
        // Writing a database with an old backup date before start makes Gui.start treat it as
        // existing. As a result, no new-database message is expected.
        Files.write(new File(Gui.DATA, "database.xml").toPath(), "<database backup=\"01. 01. 2020\" />".getBytes());
        MainFrame mf = Gui.start();
        Pacient hora = Gui.pacient(mf, "Hora", "01. 01. 1960", "01. 03. 2024");
        String today = new SimpleDateFormat("dd. MM. yyyy").format(new Date());

        Gui.click(Gui.button(mf.getContentPane(), "Záloha"));
        Gui.choose("adresáře");
        Gui.chooseFile(null);
        // Cancelling the folder chooser must leave the stored backup date at 01. 01. 2020.
        assertTrue(database().contains("backup=\"01. 01. 2020\""));

        File folder = new File("backup").getAbsoluteFile();
        folder.mkdir();
        Gui.click(Gui.button(mf.getContentPane(), "Záloha"));
        Gui.choose("adresáře");
        Gui.chooseFile(folder);
        Gui.answer("Záloha databáze proběhla", "OK");
        // A backup that succeeds rewrites the date in the same dd. MM. yyyy form as the today
        // string above.
        assertTrue(database().contains("backup=\"" + today + "\""));
        // The folder must copy the database tree: the patient's hash-name folder holding the visit
        // file.
        assertTrue(new File(folder, "database/" + hora.getHashName() + "/" + hora.getVisit(0).getFile().getName()).exists());

        Date before = mf.getEngine().getDatabase().getLastBackup();
        File zipFile = new File("backup.zip").getAbsoluteFile();
        Gui.click(Gui.button(mf.getContentPane(), "Záloha"));
        Gui.choose("zip souboru");
        Gui.chooseFile(zipFile);
        Gui.answer("Záloha databáze proběhla", "OK");
        // The dates are compared by reference, so the zip backup must store a new Date object.
        assertTrue(mf.getEngine().getDatabase().getLastBackup() != before);
        try (ZipFile zip = new ZipFile(zipFile)) {
            assertTrue(entries(zip).toString(), entries(zip).stream().anyMatch(n -> n.endsWith("database.xml")));
        }
    }
}
