// Stand-in for a library internal: protobuf's ListFieldSchema (obfuscated)
package garteto;
public abstract class b41 {
    protected b41(e41 e) {
    }
    public abstract <E> void b(Object message, Object other, long offset);
    public abstract void d(Object message, long offset);
}
