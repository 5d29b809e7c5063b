/*
 * Backs up the database folder, either as a zip file or as a copied folder, after asking the user
 * which to use. Each helper returns true only when the user approved a file chooser and the copy
 * finished without an IOException. Only then are the success message shown and the database told
 * through backuped().
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import spirals.motol.database.Engine;

class MainFrame_Backup_Action extends AbstractAction { 
    MainFrame adaptee;

    MainFrame_Backup_Action(MainFrame adaptee) {
        super("Záloha", new ImageIcon(MainFrame.class.getResource("/res/backup.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Zálohuj databázi");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String[] options = { "zip souboru", "adresáře" } ;
        // Returns the chosen option string, or null if the dialog is cancelled.
        String option = (String)JOptionPane.showInputDialog(adaptee, "Uložit do", "Záloha databáze", JOptionPane.INFORMATION_MESSAGE, null,
                options, options[0]);

        if (option != null) {
            // A zip backup is chosen only when the answer equals the first option; any other
            // non-null answer means a folder copy.
            boolean zip = option.equals(options[0]);
            if (zip && (!backupZip()))
                return;
            if ((!zip) && (!backupFolder()))
                return;
            System.err.println("Databaze zalohovana");
            JOptionPane.showMessageDialog(adaptee, "Záloha databáze proběhla", "Záloha databáze", JOptionPane.INFORMATION_MESSAGE);
            adaptee.getEngine().getDatabase().backuped();
        }
    }

    /**
     * Copies the configured database root into a subfolder named database inside the folder the
     * user picks. It returns false if the user cancels or the copy throws IOException.
     */
    private boolean backupFolder() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (fc.showSaveDialog(adaptee) == JFileChooser.APPROVE_OPTION ) {
            try {
                Engine.copyDir(adaptee.getEngine().getConfiguration().getDatabaseRoot(), new File(fc.getSelectedFile(), "database"));
                return true;
                }
                catch(IOException e) {
                System.err.println("Nelze zálohovat databazi");
                return false;
                }
            }
        return false;        
        }

    private boolean backupZip() {
        JFileChooser fc = new JFileChooser();
        
        Date now = new Date();
        // The suggested file name puts the current date into the name using the yyyy-MM-dd
        // pattern, as database-yyyy-MM-dd.zip.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");        
        fc.setSelectedFile(new File("database-"+df.format(now)+".zip"));
        if (fc.showSaveDialog(adaptee) == JFileChooser.APPROVE_OPTION ) {
            File outFile = fc.getSelectedFile();
            // The try-with-resources closes the zip stream, which writes the zip's central
            // directory, both on the normal return and when an IOException is caught.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFile))) {
                out.setMethod(ZipOutputStream.DEFLATED);
                // Deflate compression at level 6, on a scale that runs from 0 (store) to 9
                // (smallest).
                out.setLevel(6);        
                Engine.zipDir(adaptee.getEngine().getConfiguration().getDatabaseRoot(), out, new File(""));

                return true;
                }
                catch(IOException e) {
                System.err.println("Nelze zálohovat databazi");
                return false;
                }
            }

        return false;
        }
}
