/*
 * Extends the task base with a failedTask reference that subclasses set and callers read.
 */
package com.selvaVik.uCube;

public abstract class AbstractService extends AbstractTask
{
  protected ITask failedTask;


  public ITask getFailedTask() {
    return this.failedTask;
  }
}
