package garteto;

import java.util.ArrayList;
import java.util.List;

public class SectionModel {
    public int sectionid = 0;
    public int locationid = 0;
    public int cafeteriaid = 0;
    public List<Long> scheduleids = new ArrayList();
    public int currently_available = 0;
    public int section_type = 0;
    public int is_hidden = 0;
    public int is_deleted = 0;
    public List<MenuItem2> items = new ArrayList();
    public List<MenuItem2> items_deleted = new ArrayList();
    public String name = "";

    public boolean doesSectionContainVisibleItems() {
        List<MenuItem2> list = this.items;
        // Null or empty items means nothing is visible.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem2 item = this.items.get(i);
            // An item counts when it is not hidden and its is_deleted flag is 0; the first such
            // item returns true.
            if (!item.getIsHidden() && item.is_deleted == 0) {
                return true;
            }
        }
        return false;
    }

    public void filterDeleted() {
        ArrayList remaining = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem2 item = this.items.get(i);
            // Each item filters its own contents first, then is kept or moved according to its own
            // is_deleted flag.
            item.filterDeleted();
            if (item.is_deleted == 0) {
                remaining.add(item);
            } else {
                // Appends, so repeated calls keep adding to the deleted items.
                this.items_deleted.add(item);
            }
        }
        // items is replaced by a new list; the old list object is left unchanged.
        this.items = remaining;
    }

    public String getSectionNameTruncated() {
        String sectionName = this.name;
        if (sectionName == null) {
            return "";
        }
        if (sectionName.length() <= 18) {
            return this.name;
        }
        // Names over 18 characters keep their first 18 plus three dots, so a 20-character name
        // becomes 21 characters.
        return this.name.substring(0, 18) + "...";
    }
}
