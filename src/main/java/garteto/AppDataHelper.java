package garteto;

/**
 * The response sink under the name most callers use: CafeteriaLookup's static API.
 */
public class AppDataHelper extends CafeteriaLookup {
}
