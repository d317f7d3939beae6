/*
 * Receives events, with optional extra arguments, from a running task.
 */
package com.selvaVik.uCube;

public abstract interface ITaskMonitor
{
  public abstract void handleEvent(TaskEvent event, Object... args);
}
