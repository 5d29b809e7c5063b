/*
 * Builds the left-hand panel: a toolbar with search, lock and sort actions above a JTree whose
 * model is a DatabaseModel over the engine's database. Clicking in the tree shows the selected
 * patient or visit, read-only, in the main frame's right panel. Other classes call scrollTreePath
 * to select a patient or visit, and the toolbar actions reach the engine, tree and main frame
 * through the getters here.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import spirals.motol.database.DatabaseModel;
import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

/**
 * Strom zaznamu pacientu nalevo
 *
 */
public class PacientTree extends JPanel {    
    private Engine engine;
    private MainFrame mf;
    private JTree tree;
    
    /**
     * Visit leaves get the time icon and patient nodes, open or closed, get the user icon, as set
     * in createTree.
     */
    private ImageIcon pacIcon = new ImageIcon(PacientTree.class.getResource("/res/user_info.gif"));
    private ImageIcon timeIcon = new ImageIcon(PacientTree.class.getResource("/res/time.gif"));
    private Tree_Search_Action searchAction = new Tree_Search_Action(this);
    private Tree_Lock_Action lockAction = new Tree_Lock_Action(this);
    private Tree_Sort_Action sortAction = new Tree_Sort_Action(this);
    
    public PacientTree(MainFrame frame) {
        mf = frame;
        engine = frame.getEngine();
        setLayout(new BorderLayout());
        createToolBar();
        createTree();
    }
    
    private void createToolBar(){
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(searchAction);
        toolBar.add(lockAction);
        toolBar.add(sortAction);
        add(toolBar,BorderLayout.NORTH);
    }
    
    private void createTree(){
        tree = new JTree(new DatabaseModel(engine.getDatabase()));
        // The hidden root still heads every path built in scrollTreePath.
        tree.setRootVisible(false);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(timeIcon);
        renderer.setOpenIcon(pacIcon);
        renderer.setClosedIcon(pacIcon);
        tree.setCellRenderer(renderer);
        tree.setFont(mf.getBigFont());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // The node comes from the current selection, not from the click position, so a
                // click that leaves the selection unchanged shows the selected node again.
                TreePath p = tree.getLeadSelectionPath();
                if (p!=null){
                    try {
                        // The node's type picks the panel: a Pacient is tried first, then a Visit,
                        // and anything else is only reported on standard error.
                        Pacient node = (Pacient)p.getLastPathComponent();
                        mf.setRightPanel(new PacientPanel(mf,node,false));
                    }catch(ClassCastException ex1){
                        try {
                            Visit node = (Visit)p.getLastPathComponent();
                            mf.setRightPanel(new VisitPanel(mf,node,false));
                        }catch(ClassCastException ex2){
                            System.err.println("Chyba - neplatny objekt ve strome");
                        }
                    }
                }    
            }
        });
        add(new JScrollPane(tree),BorderLayout.CENTER);
    }
    
    public JTree getTree(){
        return tree;
    } 
    
    public Engine getEngine(){
        return engine;
    }
    
    /**
     * Selects the visit's patient first, then extends that selection path by the visit, giving
     * root, patient, visit.
     */
    public void scrollTreePath(Visit visit){
        scrollTreePath(visit.getPacient());
        TreePath path = tree.getSelectionPath();
        path = path.pathByAddingChild(visit);
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        tree.updateUI();
    }
    
    public void scrollTreePath(Pacient pac){
        // The path is root then patient, so the patient must be a direct child of the root.
        TreePath path = new TreePath(tree.getModel().getRoot());
        path = path.pathByAddingChild(pac);
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        tree.updateUI();
    }
    
    public void clearSelection(){
        tree.clearSelection();
    }
    
    public MainFrame getMainFrame(){
        return mf;
    }
    
    public void lockClick(){
        lockAction.clickOn();
    }
}
