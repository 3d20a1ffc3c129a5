/*
 * Holds a menu split into three section lists plus tenders and schedules, and answers lookups over
 * all three lists. Each lookup scans sections_1, then sections_2, then sections_3 in list order
 * and returns the first hit. An id present in several lists therefore resolves to the earliest
 * one. filterDeleted passes the call on to every section in all three lists.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class MenuCatalog
{
    public List<SectionModel> sections_1 = new ArrayList<>();
    public List<SectionModel> sections_2 = new ArrayList<>();
    public List<SectionModel> sections_3 = new ArrayList<>();
    public List<?> schedules = new ArrayList<>();
    public List<Tender> tenders = new ArrayList<>();
    public String retrieved_at_datetime = "";
    public int locationid = 0;


    public void filterDeleted()
    {
        for (int i=0;i<sections_1.size();i++) {
            SectionModel sm = sections_1.get(i);
            sm.filterDeleted();
        }
        for (int i=0;i<sections_2.size();i++) {
            SectionModel sm = sections_2.get(i);
            sm.filterDeleted();
        }
        for (int i=0;i<sections_3.size();i++) {
            SectionModel sm = sections_3.get(i);
            sm.filterDeleted();
        }
    }

    /**
     * Returns the first item whose itemid matches, searching every item of every section
     * regardless of availability. It returns null when nothing matches or when sections_1 is null.
     */
    public MenuItem2 getItemFromID(long itemid)
    {
        if (sections_1 == null) {
            return null;
        }

        for (int i=0;i<sections_1.size();i++) {
            SectionModel sm = sections_1.get(i);
            for (int j=0;j<sm.items.size();j++) {
                MenuItem2 mi = sm.items.get(j);
                if (itemid == mi.itemid) {
                    return mi;
                }
            }
        }
        for (int i=0;i<sections_2.size();i++) {
            SectionModel sm = sections_2.get(i);
            for (int j=0;j<sm.items.size();j++) {
                MenuItem2 mi = sm.items.get(j);
                if (itemid == mi.itemid) {
                    return mi;
                }
            }
        }
        for (int i=0;i<sections_3.size();i++) {
            SectionModel sm = sections_3.get(i);
            for (int j=0;j<sm.items.size();j++) {
                MenuItem2 mi = sm.items.get(j);
                if (itemid == mi.itemid) {
                    return mi;
                }
            }
        }
        return null;
    }

    /**
     * Matches on section id only. A null list ends the search with null, so later lists are not
     * reached when an earlier one is null.
     */
    public SectionModel getSectionFromID(long sectionid)
    {
        if (sections_1 == null) {
            return null;
        }

        for (int i=0;i<sections_1.size();i++) {
            SectionModel sm = sections_1.get(i);
            if (sectionid == sm.sectionid) {
                return sm;
            }
        }

        // This check runs only after sections_1 has been fully scanned, so a match there is still
        // returned.
        if (sections_2 == null) {
            return null;
        }

        for (int i=0;i<sections_2.size();i++) {
            SectionModel sm = sections_2.get(i);
            if (sectionid == sm.sectionid) {
                return sm;
            }
        }

        if (sections_3 == null) {
            return null;
        }
        for (int i=0;i<sections_3.size();i++) {
            SectionModel sm = sections_3.get(i);
            if (sectionid == sm.sectionid) {
                return sm;
            }
        }

        return null;
    }

    /**
     * Unlike getItemFromID, only sections with currently_available equal to 1 are searched. For
     * example, if item 42 sits in an unavailable section of sections_1 and in an available one of
     * sections_3, the first is skipped and the second returns true.
     */
    public boolean isItemAvailableInAnySection(long itemid)
    {
        if (sections_1 == null) {
            return false;
        }

        for (int i=0;i<sections_1.size();i++) {
            SectionModel sm = sections_1.get(i);
            if (sm.currently_available == 1) {
                for (int j=0;j<sm.items.size();j++) {
                    MenuItem2 mi = sm.items.get(j);
                    if (mi.itemid == itemid) {
                        return true;
                    }
                }
            }
        }

        if (sections_2 == null) {
            return false;
        }

        for (int i=0;i<sections_2.size();i++) {
            SectionModel sm = sections_2.get(i);
            if (sm.currently_available == 1) {
                for (int j=0;j<sm.items.size();j++) {
                    MenuItem2 mi = sm.items.get(j);
                    if (mi.itemid == itemid) {
                        return true;
                    }
                }
            }
        }

        if (sections_3 == null) {
            return false;
        }

        for (int i=0;i<sections_3.size();i++) {
            SectionModel sm = sections_3.get(i);
            if (sm.currently_available == 1) {
                for (int j=0;j<sm.items.size();j++) {
                    MenuItem2 mi = sm.items.get(j);
                    if (mi.itemid == itemid) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
