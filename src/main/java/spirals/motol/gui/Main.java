package spirals.motol.gui;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import spirals.motol.database.Configuration;

/**
 * Starts the program: reads config.xml, applies its look and feel and shows the main window
 * centred on the screen.
 */
public class Main {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Configuration conf = new Configuration();
                try {
                    UIManager.setLookAndFeel(conf.getLafClass());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainFrame frame = new MainFrame(conf);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
