// Stand-in for a library internal: BouncyCastle's PreCompInfo
package garteto;
public class PointBase {
}
