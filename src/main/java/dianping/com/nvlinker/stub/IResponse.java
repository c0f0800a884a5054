package dianping.com.nvlinker.stub;

import java.util.HashMap;

/**
 * A network answer as the linked SDKs see it: status, success, headers and body.
 */
public interface IResponse {
    int statusCode();

    boolean isSuccess();

    HashMap<String, String> headers();

    byte[] body();
}
