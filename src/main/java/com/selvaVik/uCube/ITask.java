/*
 * Single entry point for running a task that reports to the given monitor.
 */
package com.selvaVik.uCube;

public abstract interface ITask
{
  public abstract void execute(ITaskMonitor monitor);
}
