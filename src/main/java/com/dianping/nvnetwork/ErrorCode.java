/*
 * Defines the integer error codes this networking layer reports, grouped by channel: general
 * request status, tunnel communication, HTTP transport, WNS and UTN. The class holds only public
 * static final int constants and no methods, so callers compare values with ==. Each group keeps
 * to its own numeric band: general -170 to -173, tunnel -140 to -168, HTTP -102 to -106 plus -304,
 * UTN -181 to -189 and WNS -250 to -258.
 */
package com.dianping.nvnetwork;

/**
 * 错误码定义
 */
public class ErrorCode {
    public static final int CODE_CANCEL_STATUS = -171;

    /**
     * The only positive code in this class; every other constant is negative.
     */
    public static final int CODE_CIP_CANCEL = 599;
    public static final int CODE_CIP_TIMEOUT = -172;
    public static final int CODE_ERROR_INNER = -170;

    /**
     * Extends the general band from -170 to -172 down to -173.
     */
    public static final int CODE_ERROR_CONTENT_LENGTH_OVERFLOW = -173;

    // TUNNEL 通信错误码
    public static final int TUNNEL_CODE_NO_CONNECTED = -150;
    /**
     * Uses -153, distinct from TUNNEL_CODE_NO_CONNECTED, so a receiver can tell the two apart.
     */
    public static final int TUNNEL_CODE_EXIT = -153;
    /**
     * Together with -150 and -153 above, tunnel codes run without gaps from -150 to -158.
     */
    public static final int TUNNEL_CODE_TIMEOUT = -151;
    public static final int TUNNEL_CODE_BREAK = -152;
    public static final int TUNNEL_CODE_SEND_FAIL = -154;
    public static final int TUNNEL_CODE_SEND_FULL = -155;
    public static final int TUNNEL_CODE_READ_FAIL = -156;
    public static final int TUNNEL_CODE_WAIT_TIME = -157;
    public static final int TUNNEL_CODE_PING_TIMEOUT = -158;

    /**
     * 服务器返回错误
     */
    public static final int TUNNEL_CODE_SERVER_ERROR = -160;

    /**
     * -161 is not assigned; the server-side codes go from -160 to -162 and then to -167.
     */
    public static final int TUNNEL_CODE_SERVER_SEND_ERROR = -162;

    /**
     * 服务器连接失败, 通道已满
     */
    public static final int TUNNEL_CODE_SERVER_FULL = -167;

    public static final int TUNNEL_CODE_SERVER_NOT_SUPPORTED = -168;

    /**
     * 客户端发送时错误，密钥处理相关错误
     */
    public static final int TUNNEL_CODE_NO_SECURE = -146;
    /**
     * The key-handling codes sit at -144 to -146, just below the BNS/TID group at -140 to -143.
     */
    public static final int TUNNEL_CODE_ERROR_CREATEKEY = -145;
    public static final int TUNNEL_CODE_ERROR_SIGNKEY = -146;
    public static final int TUNNEL_CODE_ERROR_EXCEPTION = -144;
    /**
     * BNS 地址不存在
     */
    public static final int TUNNEL_CODE_ERROR_B2NOEXIST = -142;
    /**
     * TID 不存在，当连接的服务端更换
     */
    public static final int TUNNEL_CODE_ERROR_TIDNOEXIST = -141;
    /**
     * BNS 地址过期
     */
    public static final int TUNNEL_CODE_ERROR_B2EXPIRED = -140;
    /**
     * client 端超时
     */
    public static final int TUNNEL_CODE_ERROR_TIMEOUT = -143;


    //HTTP通路错误码
    /**
     * 不能发送请求，无法到达。
     */
    public static final int HTTP_CODE_CANNOT_SEND_REQUEST = -102;
    /**
     * 发送请求连接超时。
     */
    public static final int HTTP_CODE_SENDING_REQUEST_CONNECTION_TIMEOUT = -103;
    /**
     * 发送请求Socket超时。
     */
    public static final int HTTP_CODE_SENDING_REQUEST_SOCKET_TIMEOUT = -104;
    /**
     * 发送请求。
     */
    public static final int HTTP_CODE_SENDING_REQUEST = -105;
    /**
     * 读取Stream失败
     */
    public static final int HTTP_CODE_READ_STREAM = -106;
    /**
     * Unlike the other HTTP codes, which run from -102 to -106, cancellation uses -304.
     */
    public static final int HTTP_CODE_CANCEL = -304;

    /**
     * WNS codes run without gaps from -250 to -258, each described by its trailing note.
     */
    public static final int WNS_CODE_RESULT_NO_APP_ROUTE =  -250;// 认证失败,手机没有注册
    public static final int WNS_CODE_RESULT_APP_TIMEOUT =   -251;// 请求APP业务超时
    public static final int WNS_CODE_RESULT_APP_SHUNDOWN =  -252; // APP业务不能访问(比如注销等)
    public static final int WNS_CODE_RESULT_APP_DECODER_FAIL =  -253; // APP解码失败
    public static final int WNS_CODE_RESULT_SDK_VERIFY_FAIL =   -254; // SDK验签失败
    public static final int WNS_CODE_RESULT_CMD_INVALID = -255;// RES命令非法
    public static final int WNS_CODE_RESULT_NO_CMD = -256;// RES无CMD码
    public static final int WNS_CODE_STATUS_CODE_ERROR = -257;// 状态码错误
    public static final int WNS_CODE_NOT_INIT_OR_START = -258;// WNS未初始化或未启动

    /**
     * UTN codes start at -181; -183, -184 and -187 are not used in this group.
     */
    public static final int UTN_CODE_TUNNEL_NOT_AVAILABLE = -181; // 通道不可用
    public static final int UTN_CODE_MALFORMED_RESPONSE = -182; // 返回数据异常
    public static final int UTN_CODE_TIMEOUT_SEND = -185; // 发送超时
    public static final int UTN_CODE_TIMEOUT_RECV = -186; // 接收超时
    public static final int UTN_CODE_TIMEOUT_SERVER = -188; // 服务端处理超时
    public static final int UTN_CODE_UNKNOWN = -189; // 未知的错误码(服务端返回的错误信息未定义)

}
