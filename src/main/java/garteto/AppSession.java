package garteto;

/**
 * The app state under the name most screens use: the same singleton as AppMediator.
 */
public class AppSession extends AppMediator {

    public static AppSession getInstance() {
        return (AppSession) AppMediator.getInstance();
    }
}
