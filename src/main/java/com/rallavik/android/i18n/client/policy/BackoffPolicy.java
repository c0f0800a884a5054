/*
 * Base for retry delay schedules; subclasses advance the shared attempts counter.
 */
package com.rallavik.android.i18n.client.policy;

public abstract class BackoffPolicy
{
  int attempts = 0;
  
  public abstract int nextDelay();
}
