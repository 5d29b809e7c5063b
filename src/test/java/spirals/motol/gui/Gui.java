package spirals.motol.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import tablet.TabletPoint;

/**
 * Shared steps of the GUI tests: the program started in the scratch working directory, its
 * windows searched, and modal dialogs answered from the test thread.
 */
public class Gui {
    public static final File DATA = new File("data");

    /** Closes every window and lays a new scratch folder: no database, the project's config.xml. */
    public static void reset() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
        if (DATA.exists())
            Files.walk(DATA.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        Files.copy(Paths.get(System.getProperty("project.root", "../.."), "config.xml"), Paths.get("config.xml"),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Starts the program through its main; a new database's message is answered. */
    public static MainFrame start() throws Exception {
        boolean fresh = !new File(DATA, "database.xml").exists();
        Main.main(new String[0]);
        if (fresh)
            answer("Byla založena nová databáze", "OK");
        return window(MainFrame.class);
    }

    public static MainFrame fresh() throws Exception {
        reset();
        return start();
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        AtomicReference<T> res = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                res.set(call.call());
            } catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null)
            throw err.get();
        return res.get();
    }

    /** Polls until the call gives a value other than null or false, for at most 15 s. */
    public static <T> T waitFor(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T res = onEdt(call);
            if (res != null && !Boolean.FALSE.equals(res))
                return res;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    public static void waitUntil(BooleanSupplier cond) throws Exception {
        waitFor(() -> cond.getAsBoolean());
    }

    /** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Every component of the type under the container, in the order they were added. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> res = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                res.add(type.cast(child));
            if (child instanceof Container)
                res.addAll(all((Container) child, type));
        }
        return res;
    }

    /** The button whose text or action name is the given one. */
    public static AbstractButton button(Container c, String name) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (name.equals(b.getText()) || b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME)))
                return b;
        return null;
    }

    /** The showing window of the type, waited for. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            return null;
        });
    }

    /** Waits for a showing dialog that holds the text (null: any), and presses its button. */
    public static Dialog answer(String text, String button) throws Exception {
        Dialog d = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && button((Container) w, button) != null
                        && (text == null || holds((Container) w, text)))
                    return (Dialog) w;
            return null;
        });
        click(button(d, button));
        closed(d);
        return d;
    }

    /** Waits until the dialog is closed and the event thread has finished what followed it. */
    private static void closed(Dialog d) throws Exception {
        waitUntil(() -> !d.isShowing());
        onEdt(() -> null);
    }

    private static boolean holds(Container c, String text) {
        for (javax.swing.JLabel l : all(c, javax.swing.JLabel.class))
            if (l.getText() != null && l.getText().contains(text))
                return true;
        return false;
    }

    /** The showing dialog that holds a component of the type, waited for. */
    private static Dialog dialogWith(Class<?> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && !all((Container) w, type).isEmpty())
                    return (Dialog) w;
            return null;
        });
    }

    /** Answers a JOptionPane that offers a choice in a combo box. */
    public static void choose(String item) throws Exception {
        Dialog d = dialogWith(JComboBox.class);
        onEdt(() -> {
            all(d, JComboBox.class).get(0).setSelectedItem(item);
            return null;
        });
        click(button(d, "OK"));
    }

    /** Answers the showing file chooser with the file, or cancels it for null. */
    public static void chooseFile(File file) throws Exception {
        Dialog d = dialogWith(JFileChooser.class);
        JFileChooser fc = all(d, JFileChooser.class).get(0);
        SwingUtilities.invokeLater(() -> {
            if (file == null)
                fc.cancelSelection();
            else {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
        closed(d);
    }

    /** Types into a field as a user does: the text, then the key listeners hear a key. */
    public static void type(JTextComponent field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            KeyEvent e = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
            for (KeyListener l : field.getKeyListeners())
                l.keyTyped(e);
            return null;
        });
    }

    /** Selects the node (a patient, or a visit) and clicks the tree as a user does. */
    public static void clickTree(MainFrame mf, Object node) throws Exception {
        onEdt(() -> {
            TreePath path = new TreePath(mf.getEngine().getDatabase());
            if (node instanceof Visit)
                path = path.pathByAddingChild(((Visit) node).getPacient());
            path = path.pathByAddingChild(node);
            mf.getTree().getTree().setSelectionPath(path);
            mf.getTree().getTree().dispatchEvent(new MouseEvent(mf.getTree().getTree(), MouseEvent.MOUSE_CLICKED,
                    0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Stores a patient with visits on the given days ("dd. MM. yyyy") through the program's classes. */
    public static Pacient pacient(MainFrame mf, String surname, String born, String... visits) throws Exception {
        return onEdt(() -> {
            Pacient p = new Pacient(mf.getEngine().getDatabase());
            p.setSurname(surname);
            p.setFirstname("Jan");
            p.setBornDate(Engine.getSimpleDate(born));
            p.save();
            for (String day : visits) {
                Visit v = new Visit(mf.getEngine(), p, (Visit) null);
                v.setVisitDate(Engine.getSimpleDate(day));
                v.save();
            }
            return p;
        });
    }

    /** A recording of a small square stored beside the visit, as CaptureFrame stores one. */
    public static void recording(MainFrame mf, Visit visit) throws Exception {
        onEdt(() -> {
            TabletData td = new TabletData(mf.getEngine().getTablet().getTabletInfo());
            int[][] square = {{9500, 7000}, {10500, 7000}, {10500, 8000}, {9500, 8000}};
            for (int[] p : square)
                td.add(new TabletPoint(new int[] {p[0], p[1], 1, 0, 0, 500, 0, 1}));
            String name = visit.getPacient().getHashName() + "_2020_01_01_10_00_00.zip";
            td.save(new File(visit.getFile().getParentFile(), name));
            visit.addData(new Data(visit, td.getTabletInfo(), "Spirála pravá", name, ""));
            visit.save();
            return null;
        });
    }

    /** The patients as the tree shows them. */
    public static String tree(MainFrame mf) throws Exception {
        return onEdt(() -> {
            StringBuilder res = new StringBuilder();
            Object root = mf.getTree().getTree().getModel().getRoot();
            for (int i = 0; i < mf.getTree().getTree().getModel().getChildCount(root); i++)
                res.append(i == 0 ? "" : ",").append(((Pacient) mf.getTree().getTree().getModel().getChild(root, i)).getSurname());
            return res.toString();
        });
    }

    public static RemovablePanel right(MainFrame mf) throws Exception {
        return onEdt(() -> all(mf.getContentPane(), RemovablePanel.class).get(0));
    }
}
