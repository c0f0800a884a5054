/*
 * Inspects a parsed JSON reply and throws UserLockedException when its code field holds a lock
 * status. The LockType chosen at construction decides which message key is read: RPC uses msg,
 * while PASSPORT and GENERAL both use message.
 */
package com.sankuai.model.userlocked;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserLockedChecker {
    private final LockType lockType;

    public UserLockedChecker(LockType lockType) {
        this.lockType = lockType;
    }

    private void checkCode(JsonElement jsonElement, String codeTag, String messageTag)
            throws UserLockedException {
        int code;
        String message;

        // Non-object elements, such as arrays or primitives, pass without a check.
        if (jsonElement.isJsonObject()) {
            final JsonObject jsonObj = jsonElement.getAsJsonObject();
            if (jsonObj.has(codeTag)) {
                code = jsonObj.get(codeTag).getAsInt();
            } else {
                // -1 is outside the lock range, so a missing code never throws.
                code = -1;
            }

            // E.g. under RPC, {"code":403,"msg":"locked"} throws with status 403 and message
            // locked, while code 200 returns normally.
            if (isLockedCode(code)) {
                if (jsonObj.has(messageTag)) {
                    message = jsonObj.get(messageTag).getAsString();
                } else {
                    message = "";
                }

                throw new UserLockedException(code, message);
            }
        }

    }

    private void checkDefaultCode(JsonElement jsonElement) throws UserLockedException {
        checkCode(jsonElement, "code", "message");
    }

    private void checkPassportCode(JsonElement jsonElement) throws UserLockedException {
        checkCode(jsonElement, "code", "message");
    }

    private void checkRpcCode(JsonElement jsonElement) throws UserLockedException {
        checkCode(jsonElement, "code", "msg");
    }

    private boolean isLockedCode(int code) {
        // Lock codes are 401 through 405 inclusive.
        return (code == 405 ||
                code == 404 ||
                code == 403 ||
                code == 402 ||
                code == 401);
    }

    public void check(JsonElement json) throws UserLockedException {
        switch (lockType) {
            case PASSPORT:
                checkPassportCode(json);
                break;
            case RPC:
                checkRpcCode(json);
                break;
            case GENERAL:
                checkDefaultCode(json);
                break;
        }
    }

    public enum LockType {
        PASSPORT,
        RPC,
        GENERAL
    }
}
