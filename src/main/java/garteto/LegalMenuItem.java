package garteto;

/**
 * One row of the legal list: its title and its ProfileLegalFragment.LegalItem ordinal.
 */
public class LegalMenuItem {

    public final String title;
    public final int type;

    public LegalMenuItem(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
