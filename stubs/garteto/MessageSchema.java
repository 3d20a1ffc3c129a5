// Stand-in for a library internal: protobuf's NewInstanceSchema
package garteto;
public abstract class MessageSchema {
}
