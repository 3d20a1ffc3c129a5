// Stand-in for a library internal: appcompat's ScrollingTabContainerView
package garteto;
public class ToolbarItem {
}
