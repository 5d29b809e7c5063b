/*
 * Records one tablet drawing for a patient visit in a modal dialog, draws it as it arrives and
 * saves it as a zip file in the patient's folder. Capture_Start_Button calls startCapture, which
 * resets the points and starts the tablet. Each point then comes through onTabletPacket, which
 * stores it in tabletData and draws a segment straight onto the screen panel; the first point also
 * starts the timer. After Stop, save writes the file, adds a Data record to the visit and resets
 * the dialog, while onTimeout resets it without saving. The start button's text and the save
 * button's enabled state double as the capture state read by the other Capture_ classes.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import spirals.data.SimpleTabletDataViewer;
import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.Test;
import spirals.motol.database.TestList;
import spirals.motol.database.Visit;

import tablet.TabletInfo;
import tablet.TabletListener;
import tablet.TabletPoint;

public class CaptureFrame extends JDialog implements TabletListener {
    /**
     * Screen position of the previous point, where the next drawn segment starts.
     */
    private int ox, oy;
    /**
     * False at the start of a capture and after the pen lifts (when show is set), so the next
     * point begins a new stroke instead of joining the previous one.
     */
    private boolean pen_down = false;
    /**
     * Copied from the test's showUp flag in startCapture; when true, points without touch end the
     * stroke and are not drawn, when false they are drawn as part of the line.
     */
    private boolean show;

    /**
     * Set by startCapture; the first packet after that clears it, records startTime and starts the
     * timer.
     */
    protected boolean firstPacket;
    protected long startTime;

    /**
     * Paints tabletData whenever the panel repaints; each new TabletData must be handed to it with
     * setTabletData.
     */
    private SimpleTabletDataViewer viewer;
    protected Visit visit;
    private JPanel contentPane;
    private TabletInfo tabletInfo;

    private Icon okIcon = new ImageIcon(CaptureFrame.class.getResource("/res/ok.gif"));
    protected Engine engine;
    private TabletData tabletData;
    /**
     * Becomes true when any packet arrives after a start; on Stop it decides whether save, notes
     * and detail are enabled, and save or onTimeout clear it.
     */
    protected boolean data = false;

    /**
     * Its text ("Start", "Stop", "Znovu") is the capture state; "Stop" means a capture is running,
     * and Capture_Exit_Action will not close the dialog then.
     */
    protected JButton startButton;
    /**
     * Enabled only while a stopped capture with points waits to be saved; Capture_Exit_Action asks
     * whether to save when it is enabled.
     */
    protected JButton saveButton = new JButton(new Capture_Save_Action(this));
    private JButton detailButton = new JButton(new AbstractAction("Detail") {
        public void actionPerformed(ActionEvent e) {
            viewer.setDetail(!viewer.getDetail());
            setScreenBorder();
        }
    });
    private JButton exitButton = new JButton(new Capture_Exit_Action(this));
    /**
     * Holds one radio per showable test; the checked radio names the test used for capture and
     * save.
     */
    private ButtonGroup type = new ButtonGroup();
    private JPanel leftCenter;
    /**
     * Notes stored with the saved Data; editable only together with the save button.
     */
    private JEditorPane memo = new JEditorPane();
    /**
     * paintComponent leaves all painting to the viewer, so a repaint redraws the whole of
     * tabletData, while onTabletPacket only adds segments on top between repaints.
     */
    protected JPanel screen = new JPanel() {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(600,400);
        }
        public void paintComponent(Graphics g) {
            viewer.paint(g);
        }
    };

    /**
     * Null until the first packet of the first capture, so both places that end it check for null.
     */
    protected TimeThread time;

    /**
     * Vytvori nove okno pro zahajeni snimani
     * @param engine Databazovy engine
     * @param visit Pacient, ktremu se bere zaznam
     */
    public CaptureFrame(Engine engine, Visit visit) {
        // The final true makes the dialog modal over the main frame.
        super(engine.getMainFrame(), "Záznam dat z tabletu",true);
        this.engine = engine;
        this.visit = visit;
        // Read once here; every TabletData created later in the dialog and the packet scaling use
        // this same info.
        tabletInfo = engine.getTablet().getTabletInfo();
        tabletData = new TabletData(tabletInfo);
        viewer = new SimpleTabletDataViewer(screen, tabletData, true);
        contentPane = (JPanel) this.getContentPane();
        // Closing goes to Capture_Exit_Action.windowClosing, which may keep the dialog open; the
        // same listener adds and removes this frame as tablet listener when the window opens and
        // closes.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new Capture_Exit_Action(this));
        // createLayout must run before colorize, which reads the leftCenter panel built in
        // createLeftPanel.
        createLayout();
        setScreenBorder();
        colorize();
    }


    /**
     * Vykresli rozlozeni grafickeho okna
     */
    private void createLayout() {
        JPanel bottom = new JPanel();
        JPanel center = new JPanel(new BorderLayout());

        // Created here rather than at the field, because field initializers run before engine is
        // assigned.
        startButton = new Capture_Start_Button(engine, this);
        bottom.add(detailButton);
        bottom.add(Box.createHorizontalStrut(10));
        bottom.add(startButton);
        bottom.add(Box.createHorizontalStrut(10));
        bottom.add(saveButton);
        // Save, detail and notes stay disabled until a capture is stopped with at least one point.
        saveButton.setEnabled(false);
        detailButton.setEnabled(false);

        memo.setEnabled(false);

        bottom.add(Box.createHorizontalStrut(10));
        bottom.add(exitButton);
        screen.setBorder(BorderFactory.createEtchedBorder());
        center.add(screen, BorderLayout.CENTER);
        center.add(bottom, BorderLayout.SOUTH);
        contentPane.add(createLeftPanel(), BorderLayout.WEST);
        contentPane.add(center, BorderLayout.CENTER);
    }

    /**
     * Vykresli levou (okamzitou) cast okna
     * @return levy panel
     */
    private JPanel createLeftPanel() {
        JPanel left = new JPanel(new BorderLayout());
        List<String> types = TestList.getShowable();

        // One grid row per showable test, in the order getShowable returns them.
        leftCenter = new JPanel(new GridLayout(types.size(), 1));
        JPanel bottom = new JPanel(new BorderLayout());

        leftCenter.setBorder(BorderFactory.createEtchedBorder());

        for (int i = 0; i < types.size(); i++) {
            // Each row holds the radio at index 0 and an empty label at index 1; colorize casts
            // the row's children by these positions.
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            JRadioButton radio = new JRadioButton(types.get(i));
            // The test name is the action command. getSelectedType returns it, and TestList.get,
            // Data and getHist all use it as the key.
            radio.setActionCommand(types.get(i));
            type.add(radio);
            row.add(radio);
            row.add(new JLabel());
            leftCenter.add(row);
        }

        bottom.setBorder(BorderFactory.createEtchedBorder());
        bottom.add(new JLabel("Poznámky:"), BorderLayout.NORTH);
        bottom.add(new JScrollPane(memo), BorderLayout.CENTER);
        bottom.setPreferredSize(new Dimension(200, 100));

        left.add(leftCenter, BorderLayout.NORTH);
        left.add(bottom, BorderLayout.CENTER);
        return left;
    }

    /**
     * Metoda, ktera je volana casovacem threadu TimeThread,
     * ktera pri sejmuti dat vyvola ukonceni sbirani dat po urcitem case
     */
    public void onTimeout() {
        // Throws away the points captured so far and returns the controls to their pre-capture
        // state.
        JOptionPane.showMessageDialog(engine.getMainFrame(),
                "Snímání dat překročilo maximální povolenou délku "+
                        engine.getConfiguration().getTimeout()+ " vteřin. Snímání bylo ukončeno",
                "Chyba", JOptionPane.ERROR_MESSAGE);
        startButton.setText("Start");
        setDataEditEnabled(false);
        // setButtonsEnabled(true) only re-enables the exit button, so the radios are re-enabled
        // separately below.
        setButtonsEnabled(true);
        tabletData = new TabletData(tabletInfo);
        viewer.setTabletData(tabletData);
        screen.repaint();
        setRadioEnabled(true);
        data = false;
    }

    /**
     * Tato metoda je volana po snimnuti dat z tabletu.
     * Tato metoda vykresluje sejmuta data
     * @param tabletPoint sejmuty bod z tabletu
     */
    public void onTabletPacket(TabletPoint tabletPoint) {
        // The timer is created only once a point arrives, not when Start is pressed.
        if (firstPacket) {
            firstPacket=false;
            startTime = System.currentTimeMillis();
            time = new TimeThread(this);
            time.start();
        }
        // Every packet, touched or not, is stored and sets data.
        data = true;
        tabletData.add(tabletPoint);
        // Draws straight onto the panel for immediate feedback instead of a full repaint; the
        // Graphics is disposed on each path out.
        Graphics g = screen.getGraphics();
        int scr_width = screen.getWidth();
        int scr_height = screen.getHeight();
        int tab_width = tabletInfo.getWidth();
        int tab_height = tabletInfo.getHeight();
        float r_w = (float)scr_width / tab_width;
        float r_h = (float)scr_height / tab_height;
        // The smaller ratio keeps the tablet's aspect and fits both sides; a 600x400 panel and a
        // 15200x10000 tablet give r_w 0.0395 and r_h 0.04, so koef is 0.0395 and tablet point
        // (7600, 5000) lands at x 300, y 400 - 197.4 = 202.6, cut to 202.
        float koef = r_h > r_w ? r_w : r_h;
        int x = (int) (tabletPoint.getX() * koef);
        // Tablet y is subtracted from the panel height, so larger tablet y is drawn higher on
        // screen.
        int y =(int) (scr_height - tabletPoint.getY() * koef);
        // With show set, a lifted pen ends the stroke and draws nothing; without it, hover points
        // are joined like touched ones.
        if(!tabletPoint.isTouched()) {
            if (show) {
                pen_down = false;
                g.dispose();
                return;
            }
        }
        // A new stroke starts at its own point, so its first segment has zero length.
        if (!pen_down) {
            pen_down = true;
            ox=x;
            oy=y;
        }
        g.setColor(Color.black);
        g.drawLine(x,y,ox,oy);
        g.dispose();
        ox=x;
        oy=y;
    }

    protected String getSelectedType() {
        return type.getSelection().getActionCommand();
    }

    /**
     * Metoda zahaji sesmavani dal z tabletu
     */
    protected void startCapture() {
        // Disables exit and the radios so the test type cannot change while points arrive.
        setButtonsEnabled(false);
        setDataEditEnabled(false);
        // A new TabletData drops any unsaved points from the previous capture; the viewer is
        // switched to it below.
        tabletData = new TabletData(tabletInfo);
        // Keeps the first stroke from joining the last point of the previous capture.
        pen_down = false;
        viewer.setDetail(false);
        Test t = TestList.get(getSelectedType());
        viewer.setShowUp(t.showUp());
        viewer.setTabletData(tabletData);
        setScreenBorder();
        // Re-arms the first-packet branch of onTabletPacket, which creates a new timer.
        firstPacket = true;
        show = t.showUp();
        engine.getTablet().startCapture(t.startByStart());
        // Ends the timer left from the previous capture; the new one is made at the next first
        // packet.
        if(time!=null)
            time.end();
    }


    /**
     * Obavi oznaceni provedenych testu. Na radio buttonech nastavi barevne znaceni
     */
    private void colorize() {
        Component[] left = leftCenter.getComponents();
        TestList tests = visit.getTestList();

        // Marks each test with at least one record in green with its count and the ok icon; counts
        // 2, 0, 1 mark rows 1 and 3 with "(2)" and "(1)", and the second loop checks row 2.
        for (int i = 0; i < left.length; i++) {
            Component[] list = ((JPanel)left[i]).getComponents();
            AbstractButton button = (AbstractButton) list[0];
            int num = tests.getHist(button.getText());
            if (num > 0) {
                button.setForeground(Color.GREEN);
                ((JLabel)list[1]).setText(" ("+num+")");
                ((JLabel)list[1]).setIcon(okIcon);
            }
        }
        // Checks the first test without a record and stops; if every test has one, the selection
        // stays as it was. Run again after save, this moves the check to the next unrecorded test.
        for (int i = 0; i < left.length; i++) {
            Component[] list = ((JPanel)left[i]).getComponents();
            AbstractButton button = (AbstractButton) list[0];
            int num = tests.getHist(button.getText());
            if (num == 0) {
                button.setSelected(true);
                return;
            }
        }
    }

    /**
     * Metoda provadi ulozeni dat
     */
    protected void save() {
        // The name is the patient's hash name, "_", the current time in Data.dateFormat and
        // ".zip"; the file goes in the patient's folder under the database root, while Data keeps
        // only the name.
        SimpleDateFormat df = new SimpleDateFormat(Data.dateFormat);
        String name = visit.getPacient().getHashName()+ "_"+df.format(new Date())+".zip";
        if (TestList.get(getSelectedType()).trim()) {
            tabletData.trim();
        }
        // If writing fails nothing below runs, so the points, notes and enabled save button remain
        // for another try.
        if (tabletData.save(new File(engine.getConfiguration().getDatabaseRoot(),
                visit.getPacient().getHashName()+File.separator+name))) {

            // Stores the record, saves the visit, then recolours so the new count shows.
            visit.addData(new Data(visit, tabletInfo, getSelectedType(), name, memo.getText()));
            visit.save();
            colorize();
            startButton.setText("Start");
            setDataEditEnabled(false);
            tabletData = new TabletData(tabletInfo);
            viewer.setTabletData(tabletData);
            screen.repaint();
            setRadioEnabled(true);
            data = false;
        }
    }

    /**
     * Povolit stisknuti tlacitek spojenych s editaci zaznamu
     * @param a flag
     */
    protected void setDataEditEnabled(boolean a) {
        saveButton.setEnabled(a);
        memo.setEnabled(a);
        detailButton.setEnabled(a);
    }

    /**
     * Povolit stisknuti tlacitek spojenych s snimanim z tabletu
     * @param a flag
     */
    protected void setButtonsEnabled(boolean a) {
        // Exit follows the flag, but radios are only disabled here; after Stop they stay locked
        // until save or onTimeout re-enables them, so the test type of unsaved points cannot
        // change.
        exitButton.setEnabled(a);
        if (!a) setRadioEnabled(a);
    }

    private void setRadioEnabled(boolean a) {
        for (Enumeration e = type.getElements(); e.hasMoreElements(); ) {
            ((AbstractButton)e.nextElement()).setEnabled(a);
        }
    }

    /**
     * Nastavi ramecek okna tak, aby bylo znazorneno, ze je detailni zobrazeni
     * zapnuto
     */
    public void setScreenBorder() {
        // Red and pink mark detail view, blue and cyan normal view.
        if (viewer.getDetail())
            screen.setBorder(BorderFactory.createEtchedBorder(Color.RED, Color.PINK));
        else
            screen.setBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.CYAN));
    }
}
