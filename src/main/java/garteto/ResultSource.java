/*
 * Declares a source that accepts listeners, each of which is handed a Provider of the result type.
 */
package garteto;

public abstract interface ResultSource<T>
{
	public abstract void addResultListener(ResultListener<T> resultlistener);
	
	public static abstract interface ResultListener<T>
	{
		void onResult(Provider<T> provider);
	}
}
