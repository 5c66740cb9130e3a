package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API class on the emulator's classpath (not a real device control):
 * it only records the light level it was last set to and how often it was called.
 */
public final class DeviceControl
{
  public static int level = -1;
  public static int calls = 0;

  public static void setLights(int light, int newLevel)
  {
    level = newLevel;
    calls++;
  }
}
