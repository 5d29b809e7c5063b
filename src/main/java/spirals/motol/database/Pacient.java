package spirals.motol.database;

import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * Objekt reprezentujicí jednoho pacienta. Kazdy pacient obsahuje svoje
 * referencni cislo (hashName), jmeno, prijmeni, datum narozeni a priznak
 * praveho rukovani.
 */

public class Pacient {
    
    private Database database;
    private Visits visits;
    private String hashName;
    private String firstname = "";
    private String surname = "";
    private Date born = null;
    private boolean rhp = true; //right handed pacient
    
    public static final String pacientTag = "pacient";
    public static final String IDAttr = "ID";
    public static final String firstnameAttr = "firstname";
    public static final String surnameAttr = "surname";
    public static final String bornAttr = "born";
    public static final String rhpAttr = "rhp";
    
    /**
     * Generuje objekt z nove vytvoreneho pacienta. To znamena, ze jeste 
     * neexistuje zaznam v databazi.
     * @param database Database objekt slouzici pro ukladani vysledku
     */
    public Pacient(Database database) {
        // A new patient takes the next ID from the database, the current date as birth date, empty
        // names and right-handedness. Nothing is stored until save().
        this(database, database.getNextID(), new Date(), "", "", true);
    }
    
    /**
     * Vytvari ze znameho pacienta.
     * @param database Database objekt slouzici pro ukladani vysledku
     * @param pacient zdrojovy prvek popisujici pacienta.
     */
    public Pacient(Database database, Element pacient) {
        // Only the value "1" reads as right-handed. A missing rhp attribute throws
        // NullPointerException here.
        this(database, pacient.getAttributeValue(IDAttr),
            Engine.getSimpleDate(pacient.getAttributeValue(bornAttr)),
            pacient.getAttributeValue(firstnameAttr),
            pacient.getAttributeValue(surnameAttr),
            pacient.getAttributeValue(rhpAttr).equals("1"));
    }
    
    /**
     * Vytvari objekt se znamymi daty.
     */
    public Pacient(Database database, String hashName, Date born,
    String firstname, String surname, boolean rhp) {
        
        this.database = database; // Fill references
        this.hashName = hashName;
        this.born = born;
        this.firstname = firstname;
        this.surname = surname;
        this.rhp = rhp;
        
        // This must come after hashName is set, because Visits builds the patient's directory path
        // from it. Visit files are not read until the visit list is first requested.
        visits = new Visits(this, database.getEngine());
        
    }
    
    /**
     * Vytvori element ze stavu tohoto objektu.
     */
    public Element createElement() {
        return createElement(getHashName(), getFirstname(), getSurname(), 
            isRightHanded(), getBornDate());
    }
    
    /**
     * Z předaných parametru vytvori prvek reprezentujici pacienta.
     */
    public Element createElement(String hashName, String firstname,
    String surname, boolean rhp, Date born) {
        Element pacient = new Element(pacientTag);
        pacient.setAttribute(IDAttr, hashName);
        pacient.setAttribute(firstnameAttr, firstname);
        pacient.setAttribute(surnameAttr, surname);
        // Written as "1" or "0" to match what the element constructor reads.
        pacient.setAttribute(rhpAttr, rhp?"1":"0");
        pacient.setAttribute(bornAttr,
            Engine.getSimpleDateFormat().format(born));
        return pacient;
    }
    
    /**
     * Like the other visit accessors, the first call loads all of this patient's visit files from
     * disk.
     */
    public int visitCount() {
        return visits.getVisits().size();
    }
    
    public Visit getVisit(int index) {
        return visits.getVisits().get(index);
    }
    
    /**
     * Matching uses Visit.equals, so a visit counts as present when it has the same patient and
     * the same date to the minute.
     */
    public int getIndex(Visit visit) {
        return visits.getVisits().indexOf(visit);
    }
    
    public String getHashName() {
        return hashName;
    }
    
    public void setFirstname(String name) {
        firstname = name;
    }
    
    public String getFirstname() {
        return firstname;
    }
    
    public void setSurname(String name) {
        surname = name;
    }
    
    public void setRightHanded(boolean rhp) {
        this.rhp = rhp;
    }
    
    public String getSurname() {
        return surname;
    }
    
    public void setBornDate(Date date) {
        born = date;
    }
    
    public Date getBornDate() {
        return born;
    }
    
    public List<Visit> getVisits() {
        return visits.getVisits();
    }
    
    /**
     * Ulozi tohoto pacienta do databaze, pokud ma vyplnene jmeno nebo prijmeni.
     */
    public void save() {
        // A patient whose first name and surname are both blank after trimming is never passed to
        // the database.
        if (surname.trim().compareTo("") != 0 || firstname.trim().compareTo("") != 0)
            database.addPacient(this);
    }
    
    /**
     * Prida navstevu do navstev tohoto pacienta.
     */
    public void addVisit(Visit visit) {
        // A duplicate visit is neither added nor saved again. Sorting always runs, so a date
        // changed on an existing visit is reordered.
        if (!visits.getVisits().contains(visit)) {
            visits.getVisits().add(visit);
            save();
        }
        visits.sort();
    }
    
    /**
     * Vrati nejnovejsi navstevu tohoto pacienta.
     */
    public Visit getLastVisit() {
        // Returns null when there are no visits. The scan does not rely on sort order, and among
        // equal dates the first one in the list wins.
        Visit res = null;
        if (visits.getVisits().size() > 0) {
            // V takovem pripade je res != null.
            res = visits.getVisits().get(0);
            Date last = visits.getVisits().get(0).getVisitDate();
            for (Visit v : visits.getVisits()) {
                if (v.getVisitDate().compareTo(last) > 0) {
                    res = v;
                    last = v.getVisitDate();
                }
            }
        }
        return res;
    }
    
    /**
     * Funkce overuje existenci stejne navstevy u tohoto pacienta.
     * Pokud existuje, vraci tuto navstevu, jinak puvodni (parametr visit)
     */
    public Visit visitExists(Visit visit) {
        int i = getIndex(visit);
        if (i > -1) {
            return getVisit(i);
        }
        return visit;
    }
    
    /**
     * Vrati prijmeni a jmeno pacienta.
     */
    @Override
    public String toString() {
        return surname+" "+firstname;
    }
    
    /**
     * Test na stejnost 2 pacientu je splnen pokud 2 pacienti maji stejny 
     * referencni identifikator (hash). (Zda existuje jen jeden soubor 
     * obsahujici tohoto pacienta nebo ne nijak funkce nekontroluje).
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof Pacient) {
            Pacient p = (Pacient) o;
            // Equality rests on hashName alone, which matches hashCode.
            return this.getHashName().equals(p.getHashName());
        } else {
            return false;
        }
    }
    
    /**
     * Vraci hashovaci cislo odvozene z hexadecimalniho referencniho
     * identifikatoru pacienta.
     */
    @Override
    public int hashCode() {
        // The ID is read as hexadecimal and reduced modulo Integer.MAX_VALUE. For example, "ff"
        // gives 255, and "80000000" gives 2147483648 % 2147483647 = 1. A non-hex ID, or one beyond
        // the long range, throws NumberFormatException.
        return (int) (Long.parseLong(getHashName(), 16) % Integer.MAX_VALUE);
    }
    
    public Database getDatabase() {
        return database;
    }
    
    public boolean isRightHanded() {
        return rhp;
    }
}
