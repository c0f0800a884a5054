/*
 * Adapts a UserCenterImpl into a Runnable, so each run of it calls refreshToken on that instance
 * and can be scheduled wherever Runnables are accepted.
 */
package com.meituan.passport;

final class DelegatingRunnable implements Runnable {
    private final UserCenterImpl target;

    private DelegatingRunnable(UserCenterImpl target) {
        this.target = target;
    }

    public static Runnable create(UserCenterImpl target) {
        return new DelegatingRunnable(target);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.target.refreshToken();
    }
}
