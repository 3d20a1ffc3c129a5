// Stand-in for a library internal: Firebase's HeartBeatConsumer marker
package garteto;
public interface HeartbeatSource {
}
