/*
 * Counts how many data items of one visit carry each test name, in an array indexed by test id.
 * The test list itself is static. It is taken from the configuration when the first TestList is
 * built and then shared by every instance and by the static lookups. The static methods rely on at
 * least one TestList having been constructed, because until then tests is null.
 */
package spirals.motol.database;

import java.util.ArrayList;
import java.util.List;

public class TestList {
    
    private Visit parent;
    private static List<Test> tests = null;
    private int[] hist;
    
    public TestList(Visit v) {
        parent = v;
        if (tests == null)
            tests = parent.getPacient().getDatabase().getEngine().getConfiguration().getTests();
        // The array must reach the largest id. For example, three tests with ids 0, 1 and 5 start
        // max at 3, then id 5 raises it to 6, so hist has length 6.
        int max = tests.size();
        for (Test t : tests)
            if (t.getId() >= max)
                max = t.getId() + 1;
        hist = new int[max];
    }
    
    /**
     * Only the first test with that name is counted. Names that match no test are ignored.
     */
    public void addHist(String desc) {
        for (Test t : tests) {
            if (t.getName().equals(desc)) {
                hist[t.getId()]++;
                break;
            }
        }
    }
    
    /**
     * Returns -1 rather than 0, so an unknown name can be told apart from a known test with no
     * data.
     */
    public int getHist(String desc) {
        for (Test t : tests) {
            if (t.getName().equals(desc)) {
                return hist[t.getId()];
            }
        }
        return -1;
    }
    
    /**
     * Moves one count from oldName to newName. Unlike addHist, it touches every test whose name
     * matches. If the two names are equal, the count ends unchanged. If either name is unknown,
     * only the other side changes.
     */
    public void updateHist(String oldName, String newName) {
        for (Test t : tests) {
            if (t.getName().equals(newName)) {
                hist[t.getId()]++;
            }
            if (t.getName().equals(oldName)) {
                hist[t.getId()]--;
            }
        }
    }
    
    public static Test get(String desc) {
        for (Test t : tests) {
            if (t.getName().equals(desc)) {
                return t;
            }
        }
        return null;
    }
    
    public static List<String> getShowable() {
        List<String> res =  new ArrayList<>(tests.size());
        for (Test t : tests) {
            if (t.isVisible())
                res.add(t.getName());
        }
        return res;
    }
    
    
    
    
    public static List<String> getAll() {
        List<String> res =  new ArrayList<>(tests.size());
        for (Test t : tests) {
            res.add(t.getName());
        }
        return res;
    }
    
    
    
}
