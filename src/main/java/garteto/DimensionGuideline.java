/*
 * A layout dimension that resolves only once: its type is horizontal for a Guideline layout and
 * vertical otherwise. The first setPosition stores the value and visits each dependent; resolved
 * is set before that loop, so a dependent that calls setPosition again returns at once.
 */
package garteto;

import java.util.Iterator;

public class DimensionGuideline extends BaseDimension
{
    public int pendingValue;

    public DimensionGuideline(Layout layout)
    {
        super(layout);
        this.type = layout instanceof Guideline ? DimensionType.HORIZONTAL_DIMENSION : DimensionType.VERTICAL_DIMENSION;
    }

    @Override
    public void setPosition(int n)
    {
        if (this.resolved)
        {
            return;
        }
        this.resolved = true;
        this.value = n;
        Iterator<Visitable> iterator = this.dependents.iterator();
        while (iterator.hasNext())
        {
            Visitable dependent = iterator.next();
            dependent.visit(dependent);
        }
    }
}
