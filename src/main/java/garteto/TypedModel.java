package garteto;

/**
 * Base of models that record their own type name in the JSON they are stored as.
 */
public class TypedModel<T> {
    public String classType = "";
}
