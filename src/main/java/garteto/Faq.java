package garteto;

import java.util.List;

/**
 * A question and answer of a FAQ section.
 */
public class Faq {
    public long faqid = 0;
    public long sectionid = 0;
    public String question = "";
    public String answer = "";

    /**
     * Client flag for the list row style.
     */
    public transient boolean isLastInArrayList = false;

    /**
     * Index of the FAQ with faqid in AppMediator's flat FAQ list, or -1.
     */
    public static int getFAQPositionInArray(long faqid) {
        List<Faq> faqs = AppMediator.getInstance().getFaqs();
        for (int i = 0; i < faqs.size(); i++) {
            if (faqs.get(i).faqid == faqid) {
                return i;
            }
        }
        return -1;
    }
}
