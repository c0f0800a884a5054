/*
 * Registers all four push command strings on the SharkPushManager singleton in a fixed order:
 * chat, refresh, read, state. Each call overwrites the stored registration id, so the state
 * command's id is the one kept.
 */
package com.dianping.parrot.parrotlib.push;

public class PushRegistrar {

    public static void registerAll(String chatCmd, String refreshCmd, String readCmd, String stateCmd) {
        SharkPushManager.getInstance().registerChatCmd(chatCmd);
        SharkPushManager.getInstance().registerRefreshCmd(refreshCmd);
        SharkPushManager.getInstance().registerReadCmd(readCmd);
        SharkPushManager.getInstance().registerStateCmd(stateCmd);
    }
}
