package garteto;

/**
 * Interface that declares the actions that an object performs when it transforms an instance of <b>I</b>
 * into an instance of O
 * 
 * @param <I>
 *            Type of the input data
 * @param <O>
 *            Type of the output, transformed data
 */
public interface Mapper<I, O> {

    /**
     * Transform the data of an object that is an instance of <b>I</b> into an instance of <b>O</b>
     * 
     * @param input
     *            Input value
     * @return <b>O</b>
     */
    public O apply(I input);
}
