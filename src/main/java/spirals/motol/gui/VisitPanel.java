/*
 * Shows one visit in the right panel (its validity flag, ten left and right scores, diagnosis,
 * memo and list of recordings) and writes the edited values back into the visit in remove(). Key
 * and action listeners on the editable fields set the changed flag through setChanged, so the
 * visit is stored when the panel is removed. The editable fields stay disabled until the change
 * button calls setChangable(true), unless the panel was built with changable set for a new visit.
 * The recording buttons open a capture, edit or viewer window centred over the main frame, and the
 * list is rebuilt after capture and edit.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import spirals.motol.database.Data;
import spirals.motol.database.Visit;

/**
 * Stitkove pole navstevy, ktere se zobrazi v pravem panelu po kliknuti
 * na navstevu ve stromu nebo po zalozeni nove navstevy
 */
public class VisitPanel extends RemovablePanel {
    /**
     * Visit whose data this panel shows and writes back in saveData().
     */
    private Visit visit;
    /**
     * Main frame that supplies the tree, the engine and the list font, and over which the opened
     * windows are centred.
     */
    private MainFrame mf;

    /**
     * Any keystroke in a field marks the panel changed, so the visit is saved when the panel is
     * removed.
     */
    private KeyListener changeKeyAction = new KeyAdapter() {
        public void keyTyped(KeyEvent e) { setChanged(true); }
    };
    private ActionListener changeAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) { setChanged(true); }
    };

    /*Komponenty panelu*/
    private JPanel mainContent = new JPanel(new GridBagLayout()); //hlavni panel s udaji
    /**
     * Shows and edits the visit's valid flag; its action listener marks the panel changed.
     */
    private JCheckBox fieldValid = new JCheckBox();
    /**
     * Scores in the order of the labels in install(), each left then right.
     */
    private MyCombo[] scores;
    /**
     * Created in install() rather than here because its initial text comes from the visit.
     */
    private JTextField fieldDiagnose;
    private JEditorPane fieldMemo = new JEditorPane();
    /**
     * Filled from visit.getData().toArray(), which is a snapshot, so it must be refilled after any
     * window that may add or change recordings.
     */
    private JList dataList = new JList();
    /**
     * Enabled only while a row of dataList is selected, as the selection listener and the initial
     * setEnabled(false) ensure.
     */
    private JButton viewData = new JButton("Zobraz záznam");
    private JButton editData = new JButton("Změň záznam");
    /**
     * Enabled only while the fields are locked, since setChangable always sets it to the opposite
     * of the fields.
     */
    JButton changeButton = new JButton("Změň údaje");

    /**
     * With changable set to true, the new visit is saved at once and marked changed, so it is
     * saved again on removal.
     */
    public VisitPanel(MainFrame frame, final Visit visit, boolean changable) {
        super(new BorderLayout());
        mf = frame;
        this.visit = visit;
        install();
        // install() must run first because setChangable loops over scores, which install()
        // creates.
        setChangable(changable);
        setChanged(changable);
        if (changable) {
            // A new visit is stored at once so that the tree, refreshed below, already contains
            // it.
            visit.save();
            // Deferred to a later event, so the tree is redrawn and scrolled to the visit after
            // the current event and this constructor have finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    //kdyz pridam navstevu, strom nakreslim znovu a vyberu ji
                    mf.getTree().getTree().updateUI();
                    mf.getTree().scrollTreePath(visit);
                }
            });
        }
    }

    private void install() {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fieldValid.setSelected(visit.isValid());
        fieldValid.addActionListener(changeAction);
        // The order is fixed: the label loop pairs scores[2i] and scores[2i+1] as left and right,
        // and remove() writes indices 0 to 9 back to the matching setters in the same order.
        scores = new MyCombo[] {
            new MyCombo(this, visit.getRestTremorLeft()), new MyCombo(this, visit.getRestTremorRight()),
            new MyCombo(this, visit.getPosturalTremorLeft()), new MyCombo(this, visit.getPosturalTremorRight()),
            new MyCombo(this, visit.getActionTremorLeft()), new MyCombo(this, visit.getActionTremorRight()),
            new MyCombo(this, visit.getOpeningLeft()), new MyCombo(this, visit.getOpeningRight()),
            new MyCombo(this, visit.getTappingLeft()), new MyCombo(this, visit.getTappingRight()) };
        fieldDiagnose = new JTextField(visit.getDiagnose());
        fieldDiagnose.addKeyListener(changeKeyAction);
        fieldMemo.setText(visit.getMemo());
        fieldMemo.addKeyListener(changeKeyAction);
        JScrollPane memoPane = new JScrollPane(fieldMemo);
        // Width 0 leaves the width to the layout's fill, and only the 60-pixel height is a real
        // preference.
        memoPane.setPreferredSize(new Dimension(0, 60));

        dataList.setListData(visit.getData().toArray());
        dataList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dataList.setFont(mf.getDefaultFont());
        dataList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // View and change need a chosen recording.
                viewData.setEnabled(dataList.getSelectedIndex() >= 0);
                editData.setEnabled(dataList.getSelectedIndex() >= 0);
            }
        });
        dataList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left double click opens the viewer, so right or middle clicks and single
                // clicks do nothing here.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1)
                    viewData();
            }
        });
        JScrollPane dataPane = new JScrollPane(dataList);
        dataPane.setPreferredSize(new Dimension(0, 80));
        JButton newData = new JButton("Nový záznam");
        newData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // CaptureFrame is modal, so the list is rebuilt once it is closed.
                open(new CaptureFrame(mf.getEngine(), visit));
                dataList.setListData(visit.getData().toArray());
            }
        });
        viewData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewData();
            }
        });
        editData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button is enabled only with a selected row, so the selected value is a Data;
                // the list is rebuilt afterwards just as after a new recording.
                open(new EditDataFrame(mf, visit, (Data) dataList.getSelectedValue()));
                dataList.setListData(visit.getData().toArray());
            }
        });
        // Nothing is selected when the panel opens, so both buttons start disabled until the
        // selection listener enables them.
        viewData.setEnabled(false);
        editData.setEnabled(false);
        JPanel bottom = new JPanel();
        bottom.add(newData);
        bottom.add(viewData);
        bottom.add(editData);

        place(0, new JLabel("Pacient:"), new JLabel(visit.getPacient().toString()));
        place(1, new JLabel("Návštěva:"), new JLabel(visit.toString()));
        place(2, new JLabel("Platná:"), fieldValid);
        // Column headings use the score-row variant of place, so "Levá" and "Pravá" line up over
        // the left and right score columns.
        place(3, new JLabel(" "), new JLabel("Levá"), new JLabel("Pravá"));
        String[] names = {"Klidový tremor:", "Posturální tremor:", "Akční tremor:", "Otevírání ruky:", "Poklepávání:"};
        // Rows 4 to 8, e.g. i = 1 puts "Posturální tremor:" in row 5 with scores[2] and scores[3].
        for (int i = 0; i < names.length; i++)
            place(4 + i, new JLabel(names[i]), scores[2 * i], scores[2 * i + 1]);
        place(9, new JLabel("Diagnóza:"), fieldDiagnose);
        place(10, new JLabel("Poznámka:"), memoPane);
        place(11, new JLabel("Záznamy:"), dataPane);
        place(12, bottom);
        // In the NORTH position the rows keep their preferred heights at the top instead of being
        // stretched over the whole panel.
        add(mainContent, BorderLayout.NORTH);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        changeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setChangable(true);
            }
        });
        bottomPanel.add(changeButton, BorderLayout.WEST);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Row layout as in PacientPanel: label in column 0, field in columns 1 and 2, and an empty box
     * in columns 3 and 4 that takes the extra width.
     */
    private void place(int row, JComponent c1, JComponent c2) {
        mainContent.add(c1, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(2,0,0,10), 0,0));
        mainContent.add(c2, new GridBagConstraints(1,row,2,1,0.5,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(2,0,0,0), 0,0));
        mainContent.add(Box.createHorizontalBox(), new GridBagConstraints(3,row,2,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
    }

    /**
     * A score row: the label, then the left score in column 1 and the right one in column 2.
     */
    private void place(int row, JComponent c1, JComponent left, JComponent right) {
        // An empty box fills columns 1 and 2 so the row has the same column structure as the
        // others, then the two scores are added in those columns with fill NONE so they keep their
        // own width.
        place(row, c1, Box.createHorizontalBox());
        mainContent.add(left, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,0,0,10), 0,0));
        mainContent.add(right, new GridBagConstraints(2,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,0,0,0), 0,0));
    }

    /**
     * A single component aligned right and kept at its own size.
     */
    private void place(int row, JComponent c) {
        mainContent.add(c, new GridBagConstraints(0,row,3,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,0,0,0), 0,0));
    }

    /**
     * Packs the window, centres it over the main frame and shows it.
     */
    private void open(Window window) {
        // Packing first gives the window its final size, so centring over the main frame uses that
        // size.
        window.pack();
        window.setLocationRelativeTo(mf);
        window.setVisible(true);
    }

    private void viewData() {
        // A double click may come with no row selected, so the index is checked before the cast.
        if (dataList.getSelectedIndex() >= 0)
            open(new DataViewerFrame(visit, (Data) dataList.getSelectedValue()));
    }

    /**
     * Only the visit fields are locked; the recording list and its buttons are left alone, so
     * recordings can be added while the fields are locked.
     */
    private void setChangable(boolean changable) {
        fieldValid.setEnabled(changable);
        for (MyCombo score : scores)
            score.setEnabled(changable);
        fieldDiagnose.setEnabled(changable);
        fieldMemo.setEnabled(changable);
        changeButton.setEnabled(!changable);
    }

    /**
     * Copies every field into the visit, with each score stored as its combo's selected index, and
     * saves it without checking the changed flag.
     */
    protected void remove() {
        visit.setValid(fieldValid.isSelected());
        visit.setRestTremorLeft(scores[0].getSelectedIndex());
        visit.setRestTremorRight(scores[1].getSelectedIndex());
        visit.setPosturalTremorLeft(scores[2].getSelectedIndex());
        visit.setPosturalTremorRight(scores[3].getSelectedIndex());
        visit.setActionTremorLeft(scores[4].getSelectedIndex());
        visit.setActionTremorRight(scores[5].getSelectedIndex());
        visit.setOpeningLeft(scores[6].getSelectedIndex());
        visit.setOpeningRight(scores[7].getSelectedIndex());
        visit.setTappingLeft(scores[8].getSelectedIndex());
        visit.setTappingRight(scores[9].getSelectedIndex());
        visit.setDiagnose(fieldDiagnose.getText());
        visit.setMemo(fieldMemo.getText());
        visit.save();
    }
}
