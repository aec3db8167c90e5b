package com.fentanix.apiimpl.util;

/**
 * Token values and stream versions are separate spaces whose numbers overlap. For example, 5 is
 * both SET_COLLECTION and P8CE_430_VERSION, so a value means nothing without knowing which kind is
 * being read. Tokens 1 to 14 are distinct, and each one decides how the following value is read.
 * Writer and reader must therefore map them identically, and renumbering or reusing a token breaks
 * exchange with a peer that keeps the old mapping. Version numbers rise with each listed release,
 * with gaps: 1, 5, 10, 15 and 20. CURRENT_VERSION and P8CE_5512_VERSION are both 20.
 * Streams.getInstance(short) reuses its shared instance only for CURRENT_VERSION, so changing that
 * constant changes which version the cached instance serves.
 */
public class StreamConstants {

    /**
     * <p>
     * The token to indicate that the next value in the stream is a DatabaseIntrinsic object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short INTRINSIC = 1;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a EngineObject object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short ENGINE_OBJECT = 2;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a PropertyListS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short PROPERTIES = 3;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a PropertyS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short PROPERTY = 4;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a SetS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short SET_COLLECTION = 5;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a ListS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short LIST_COLLECTION = 6;

    /**
     * An enum constant for a type of non-primitive: RepositoryRowSetS
     */
    public static final short REPOSITORY_ROW_COLLECTION = 7;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a EngineRuntimeExceptionS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short ENGINE_RUNTIME_EXCEPTION = 8;

    /**
     * <p>
     * The token to indicate that the next value in the stream is an ObjectReference object.  This
     * token is used when the property in the current context is being transferred either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short OBJECT_REFERENCE = 9;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a BtPackage.PendingActions
     * constant.  This token is used when the property in the current context is being transferred either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short PENDING_ACTIONS = 10;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a filter object.  This
     * token is used when the property in the current context is being transferred either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short PROPERTY_FILTER = 11;

    /**
     * Token to indicate that the next value(s) in the stream represents partially serialized internal.io.ClientInputStream.
     * Note that this is only for streaming scenario and any other scenario should use OBJECT_REFERENCE.
     * The other scenario includes like stored search transfer, intrinsic transfer and so on which
     * should transfer ClientInputStream as serialized object.
     */
    public static final short CLIENT_INPUT_STREAM = 12;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a BtPackage.ChangeRequest
     * constant.  This token is used when the property in the current context is being transferred either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short CHANGE_REQUEST = 13;

    /**
     * <p>
     * The token to indicate that the next value in the stream is a SearchS object.  This
     * token is used when the property in the current context is being transfered either
     * on P8BinaryOutputStream (writing) or P8BinaryInputStream (reading).
     * </p>
     */
    public static final short REPOSITORY_STORED_SEARCH = 14;

    /**
     * P8CE 4.0.0 is version 1.
     */
    public static final short P8CE_400_VERSION = 1;

    /**
     * P8CE 4.3.0 is version 5.
     */
    public static final short P8CE_430_VERSION = 5;

    /**
     * P8CE 5.1.1 is version 10.
     */
    public static final short P8CE_511_VERSION = 10;

    /**
     * P8CE 5.2.1 is version 15.
     */
    public static final short P8CE_521_VERSION = 15;

    /**
     * This is the actual current version (of stream).
     */
    public static final short CURRENT_VERSION = 20;

    /**
     * Stream version 20, the same as CURRENT_VERSION.
     */
    public static final short P8CE_5512_VERSION = 20;
}
