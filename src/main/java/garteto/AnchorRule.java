/*
 * Positions a guide widget along one axis from an edge of its parent. The constructor clears both
 * of the child's axis layouts and records the guide's orientation. update() links the start
 * dimension to one parent edge and makes the widget's own start and end depend on it. apply() then
 * resolves start from that parent edge, and applyToWidget() writes the value to X when the
 * orientation is 1 and to Y otherwise.
 */
package garteto;

public class AnchorRule
  extends Layout
{
  public AnchorRule(ChildView paramChildView)
  {
    super(paramChildView);
    paramChildView.horizontalLayout.invalidate();
    paramChildView.verticalLayout.invalidate();
    this.orientation = ((GuideWidget)paramChildView).getOrientation();
  }
  
  @Override
  public void apply(Visitable paramVisitable)
  {
    BaseDimension localBaseDimension = this.start;
    // Nothing is computed until start is marked ready, and an already resolved start is left
    // alone, so repeated passes do not overwrite it.
    if (!localBaseDimension.ready) {
      return;
    }
    if (localBaseDimension.resolved) {
      return;
    }
    // update() adds exactly one entry to start.targets per call, so the first entry is the parent
    // edge it chose.
    BaseDimension localTarget = (BaseDimension)localBaseDimension.targets.get(0);
    GuideWidget localGuideWidget = (GuideWidget)this.widget;
    // Adding 0.5 before the int cast rounds a positive product to the nearest pixel, for example
    // 301 * 0.5 = 150.5, plus 0.5 gives 151.
    int i = (int)(localTarget.value * localGuideWidget.getPercent() + 0.5F);
    this.start.resolve(i);
  }
  
  @Override
  public boolean isDependent()
  {
    return false;
  }
  
  @Override
  public void update()
  {
    GuideWidget localGuideWidget = (GuideWidget)this.widget;
    int i = localGuideWidget.getBeginOffset();
    int j = localGuideWidget.getEndOffset();
    localGuideWidget.getPercent();
    Layout localLayout;
    if (localGuideWidget.getOrientation() == 1)
    {
      // -1 marks an unset offset: a begin offset anchors to the parent's start edge; with neither
      // offset set, start is flagged delegateToLayout and targets the parent's end; otherwise it
      // anchors to the parent's end.
      if (i != -1)
      {
        this.start.targets.add(this.widget.parent.horizontalLayout.start);
        this.widget.parent.horizontalLayout.start.dependents.add(this.start);
        this.start.margin = i;
      }
      else if (j == -1)
      {
        this.start.delegateToLayout = true;
        this.start.targets.add(this.widget.parent.horizontalLayout.end);
        this.widget.parent.horizontalLayout.end.dependents.add(this.start);
      }
      else
      {
        this.start.targets.add(this.widget.parent.horizontalLayout.end);
        this.widget.parent.horizontalLayout.end.dependents.add(this.start);
        // The margin is negated so the guide sits before the parent's end edge, for example an end
        // offset of 20 gives margin -20.
        this.start.margin = (-j);
      }
      connect(this.widget.horizontalLayout.start);
      localLayout = this.widget.horizontalLayout;
    }
    else
    {
      if (i != -1)
      {
        this.start.targets.add(this.widget.parent.verticalLayout.start);
        this.widget.parent.verticalLayout.start.dependents.add(this.start);
        this.start.margin = i;
      }
      else if (j == -1)
      {
        this.start.delegateToLayout = true;
        this.start.targets.add(this.widget.parent.verticalLayout.end);
        this.widget.parent.verticalLayout.end.dependents.add(this.start);
      }
      else
      {
        this.start.targets.add(this.widget.parent.verticalLayout.end);
        this.widget.parent.verticalLayout.end.dependents.add(this.start);
        this.start.margin = (-j);
      }
      connect(this.widget.verticalLayout.start);
      localLayout = this.widget.verticalLayout;
    }
    // Both branches have already connected the widget's start on the chosen axis, so this adds the
    // end of that same axis.
    connect(localLayout.end);
  }
  
  @Override
  public void applyToWidget()
  {
    if (((GuideWidget)this.widget).getOrientation() == 1) {
      this.widget.setX(this.start.value);
    } else {
      this.widget.setY(this.start.value);
    }
  }
  
  @Override
  public void invalidate()
  {
    this.start.clear();
  }
  
  /**
   * Makes the link two-way: the given dimension is added to start's dependents, and start becomes
   * one of that dimension's targets.
   */
  public final void connect(BaseDimension paramBaseDimension)
  {
    this.start.dependents.add(paramBaseDimension);
    paramBaseDimension.targets.add(this.start);
  }
}
