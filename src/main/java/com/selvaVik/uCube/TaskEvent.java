/*
 * The kinds of event a task passes to its monitor through notifyMonitor.
 */
package com.selvaVik.uCube;

public enum TaskEvent
{
  PROGRESS, CANCELLED, SUCCESS, FAILED;
}
