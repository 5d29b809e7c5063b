/*
 * Non-modal window showing one saved recording. The constructor loads the points from the record's
 * file with its tablet info, looks the test up by the record's description to get its showUp flag,
 * and hands both to a viewer that paints the screen panel. Detail toggles the viewer's detail mode
 * and the border colour, and Zavři disposes the window.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import spirals.data.SimpleTabletDataViewer;
import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Test;
import spirals.motol.database.TestList;
import spirals.motol.database.Visit;

public class DataViewerFrame extends JFrame {
    SimpleTabletDataViewer viewer;
    JPanel contentPane;
    /**
     * Asks for 600x400 and leaves all painting to the viewer.
     */
    JPanel screen = new JPanel() {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(600,400);
        }
        public void paintComponent(Graphics g) {
            viewer.paint(g);
        }
    };

    public DataViewerFrame(Visit visit, Data data) {
        super(data.toString());
        // Uses the record's description as the TestList key.
        Test t = TestList.get(data.getDescription());
        viewer = new SimpleTabletDataViewer(screen,
                new TabletData(data.getFile(), data.getTabletInfo()),
                t.showUp());
        contentPane = (JPanel) this.getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        screen.setBorder(BorderFactory.createEtchedBorder());
        JPanel bottom = new JPanel();
        bottom.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        bottom.add(new JButton(new AbstractAction("Detail") {
            public void actionPerformed(ActionEvent e) {
                viewer.setDetail(!viewer.getDetail());
                setScreenBorder();
            }
        }));
        bottom.add(Box.createHorizontalStrut(10));
        bottom.add(new JButton(new AbstractAction("Zavři") {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
        // JFrame.add places both panels in the content pane, whose empty border was set above.
        this.add(screen, BorderLayout.CENTER);
        this.add(bottom, BorderLayout.SOUTH);
        setScreenBorder();
    }

    /**
     * Same colours as in the capture dialog: red and pink for detail, blue and cyan otherwise.
     */
    private void setScreenBorder() {
        if (viewer.getDetail())
            screen.setBorder(BorderFactory.createEtchedBorder(Color.RED, Color.PINK));
        else
            screen.setBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.CYAN));
    }
}
