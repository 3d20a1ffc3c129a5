// Stand-in for a library internal: a Play services counter source interface
package garteto;
public interface StatsSource {
    interface Stats {
        int getCount();
        int getLimit();
        int getMode();
        int getOffset();
        long getTimeMillis();
    }
    Stats getStats();
}
