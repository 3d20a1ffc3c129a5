/*
 * A layout group whose layout step ignores its listener and only makes its children visible.
 */
package garteto;

public class ChildContainer extends LayoutGroup {


    public int touchSlop = 0;
    public int scrollOffsetX = 0;
    public int scrollOffsetY = 0;

    public int lastTouchX = 0;
    public int lastTouchY = 0;

    public int pressedChildIndex = 0;
    public int focusedChildIndex = 0;

    public int layoutPass = 0;
    public boolean hasLayout = false;
    public int measuredWidth = 0;
    public int measuredHeight = 0;

    public LayoutSpec.Params layoutParams = new LayoutSpec.Params();

    public LayoutSpec.Listener listener = null;

    public boolean hasLayoutPending() {
        return hasLayout;
    }


    @Override
    public void applyLayout(LayoutListener listener) {
        setAllChildrenVisible();
    }

    public void setAllChildrenVisible() {
        int count = this.childCount;

        // Walks the first childCount slots of children and skips null slots, so the array must
        // hold at least childCount entries.
        for (int i = 0; i < count; i++) {
            ChildView childView = this.children[i];

            if (childView != null) {
                childView.setVisible(true);
            }
        }

    }
}
