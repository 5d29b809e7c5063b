/*
 * Shows and edits one patient's name, birth date and handedness in the right-hand panel, lists the
 * patient's visits, and opens a VisitPanel for an existing or a new visit. Key and action
 * listeners on the fields set the inherited changed flag. When the panel is removed, notifyRemoved
 * then calls remove, which writes the fields back to the Pacient and saves it. The fields start
 * disabled unless the panel is created as changable, and the "Změň údaje" button unlocks them. A
 * changable panel saves the patient at once and then selects it in the tree.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DateFormatter;

import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

/**
 * Stitkove pole, ktere se zobrazi v pravem panelu po kliknuti
 * na pacienta ve stromu
 */
public class PacientPanel extends RemovablePanel {    
    private Pacient pac;
    private MainFrame mf;
    /**
     * The value -1 makes selectVisit do nothing; any other value is a position in the visit list
     * and is passed to pac.getVisit.
     */
    private int index = -1; // promenna drzi index vybrane navstevy, je-li nektera vybrana
    private JButton selectVisit;
    
    /**
     * Marks the panel as changed on every typed key, so removing the panel later saves the
     * patient.
     */
    private KeyListener changeKeyAction = new KeyAdapter() {
        public void keyTyped(KeyEvent e) { setChanged(true); }    
    };
    /**
     * Covers the date field's Enter and the handedness combo box, which report edits through
     * action events rather than through typing.
     */
    private ActionListener changeAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) { setChanged(true); }    
    };
    
    /*Komponenty panelu*/
    private JPanel mainContent = new JPanel(new GridBagLayout()); //hlavni panel s udaji
    private JTextField fieldSurname, fieldFirstname;
    private JFormattedTextField fieldBornDate = new JFormattedTextField(new DateFormatter());
    /**
     * Index 0 means right-handed and index 1 left-handed; install and saveData both rely on this
     * order.
     */
    private String[] opt = {"Pravák", "Levák"};
    private JComboBox fieldRightHand = new JComboBox(opt);
    JButton changeButton = new JButton("Změň údaje");
    
    /**
     * With changable true the fields are enabled and the panel counts as changed from the start,
     * so it is saved again on removal even if nothing is typed.
     */
    public PacientPanel(MainFrame frame,final Pacient pac,boolean changable){
        super(new BorderLayout());
        mf = frame;
        this.pac = pac;        
        install();
        setChangable(changable);
        setChanged(changable);
        if (changable) {
            // Writes the current field values to the patient and saves it before any edit, so the
            // patient is stored right away.
            saveData(); 
            // Deferred to a later event, so the tree refresh, tree selection and focus request run
            // after this constructor and the event that created it have finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    //kdyz pridam pacienta, strom nakrelim znovu (nove byl zmenen)
                    mf.getTree().getTree().updateUI();
                    //hlavne ten, vybranyho    
                    mf.getTree().scrollTreePath(pac); 
                    fieldFirstname.requestFocusInWindow(); //a mam focus
                }
            });
            
        }    
    }
    
    private void install(){
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Each field gets its value from the patient before its listeners are attached, so loading
        // the values does not set the changed flag.
        fieldSurname = new JTextField(pac.getSurname());
        fieldSurname.addKeyListener(changeKeyAction);
        fieldFirstname = new JTextField(pac.getFirstname());
        fieldFirstname.addKeyListener(changeKeyAction);
        fieldBornDate.setValue(pac.getBornDate());
        fieldBornDate.addKeyListener(changeKeyAction);
        fieldBornDate.addActionListener(changeAction);
        fieldRightHand.setSelectedIndex(pac.isRightHanded() ? 0 : 1);
        fieldRightHand.addActionListener(changeAction);
        // The list holds the visits as they were when the panel was built. Its positions are later
        // passed to pac.getVisit, so the two orders must match.
        JList visitList = new JList(pac.getVisits().toArray());
        visitList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        visitList.setFont(mf.getDefaultFont());
        visitList.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e){
                // A cleared selection gives -1 here, which selectVisit ignores.
                index = ((JList) e.getSource()).getSelectedIndex();
                selectVisit.setEnabled(true);
            }
        });
        // Only a left-button double click opens a visit, using the index stored by the selection
        // listener above.
        visitList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton()==MouseEvent.BUTTON1)
                    if (e.getClickCount() > 1)
                        selectVisit();
            }
        });
        selectVisit = new JButton("Zobraz návštěvu");
        selectVisit.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                selectVisit();
            }
        });
        // Stays disabled until a visit is first selected.
        selectVisit.setEnabled(false);
        JButton newVisit = new JButton("Nová návštěva");
        newVisit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new visit is offered only when at least one name field has text other than
                // blanks; trimmed text compared with "" gives 0 only when it is empty.
                if ((fieldSurname.getText().trim().compareTo("")!=0) || (fieldFirstname.getText().trim().compareTo("")!=0)){
                    // A new Visit is built from the engine, this patient and its last visit, and
                    // pac.visitExists decides which Visit is shown. That visit opens in an
                    // editable VisitPanel.
                    Visit visit = pac.visitExists(new Visit(mf.getEngine(),pac,pac.getLastVisit()));
                    mf.setRightPanel(new VisitPanel(mf,visit,true));
                }
            }   
        });
        JPanel bottom = new JPanel();
        bottom.add(newVisit);
        bottom.add(selectVisit);
        place(1,new JLabel("Jméno:"),fieldFirstname);
        place(2,new JLabel("Příjmení:"),fieldSurname);
        place(3,new JLabel("Datum narození:"),fieldBornDate);
        place(4,new JLabel("Pravák/levák:"),fieldRightHand);
        place(5,new JLabel(" "));
        place(6,new JLabel("Návštěvy"),Box.createHorizontalBox());
        // The four-argument place puts the visit list across columns 0 to 2 and gives its row a
        // 100-pixel top inset.
        place(7,new JScrollPane(visitList),Box.createHorizontalBox(),100);
        place(8,bottom);  
        // mainContent sits at NORTH, so it keeps its preferred height while the change button
        // stays at the bottom edge.
        add(mainContent,BorderLayout.NORTH);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        // Only unlocks the fields; the changed flag is still set only by later edits.
        changeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setChangable(true);
            }    
        });
        bottomPanel.add(changeButton,BorderLayout.WEST);
        add(bottomPanel,BorderLayout.SOUTH);
    }
    
    /**
     * Builds a form row: the label in column 0 with 10 pixels of right padding, the field across
     * columns 1 and 2 with weightx 0.5, and an empty box across columns 3 and 4 with weightx 1.0.
     * The box has the larger weight, so it takes most of the spare width.
     */
    private void place(int row, JComponent c1, JComponent c2){
        mainContent.add(c1, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,10), 0,0));
        mainContent.add(c2, new GridBagConstraints(1,row,2,1,0.5,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        mainContent.add(Box.createHorizontalBox(), new GridBagConstraints(3,row,2,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
    }
    
    /**
     * Puts c1 across columns 0 to 2 and c2 over columns 1 and 2 of the same row. The top inset of
     * space pixels on c2 makes the row at least that tall, and c1, filling BOTH, stretches to
     * match. With space 100 and an empty box, the visit list is at least about 100 pixels high.
     */
    private void place(int row, JComponent c1, JComponent c2, int space){
        mainContent.add(c1, new GridBagConstraints(0,row,3,1,0.5,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(5,0,0,0), 0,0));
        mainContent.add(c2, new GridBagConstraints(1,row,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(space,0,0,0), 0,0));
    }
    
    /**
     * Places one component right-aligned at its preferred size across columns 0 to 2, 10 pixels
     * below the row above, with a stretching filler at column 3.
     */
    private void place(int row, JComponent c){
        mainContent.add(c, new GridBagConstraints(0,row,3,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10,0,0,0), 0,0));
        mainContent.add(Box.createHorizontalBox(), new GridBagConstraints(3,row,2,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
    }
    
    /**
     * changeButton is always in the opposite state to the fields, so it can be pressed only while
     * they are locked.
     */
    private void setChangable(boolean changable){
        fieldSurname.setEnabled(changable);
        fieldFirstname.setEnabled(changable);
        fieldBornDate.setEnabled(changable);
        fieldRightHand.setEnabled(changable);
        changeButton.setEnabled(!changable);
    }
    
    /**
     * Reached through notifyRemoved only when the changed flag is set.
     */
    protected void remove(){
        saveData();
    }
     
    /**
     * The birth date is the value the formatted field last committed, cast to Date, and handedness
     * is true for combo index 0. pac.save() then stores all four values together.
     */
    private void saveData(){
        pac.setBornDate((Date)fieldBornDate.getValue());
        pac.setFirstname(fieldFirstname.getText());
        pac.setSurname(fieldSurname.getText());
        pac.setRightHanded(fieldRightHand.getSelectedIndex()==0);
        pac.save();
    }
    
    /**
     * Opens the visit at the stored list index read-only; with index -1 nothing happens.
     */
    public void selectVisit(){
        if (index>=0){
            Visit visit = pac.getVisit(index);
            mf.setRightPanel(new VisitPanel(mf,visit,false));    
        }
    }
}
