/*
 * Loads a patient's visits lazily from the patient's directory, whose path is fixed from the hash
 * name at construction. The first getVisits call builds one Visit per .xml file and sorts them
 * oldest first. Later calls return that same list, which Pacient reads and changes directly.
 */
package spirals.motol.database;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Visits {
    
    private Pacient pacient;
    private Engine engine;
    private File file;
    private List<Visit> visits = null;
    
    public Visits(Pacient pacient, Engine engine) {
        this.pacient = pacient;
        this.engine = engine;
        this.file = new File(engine.getConfiguration().getDatabaseRoot(), pacient.getHashName());
    }
    
    public List<Visit> getVisits() {
        if (visits == null) {
            // The text from the last dot must be exactly ".xml", compared case-sensitively.
            // Requiring index > 0 skips a file named just ".xml".
            File[] list = file.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    String name = file.getName();
                    int index = name.lastIndexOf(".");
                    if (index > 0 && name.substring(index).equals(".xml"))
                        return true;
                    return false;
                }
            });
            // listFiles returns null when the directory does not exist or cannot be read. In that
            // case the patient gets an empty list.
            if (list != null) {
                visits = new ArrayList<>(list.length);
                for (File f : list) {
                    visits.add(new Visit(engine, pacient, f));
                }
            } else {
                visits = new ArrayList<>(0);
            }
            sort();
        } 
        return visits;
    }
    
    /**
     * Sorts ascending by visit date, so index 0 is the oldest. It assumes getVisits has already
     * created the list. Collections.sort is stable, so visits with equal dates keep their order.
     */
    public void sort() {
        Collections.sort(visits, new Comparator<Visit>() {
            public int compare(Visit v1, Visit v2) {
                return v1.getVisitDate().compareTo(v2.getVisitDate());
            }
        });
    }
    
}
