/*
 * Base task whose final execute stores the monitor and then calls start, so subclasses can report
 * events through notifyMonitor. Events are dropped when the monitor is null.
 */
package com.selvaVik.uCube;

public abstract class AbstractTask
  implements ITask
{
  protected ITaskMonitor monitor;

  protected AbstractTask() { }

  public final void execute(ITaskMonitor monitor)
  {
    this.monitor = monitor;
    start();
  }

  protected abstract void start();

  protected void notifyMonitor(TaskEvent evt, Object... args) {
    if (this.monitor != null)
      this.monitor.handleEvent(evt, args);
  }
}
