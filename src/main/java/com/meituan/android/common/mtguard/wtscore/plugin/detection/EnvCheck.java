/*
 * Routes environment checks through NBridge.main with code 301, always putting the Env's which
 * value first in the argument array. The two wrappers then read an int or a String from slot 0 of
 * the result.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.detection;

import com.meituan.android.common.mtguard.NBridge;

public class EnvCheck {
    public static Object[] checkEnvWithParams(final Env env, final Object[] params) {
        Object[] rstArr;
        if (params == null) {
            rstArr = (Object[]) NBridge.main(301, new Object[]{env.which});
        } else {
            // Example: params {x, y} become {env.which, x, y}. An empty params array gives
            // {env.which}, the same as the null branch.
            Object[] args = new Object[params.length + 1];
            args[0] = env.which;
            System.arraycopy(params, 0, args, 1, params.length);
            rstArr = (Object[]) NBridge.main(301, args);
        }
        return rstArr;
    }

    public static int checkEnv(Env env) {
        Object[] rstArr = checkEnvWithParams(env, null);
        // A null result from the bridge maps to 0 here, and to "" in checkEnvDyn.
        int result = 0;
        if (rstArr != null) {
            result = (Integer) rstArr[0];
        }
        return result;
    }

    public static String checkEnvDyn(Env env, String parameter) {
        Object[] rstArr = checkEnvWithParams(env, new Object[]{parameter});
        String result = "";
        if (rstArr != null) {
            result = (String) rstArr[0];
        }
        return result;
    }
}
