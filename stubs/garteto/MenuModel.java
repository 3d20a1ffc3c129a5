// Stand-in for a library internal: appcompat's MenuBuilder
package garteto;
public class MenuModel {
    public interface ActionCallback {
    }
}
