package unnamed;

/**
 * Parses a MessageType from coded input or from bytes, resolving extensions through the registry.
 */
public interface MessageParser<MessageType> {

    MessageType parseFrom(CodedInput input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException;

    MessageType parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException;
}
