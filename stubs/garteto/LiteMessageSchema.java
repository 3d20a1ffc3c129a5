// Stand-in for a library internal: protobuf's NewInstanceSchemaLite
package garteto;
public class LiteMessageSchema extends MessageSchema {
}
