/*
 * Doubles a starting delay on each call until an attempt cap or a delay ceiling stops it, after
 * which every call returns -1.
 */
package com.rallavik.android.i18n.client.policy;

public class ExponentialBackoff
  extends BackoffPolicy
{
  int maxAttempts;
  int maxDelay;
  int minDelay;
  
  public ExponentialBackoff(int maxAttempts, int minDelay, int maxDelay)
  {
    this.maxAttempts = maxAttempts;
    // Swapping here keeps minDelay at most maxDelay even when the arguments arrive in reverse
    // order.
    this.maxDelay = Math.max(maxDelay, minDelay);
    this.minDelay = Math.min(maxDelay, minDelay);
  }
  
  // Returns -1 once the attempts are used up or the next delay would exceed maxDelay.
  @Override
  public int nextDelay()
  {
    if (this.attempts == 0)
    {
      this.attempts += 1;
      return this.minDelay;
    }
    if (this.attempts < this.maxAttempts)
    {
      // With minDelay 100, maxDelay 1000 and maxAttempts 4, successive calls yield 100, 200, 400,
      // 800, then -1.
      int tmp = this.minDelay * (2 << this.attempts - 1);
      if (tmp > this.maxDelay) {
        return -1;
      }
      this.attempts += 1;
      return tmp;
    }
    return -1;
  }
}
