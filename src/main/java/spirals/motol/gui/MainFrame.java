/*
 * Main application window. It creates the database Engine from the given Configuration and lays
 * out a menu, a toolbar of shared actions, a PacientTree on the left, a swappable right panel and
 * a status bar. Each action object is built as a field initializer with a back-reference to this
 * frame and is used by both the menus and the toolbar. Other classes go through getEngine,
 * getTree, setStatus and setRightPanel to drive the window, and setRightPanel is the only place
 * that swaps the right panel.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import spirals.motol.database.Configuration;
import spirals.motol.database.Engine;

public class MainFrame extends JFrame {
    private Engine engine;
    
    private final int minWidth = 750;
    private final int minHeight = 600;

    private Font smallFont, defaultFont, defaultBoldFont, bigFont;
    private PacientTree tree;
    private JPanel contentPane;
    /**
     * Holds at most one RemovablePanel at a time; setRightPanel keeps it that way.
     */
    private JPanel rightPanel = new JPanel(new BorderLayout());
    private JLabel statusBar = new JLabel(" ");
    private MainFrame_Exit_Action exitAction = new MainFrame_Exit_Action(this);
    private MainFrame_Help_Action aboutHelpAction = new MainFrame_Help_Action(this);
    private MainFrame_AddPacient_Action addPacientAction = new MainFrame_AddPacient_Action(this);
    private MainFrame_Export_Action exportAction = new MainFrame_Export_Action(this);
    private MainFrame_Configure_Action configureAction = new MainFrame_Configure_Action(this);
    private MainFrame_Backup_Action backupAction = new MainFrame_Backup_Action(this);

    /**
     * The engine and the fonts must exist before jbInit, because jbInit sets the frame font,
     * builds toolbar buttons with the small font and passes the engine to DatabasePanel. An
     * exception from jbInit is only printed, which leaves the frame partly built.
     */
    public MainFrame(Configuration conf) {
        super();
        engine = new Engine(this, conf);
        createFonts();
        try {
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            jbInit();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    private void createFonts() {
        this.smallFont = new Font("Tahoma", Font.PLAIN, 12);
        this.defaultFont = new Font("Tahoma", Font.PLAIN, 13);
        this.defaultBoldFont = new Font("Tahoma", Font.BOLD, 13);
        this.bigFont = new Font("Tahoma", Font.PLAIN, 14);
    }
    
    /**
     * The order matters: contentPane must be assigned before the create methods add to it. The
     * first setRightPanel call finds the right panel empty, so there is no earlier panel to
     * notify.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(minWidth, minHeight));
        this.setTitle("Parkinson Disease Database");
        this.setResizable(false);
        // Replaces the DISPOSE_ON_CLOSE set in the constructor, so closing the window is left to
        // exitAction, which is registered as a window listener on the next line.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(exitAction);
        this.setFont(getDefaultFont());
        this.setIconImage((new ImageIcon(MainFrame.class.getResource("/res/icon.gif"))).getImage());
        
        contentPane = (JPanel)this.getContentPane();
        createMenu();
        createToolbar();
        createContent();
        createStatusBar();
        
        this.setRightPanel(new DatabasePanel(engine));
    }

    private void createMenu() {
        JMenuBar menuBar = new JMenuBar();
        JMenu jMenuFile = new JMenu("Soubor");
        jMenuFile.setMnemonic('S');
        JMenuItem jMenuFileExit = new JMenuItem(exitAction);
        // Clears the icon the action supplies, so icons appear only on the toolbar buttons.
        jMenuFileExit.setIcon(null);
        JMenu jMenuHelp = new JMenu("Nápověda");
        jMenuHelp.setMnemonic('V');
        JMenuItem jMenuHelpAbout = new JMenuItem(aboutHelpAction);
        jMenuHelpAbout.setIcon(null);
        
        menuBar.add(jMenuFile);
        jMenuFile.add(jMenuFileExit);
        menuBar.add(jMenuHelp);
        jMenuHelp.add(jMenuHelpAbout);
        this.setJMenuBar(menuBar);
    }

    private void createToolbar() {
        // A non-floatable outer toolbar holds an inner toolbar, and separators split the buttons
        // into groups: new patient; export, backup and configure; help; exit.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JToolBar jToolBar1 = new JToolBar();
        createButton(jToolBar1, this.addPacientAction);
        jToolBar1.addSeparator();
        createButton(jToolBar1, this.exportAction);
        createButton(jToolBar1, this.backupAction);
        createButton(jToolBar1, this.configureAction);
        jToolBar1.addSeparator();
        createButton(jToolBar1, this.aboutHelpAction);
        jToolBar1.addSeparator();
        createButton(jToolBar1, this.exitAction);
        toolBar.add(jToolBar1);
        contentPane.add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Puts the text below the action's icon and uses the small font, so the buttons match each
     * other.
     */
    private void createButton(JToolBar toolBar, Action action) {
        JButton res = new JButton(action);
        res.setVerticalTextPosition(SwingConstants.BOTTOM);
        res.setHorizontalTextPosition(SwingConstants.CENTER);
        res.setFont(this.getSmallFont());
        
        toolBar.add(res);
    }
    
    private void createContent() {
        this.tree = new PacientTree(this);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, rightPanel);

        this.tree.setBorder(BorderFactory.createEtchedBorder());
        this.rightPanel.setBorder(BorderFactory.createEtchedBorder());
        
        // A zero-width divider at 200 pixels gives the tree a fixed 200-pixel column.
        split.setDividerSize(0);
        split.setDividerLocation(200);
        contentPane.add(split, BorderLayout.CENTER);
    }

    private void createStatusBar() {
        contentPane.add(statusBar, BorderLayout.SOUTH);
        statusBar.setFont(this.getBigFont());
    }
    
    public Font getSmallFont() {
        return smallFont;
    }
    
    public Font getDefaultFont() {
        return defaultFont;
    }
    
    public Font getDefaultBoldFont() {
        return defaultBoldFont;
    }
    
    public Font getBigFont() {
        return bigFont;
    }
    
    public Engine getEngine() {
        return this.engine;
    }
    
    public void setStatus(String text) {
        this.statusBar.setText(text);
    }
    
    /**
     * Replaces the right-hand content. With more than one child it only prints a message and
     * changes nothing. With one child it first calls notifyRemoved on it. If that child is not a
     * RemovablePanel, the ClassCastException stops the method before removeAll, so the old panel
     * stays. A null panel just empties the area.
     */
    public void setRightPanel(RemovablePanel panel) {
        Component[] list = rightPanel.getComponents();
        if (list.length > 1)
            System.err.println("Moc komponent");
        else {
            try {
                if (list.length != 0) 
                    ((RemovablePanel)list[0]).notifyRemoved();

                this.rightPanel.removeAll();
                if (panel != null) {
                    this.rightPanel.add(panel, BorderLayout.CENTER);
                    // Lays the panel out again so that the newly added one appears.
                    this.rightPanel.validate();
                }
            }
            catch(ClassCastException e) {
                System.err.println("Podivna komponenta");
            }
        }
    }
    
    public PacientTree getTree() {
        return this.tree;
    }
}
