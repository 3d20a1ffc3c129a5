// Stand-in for a library internal: appcompat's MenuPresenter
package garteto;
public interface MenuController {
    interface MenuCallback {
    }
}
