/*
 * Walks a chain of widgets along one orientation and gathers totals for it: the visible count,
 * summed fixed sizes and margins, the match-constraint widgets and their weights. Two widgets
 * count as linked only when the anchors on both sides point at each other. computeChain starts at
 * the widget given to the constructor and rewrites each widget's nextInChain and nextMatchInChain
 * links as it goes. computeIfNeeded runs the walk only once per instance, because the counters are
 * never reset.
 */
package garteto;

import java.util.ArrayList;

public class ChainRun {
    public ChildView firstMatch;
    public ChildView firstWidget;
    public ChildView head;
    public boolean isSimple;
    public boolean isWeightedChain;
    public ChildView lastMatch;
    public ChildView lastMatchWidget;
    public ChildView lastWidget;
    public ArrayList<ChildView> matchWidgets;
    public int matchCount;
    public int orientation;
    public int visibleCount;
    public int totalMargins;
    public int totalSize;
    public float totalWeight = 0.0f;
    public int visited;
    public boolean computed;
    public ChildView widget;

    public boolean hasRatio;
    public boolean spread = false;
    public boolean hasMatchedWeight;
    public boolean hasNegativeWeight;

    /**
     * spread only matters for orientation 0, where it makes head the last widget of the chain
     * instead of the first.
     */
    public ChainRun(ChildView widget, int orientation, boolean spread) {
        this.widget = widget;
        this.orientation = orientation;
        this.spread = spread;
    }

    /**
     * True when the widget's visibility is not 8, its behaviour here is MATCH_CONSTRAINT and its
     * dimension type is 0 or 3. Type 2 still counts toward matchCount in computeChain but is not
     * put in matchWidgets.
     */
    public static boolean isMatchConstrained(ChildView widget, int orientation) {
        return widget.getVisibility() != 8 && widget.dimensionBehaviors[orientation] == ChildView.DimensionBehaviour.MATCH_CONSTRAINT && (widget.dimensionTypes[orientation] == 0 || widget.dimensionTypes[orientation] == 3);
    }

    public void computeIfNeeded() {
        if (!computed) {
            computeChain();
        }
        computed = true;
    }

    public final void computeChain() {
        // As the walk below uses them, anchors[offset] is the side facing the previous widget and
        // anchors[offset + 1] the side leading to the next one.
        final int offset = orientation * 2;
        boolean done = false;
        ChildView widget = this.widget;
        ChildView last = widget;
        isSimple = true;
        while (!done) {
            visited++;
            // Links are cleared on each visit and rebuilt from the previous widget, so links left
            // by any earlier walk are replaced.
            widget.nextInChain[orientation] = null;
            widget.nextMatchInChain[orientation] = null;
            if (widget.getVisibility() != 8) {
                visibleCount++;
                if (widget.getDimensionBehaviour(orientation) != ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                    totalSize += widget.getSize(orientation);
                }
                // Margins of visible widgets are added even for match-constraint ones. For
                // example, fixed widgets of 100 and 50 with margin 8 on every side give 182 here,
                // and the trim after the loop removes the two outer margins for 166, while
                // totalMargins stays 32.
                totalSize += widget.anchors[offset].getMargin() + widget.anchors[offset + 1].getMargin();
                totalMargins += widget.anchors[offset].getMargin() + widget.anchors[offset + 1].getMargin();
                if (firstWidget == null) {
                    firstWidget = widget;
                }
                // This is set for every visible widget, so after the loop it holds the last
                // visible one, whose end margin is trimmed below.
                lastMatchWidget = widget;
                if (widget.dimensionBehaviors[orientation] == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Evaluate the widget for match constrained
                    if (widget.dimensionTypes[orientation] == 0 || widget.dimensionTypes[orientation] == 3
                            || widget.dimensionTypes[orientation] == 2) {
                        matchCount++;
                        if (widget.weights[orientation] > 0) {
                            totalWeight += widget.weights[orientation];
                        }
                        if (isMatchConstrained(widget, orientation)) {
                            if (widget.weights[orientation] < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasMatchedWeight = true;
                            }
                            if (matchWidgets == null) {
                                matchWidgets = new ArrayList<>();
                            }
                            matchWidgets.add(widget);
                        }
                        if (firstMatch == null) {
                            firstMatch = widget;
                        }
                        // Match widgets are threaded into their own list through nextMatchInChain,
                        // skipping any fixed widgets between them.
                        if (lastMatch != null) {
                            lastMatch.nextMatchInChain[orientation] = widget;
                        }
                        lastMatch = widget;
                    }
                    // Any margin on a match widget, or a nonzero ratio, clears isSimple.
                    if (orientation == 0) {
                        if (widget.leftMargin != 0 || widget.rightMargin != 0 || widget.goneLeftMargin != 0) {
                            isSimple = false;
                        }
                    } else {
                        if (widget.topMargin != 0 || widget.bottomMargin != 0 || widget.goneTopMargin != 0) {
                            isSimple = false;
                        }
                    }

                    if (widget.dimensionRatio != 0.0f) {
                        isSimple = false;
                        hasRatio = true;
                    }
                }
            }

            if (last != widget) {
                last.nextInChain[this.orientation] = widget;
            }

            last = widget;
            Anchor nextAnchor = widget.anchors[offset + 1].target;
            if (nextAnchor != null) {
                ChildView nextWidget = nextAnchor.owner;
                // Follow the link only when the next widget's start anchor points back at this
                // one; a one-way connection ends the chain here.
                if (nextWidget.anchors[offset].target != null && nextWidget.anchors[offset].target.owner == widget) {
                    widget = nextWidget;
                    continue;
                }
            }
            done = true;
        }

        if (firstWidget != null) {
            totalSize -= firstWidget.anchors[offset].getMargin();
        }
        if (lastMatchWidget != null) {
            totalSize -= lastMatchWidget.anchors[offset + 1].getMargin();
        }
        lastWidget = widget;

        if (orientation == 0 && spread) {
            head = widget;
        } else {
            head = this.widget;
        }
        // The chain is weighted only when its match widgets mix non-negative and negative weights.
        isWeightedChain = hasMatchedWeight && hasNegativeWeight;
    }
}
