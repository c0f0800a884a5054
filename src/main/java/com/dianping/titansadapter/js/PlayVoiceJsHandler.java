/*
 * Sends the voice-playback arguments, parsed as PlayVoiceTitans, to the registered performer,
 * which answers through this handler with a TTResult. Without a performer, exec makes no call and
 * support is false.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.apimodel.PlayVoiceTitans;

public class PlayVoiceJsHandler extends DelegatedJsHandler<PlayVoiceTitans, TTResult> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().playVoice(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
