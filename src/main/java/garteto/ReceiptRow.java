package garteto;

/**
 * One line of a receipt. A non-zero amount (cents) is shown as money on the right unless
 * valueText is set. separator: 0 none, 1 a line below the row, 2 a line above it. Centered rows
 * (the heading lines: place, date, points, rating) show only their label, in the middle.
 */
public class ReceiptRow {
    public String label;
    public int amount;
    public boolean bold;
    public int separator;
    public boolean centered;
    public boolean emphasized;
    public String valueText;

    public ReceiptRow(CharSequence label, int amount, boolean bold, int separator, boolean centered) {
        this.label = label == null ? "" : label.toString();
        this.amount = amount;
        this.bold = bold;
        this.separator = separator;
        this.centered = centered;
        this.valueText = amount != 0 ? Utilities.formatCents(amount) : "";
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    /** Emphasized rows are the receipt's title: larger text. */
    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }
}
