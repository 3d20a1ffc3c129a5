// Stand-in for a library internal: Play services' ResultCallback
package garteto;
public interface ResultCallback<R> {
    void onResult(R result);
}
