/*
 * Shows one recorded data item in a modal dialog where the user can change its test type, its
 * tablet and its memo, next to a drawing of the recorded tablet data. The combo boxes and the memo
 * each set the shared changed flag when the user edits them, and a tablet change also redraws the
 * drawing. Every way of closing the dialog goes through ExitListener, which reads changed, type,
 * tablet, memo, data and visit straight from these fields. It decides whether to save them before
 * the dialog is disposed.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import spirals.data.SimpleTabletDataViewer;
import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Test;
import spirals.motol.database.TestList;
import spirals.motol.database.Visit;

import tablet.TabletInfo;

public class EditDataFrame extends JDialog {
	/**
	 * Does the drawing for the screen panel; it is built in the constructor from the data's file
	 * and tablet info.
	 */
	private SimpleTabletDataViewer viewer;
    
	private JPanel contentPane;
    private ExitListener exitListener = new ExitListener(this);
    protected Visit visit;
    protected Data data;
    /**
     * Becomes true after any user edit and is never reset here; ExitListener only asks whether to
     * save when it is true.
     */
    protected boolean changed = false;
    protected JComboBox type;
    protected JComboBox tablet;
    protected JEditorPane memo = new JEditorPane();
    /**
     * Drawing canvas that asks for 400x300 pixels and leaves all painting to the viewer. It is
     * only painted after the constructor has assigned viewer, so viewer is not null by then.
     */
    private JPanel screen = new JPanel() {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(400, 300);
        }

        @Override
        public void paintComponent(Graphics g) {
          viewer.paint(g);
        }
      };
	  
    /**
     * Builds the whole dialog from the given visit and data; the data's description picks the Test
     * that supplies the viewer's last argument. Each listener is added only after its control has
     * been filled with the stored value, so loading the initial values does not count as a change.
     */
    public EditDataFrame(JFrame parent, Visit visit, Data data) {
        super(parent, data.toString(), true);
        this.visit = visit;
        this.data = data;
		
		Test test = TestList.get(data.getDescription());
		
		this.viewer = new SimpleTabletDataViewer(screen, new TabletData(data.getFile(), data.getTabletInfo()), test.showUp());
        this.contentPane = (JPanel)this.getContentPane();
        // Closing the window does nothing by itself; exitListener handles it, so unsaved edits can
        // be offered for saving.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(exitListener);
        this.contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.screen.setBorder(BorderFactory.createEtchedBorder());

        JPanel right = new JPanel(new BorderLayout());
        right.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
        
        // Four rows stacked top to bottom: type label, type combo, tablet label, tablet combo.
        JPanel top = new JPanel(new GridLayout(4, 1));
        type = new JComboBox(TestList.getAll().toArray());
        type.setSelectedItem(data.getDescription());
        // An ItemListener fires for both the deselected and the newly selected item; either one
        // just sets the flag.
        type.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                changed = true;
            }
        });
        top.add(new JLabel("Typ:"));
        top.add(type);
        
        // The tablet choices come from the configuration reached through the visit's patient,
        // database and engine.
        tablet = new JComboBox(visit.getPacient().getDatabase().getEngine().getConfiguration().getAvailableTablets().toArray());
        tablet.setSelectedItem(data.getTabletInfo());
        tablet.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                changed = true;
                // Passes the new tablet to the viewer so the drawing matches it before anything is
                // saved; the data keeps its old tablet until ExitListener saves.
                viewer.setTabletInfo((TabletInfo)tablet.getSelectedItem());
                screen.repaint();
            }
        });
        top.add(new JLabel("Tablet:"));
        top.add(tablet);
		top.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
        JPanel memoPanel = new JPanel(new GridBagLayout());
        memo.setText(data.getMemo());
        memo.addKeyListener(new KeyAdapter() {
            // Any key pressed in the memo counts as a change, whether or not the text ends up
            // different.
            public void keyPressed(KeyEvent e) {
                changed = true;
            }
        });
        memoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        
        memoPanel.add(new JLabel("Poznámka:"), 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        // Row 1 has weighty 1.0 and the label row has 0, so the memo's scroll pane takes all the
        // extra height.
        memoPanel.add(new JScrollPane(memo), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0)); 
        right.add(memoPanel, BorderLayout.CENTER);
        
        right.add(new JButton(new AbstractAction("Zavři") {
            public void actionPerformed(ActionEvent e) {
                // ExitListener does not use the event, so null is enough to run the same save
                // prompt and dispose as the window's close box.
                exitListener.windowClosing(null);
            }
        }), BorderLayout.SOUTH);
        
        right.add(top, BorderLayout.NORTH);
        // The drawing fills the centre of the dialog, and the controls sit in a column on the east
        // side.
        this.add(screen, BorderLayout.CENTER);
        this.add(right, BorderLayout.EAST);
    }
}
