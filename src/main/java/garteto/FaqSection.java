package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of FAQs, shown in ascending position.
 */
public class FaqSection {
    public long sectionid = 0;
    public String section_name = "";
    public int position = 0;
    public List<Faq> faqs = new ArrayList<Faq>();

    public int getPosition() {
        return position;
    }
}
