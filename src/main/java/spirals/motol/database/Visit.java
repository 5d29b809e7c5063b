/*
 * Holds one examination of a patient: its date, memo, diagnosis, validity flag, ten integer scores
 * and a list of Data items. Each visit is kept as an XML file at
 * databaseRoot/hashName/hashName_<fileFormat>.xml. A visit is built either fresh, optionally
 * copying the values of an earlier visit, or from such a file, where the date comes from the file
 * name and everything else from the XML. save first registers the visit with its patient and then
 * writes the file. Both the file name and equals depend on the date only to the minute. Data items
 * added through loadFromElement or addData are also counted in the visit's TestList.
 */
package spirals.motol.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class Visit {
    
    /**
     * Stays null until a public constructor sets it. toString, equals and getFile all format it.
     */
    private Date date = null;
    private Pacient pacient = null;
    private Engine engine = null;
    private List<Data> data = new ArrayList<Data>(0);
    private TestList tests = null;
    private String memo = "";
    private String diagnose = "";
    private boolean valid = false;
    
    /**
     * Scores are package-private and default to 0. They keep that value for a fresh visit with no
     * earlier visit and when a file cannot be read.
     */
    int restTremorLeft = 0;
    int restTremorRight = 0;
    int posturalTremorLeft = 0;
    int posturalTremorRight = 0;
    int actionTremorLeft = 0;
    int actionTremorRight = 0;
    
    
    
    int openingLeft = 0;
    int openingRight = 0;
    int tappingLeft = 0;
    int tappingRight = 0;
    
    
    
    
    /**
     * The same pattern names the file in getFile and parses the date back in the file constructor.
     * A file named with any other pattern fails to parse and leaves date null.
     */
    public static final String fileFormat = "yyyy_MM_dd_HH_mm";
    public static final String visitTag = "visit";
    public static final String memoTag = "memo";
    public static final String diagnoseTag = "diagnose";
    public static final String validAttr = "valid";
    
    public static final String restLeftAttr = "restLeft";
    public static final String restRightAttr = "restRight";
    public static final String postLeftAttr = "postLeft";
    public static final String postRightAttr = "postRight";
    public static final String actionLeftAttr = "actionLeft";
    public static final String actionRightAttr = "actionRight";
    public static final String openLeftAttr = "openLeft";
    public static final String openRightAttr = "openRight";
    public static final String tapLeftAttr = "tapLeft";
    public static final String tapRightAttr = "tapRight";
    
    /**
     * Vytvori novou navstevu s aktualnim datem a bez dat; hodnoty
     * prevezme z predane navstevy, pokud neni null.
     */
    public Visit(Engine engine, Pacient pacient, Visit visit) {
        // The private constructor runs first so that pacient, engine and the test histogram exist
        // before any field is copied.
        this(engine, pacient);
        date = new Date();
        // Memo, diagnosis, validity and scores are copied from the earlier visit. Its date and
        // Data items are not, so the new visit starts at the current time with an empty data list.
        if (visit != null) {
            memo = visit.getMemo();
            diagnose = visit.getDiagnose();
            valid = visit.isValid();
            restTremorLeft = visit.getRestTremorLeft();
            restTremorRight = visit.getRestTremorRight();
            posturalTremorLeft = visit.getPosturalTremorLeft();
            posturalTremorRight = visit.getPosturalTremorRight();
            actionTremorLeft = visit.getActionTremorLeft();
            actionTremorRight = visit.getActionTremorRight();
            openingLeft = visit.getOpeningLeft();
            openingRight = visit.getOpeningRight();
            tappingLeft = visit.getTappingLeft();
            tappingRight = visit.getTappingRight();
        }
    }
    
    /**
     * Konstruktor ze souboru.
     */
    public Visit(Engine engine, Pacient pacient, File file) {
        this(engine, pacient);
        // The hash name and the ".xml" suffix are quoted as literal text in the pattern. Only the
        // middle part is read as date fields, so the parsed date has minute precision.
        DateFormat df = new SimpleDateFormat("'"+pacient.getHashName()+"_'"+fileFormat+"'.xml'");
        try {
            date = df.parse(file.getName());
        } catch (ParseException e) {
            System.err.println("Chyba parsovani dat");
        }
        
        try {
            // A read or XML error leaves the default values and an empty data list. A missing
            // attribute or a non-numeric score is not caught here and propagates out of the
            // constructor.
            Document doc = engine.getXMLBuilder().build(file);
            loadFromElement(doc.getRootElement());
        } catch (JDOMException e) {
            System.err.println("Chyba parsovani souboru databaze.");
            System.err.println(e.getMessage());
        } catch (java.io.IOException e) {
            System.err.println(e);
        }
        
    }
    
    /**
     * Konstruktor prazdne navstevy.
     */
    private Visit(Engine engine, Pacient pacient) {
        // TestList reads the patient's database through this visit, so pacient must be assigned
        // before tests is created.
        this.pacient = pacient;
        this.engine = engine;
        tests = new TestList(this);
    }
    
    /**
     * Every score attribute must be present and numeric, and both the memo and diagnose children
     * must exist, or parsing throws. Each Data read is counted in the histogram by its
     * description.
     */
    private void loadFromElement(Element root) {
        valid = Integer.parseInt(root.getAttributeValue(validAttr)) == 1;
        restTremorLeft = Integer.parseInt(root.getAttributeValue(restLeftAttr));
        restTremorRight = Integer.parseInt(root.getAttributeValue(restRightAttr));
        posturalTremorLeft = Integer.parseInt(root.getAttributeValue(postLeftAttr));
        posturalTremorRight = Integer.parseInt(root.getAttributeValue(postRightAttr));
        actionTremorLeft = Integer.parseInt(root.getAttributeValue(actionLeftAttr));
        actionTremorRight = Integer.parseInt(root.getAttributeValue(actionRightAttr));
        openingLeft = Integer.parseInt(root.getAttributeValue(openLeftAttr));
        openingRight = Integer.parseInt(root.getAttributeValue(openRightAttr));
        tappingLeft = Integer.parseInt(root.getAttributeValue(tapLeftAttr));
        tappingRight = Integer.parseInt(root.getAttributeValue(tapRightAttr));
        memo = root.getChild(memoTag).getText();
        diagnose = root.getChild(diagnoseTag).getText();
        List<Element> list = root.getChildren(Data.dataTag);
        data = new ArrayList<Data>(list.size());
        for (Element e : list) {
            Data d = new Data(this, e);
            data.add(d);
            tests.addHist(d.getDescription());
        }
    }
    
    /**
     * Vytvori XML element z teto navstevy.
     */
    public Element getElement() {
        // Diagnose is written before memo, but loading looks children up by name, so their order
        // does not matter. Data elements follow in list order.
        Element root = new Element(visitTag);
        root.setAttribute(validAttr, valid ? "1" : "0");
        root.setAttribute(restLeftAttr, Integer.toString(restTremorLeft));
        root.setAttribute(restRightAttr, Integer.toString(restTremorRight));
        root.setAttribute(postLeftAttr, Integer.toString(posturalTremorLeft));
        root.setAttribute(postRightAttr, Integer.toString(posturalTremorRight));
        root.setAttribute(actionLeftAttr, Integer.toString(actionTremorLeft));
        root.setAttribute(actionRightAttr, Integer.toString(actionTremorRight));
        root.setAttribute(openLeftAttr, Integer.toString(openingLeft));
        root.setAttribute(openRightAttr, Integer.toString(openingRight));
        root.setAttribute(tapLeftAttr, Integer.toString(tappingLeft));
        root.setAttribute(tapRightAttr, Integer.toString(tappingRight));
        Element diag = new Element(diagnoseTag);
        diag.setText(diagnose);
        root.addContent(diag);
        Element m = new Element(memoTag);
        m.setText(memo);
        root.addContent(m);
        for (Data d : data) {
            root.addContent(d.getElement());
        }
        return root;
    }
    
    @Override
    public String toString() {
        // Minute precision: two dates in the same minute give the same string.
        SimpleDateFormat df = new SimpleDateFormat("dd. MM. yyyy, HH:mm");
        return df.format(date);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof Visit) {
            Visit v = (Visit) o;
            // Two visits are equal when their patients have the same hash name and their dates
            // fall in the same minute. Pacient.addVisit and getIndex use this, so such visits
            // count as one.
            return getPacient().equals(v.getPacient()) && toString().equals(v.toString());
        } else {
            return false;
        }
    }
    
    public Pacient getPacient() {
        return pacient;
    }
    
    public List<Data> getData() {
        return data;
    }
    
    public Date getVisitDate() {
        return date;
    }
    
    public String getMemo() {
        return memo;
    }
    
    public String getDiagnose() {
        return diagnose;
    }
    
    public boolean isValid() {
        return valid;
    }
    
    public void setMemo(String memo) {
        this.memo = memo;
    }
    
    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }
    
    public void setValid(boolean valid) {
        this.valid = valid;
    }
    
    public void setVisitDate(Date date) {
        this.date = date;
    }
    
    public int getRestTremorLeft() {
        return restTremorLeft;
    }
    public int getRestTremorRight() {
        return restTremorRight;
    }
    public int getPosturalTremorLeft() {
        return posturalTremorLeft;
    }
    public int getPosturalTremorRight() {
        return posturalTremorRight;
    }
    public int getActionTremorLeft() {
        return actionTremorLeft;
    }
    public int getActionTremorRight() {
        return actionTremorRight;
    }
        
    public int getOpeningLeft() {
        return openingLeft;
    }
    public int getOpeningRight() {
        return openingRight;
    }
    public int getTappingLeft() {
        return tappingLeft;
    }
    public int getTappingRight() {
        return tappingRight;
    }
    
    public void setRestTremorLeft(int value) {
        restTremorLeft = value;
    }
    public void setRestTremorRight(int value) {
        restTremorRight = value;
    }
    public void setPosturalTremorLeft(int value) {
        posturalTremorLeft = value;
    }
    public void setPosturalTremorRight(int value) {
        posturalTremorRight = value;
    }
    public void setActionTremorLeft(int value) {
        actionTremorLeft = value;
    }
    public void setActionTremorRight(int value) {
        actionTremorRight = value;
    }
        
    public void setOpeningLeft(int value) {
        openingLeft = value;
    }
    public void setOpeningRight(int value) {
        openingRight = value;
    }
    public void setTappingLeft(int value) {
        tappingLeft = value;
    }
    public void setTappingRight(int value) {
        tappingRight = value;
    }
    
    public void save() {
        // mkdir creates only the patient directory and its result is not checked. If the database
        // root itself is missing, opening the stream fails and the error dialog is shown.
        File dir = new File(engine.getConfiguration().getDatabaseRoot(), pacient.getHashName());
        if (!dir.exists())
            dir.mkdir();
        // addVisit puts this visit in the patient's sorted list if no equal one is there. It also
        // saves the patient only when a name is filled in. The file below is written either way.
        pacient.addVisit(this);
        Document doc = new Document(getElement());
        // Write it to a XML file.
        OutputStream os = null;
        try {
            // Overwrites any file of the same patient and minute. A write error is shown to the user.
            os = new FileOutputStream(getFile());
            engine.getXMLOutputer().output(doc, os);
        } catch (java.io.IOException e) {
            System.err.println(e);
            JOptionPane.showMessageDialog(engine.getMainFrame(), "Návštěvu nelze uložit!", "Chyba", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The stream is closed even after a failed write, and an error while closing is
            // ignored.
            if (os != null)
                try {
                    os.close();
                } catch (IOException ex) {
                }
        }
    }
    
    public File getFile() {
        // Rebuilds the same directory and name that the file constructor parses. A saved visit
        // therefore reloads with its date cut to the minute.
        File dir = new File(engine.getConfiguration().getDatabaseRoot(), pacient.getHashName());
        DateFormat df = new SimpleDateFormat(fileFormat);
        return new File(dir, pacient.getHashName()+"_"+df.format(date)+".xml");
    }
    
    /**
     * Adding through getData().add would skip the histogram update, so this is the path that keeps
     * both in step.
     */
    public void addData(Data data) {
        this.data.add(data);
        tests.addHist(data.getDescription());
    }
    
    public TestList getTestList() {
        return tests;
    }
    
}
